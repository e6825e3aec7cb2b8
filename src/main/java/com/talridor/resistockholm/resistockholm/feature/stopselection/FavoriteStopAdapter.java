package com.talridor.resistockholm.resistockholm.feature.stopselection;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows favorite stops. A click reports the stop as selected and a long click asks for its
 * deletion, both through listeners given at construction.
 */
public class FavoriteStopAdapter extends BaseAdapter {

    private List<Stop> favoriteStops = new ArrayList<>();
    private OnStopSelectedListener stopSelectedListener;
    private OnStopDeletionRequestListener deletionRequestListener;

    public FavoriteStopAdapter(OnStopSelectedListener stopSelectedListener,
                               OnStopDeletionRequestListener deletionRequestListener) {

        this.stopSelectedListener = stopSelectedListener;
        this.deletionRequestListener = deletionRequestListener;
    }

    @Override
    public int getCount() {
        return favoriteStops.size();
    }

    @Override
    public Object getItem(int position) {
        return favoriteStops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.row_favorite_stop, null);
        }

        TextView name = (TextView) view.findViewById(R.id.row_favorite_stop_name);
        TextView area = (TextView) view.findViewById(R.id.row_favorite_stop_area);
        TextView type = (TextView) view.findViewById(R.id.row_favorite_stop_type);

        Stop stop = favoriteStops.get(index);

        // now populate it
        name.setText(stop.getName());
        // A stop with no area shows empty text.
        area.setText(stop.getArea() != null ? stop.getArea() : "");
        type.setText("(" + stop.getStopType(viewGroup.getContext()) + ")");

        // OnClickListener uses "index" to get the favorite stop
        // in an efficient way
        view.setId(index);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Stop selectedStop = favoriteStops.get(view.getId());
                stopSelectedListener.onStopSelected(selectedStop);
            }
        });

        // OnLongClickListener uses "index" to get the favorite stop
        // in an efficient way
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                int index = view.getId();
                Stop selectedStop = favoriteStops.get(index);
                deletionRequestListener.onStopDeletionRequest(selectedStop);
                // True consumes the long press so a click is not also reported.
                return true;
            }
        });

        return view;
    }

    /**
     * Sets which stops that should be displayed in this adapter
     * @param stops to insert in this adapter
     */
    public void setStops(List<Stop> stops) {
        // The caller's list is kept as is, not copied. getStops returns it and removeStop changes
        // it, so the caller sees removals.
        favoriteStops = stops;
        this.notifyDataSetChanged();
    }

    /**
     * The user has requested a stop to be deleted
     */
    public interface OnStopDeletionRequestListener {
        void onStopDeletionRequest(Stop stop);
    }

    /**
     * The user has picked a certain stop
     */
    public interface OnStopSelectedListener {
        void onStopSelected(Stop stop);
    }

    /**
     * Gets currently used stops in adapter
     * @return List<Stop>
     */
    public List<Stop> getStops() {
        return favoriteStops;
    }

    /**
     * Remove a stop from the list
     * @param stop to remove
     */
    public void removeStop(Stop stop) {
        // Removes by equals. If the stop is not in the list, the list is unchanged but observers
        // are still notified.
        favoriteStops.remove(stop);
        notifyDataSetChanged();
    }
}
