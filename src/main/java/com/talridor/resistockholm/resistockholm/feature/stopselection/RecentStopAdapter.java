/*
 * Adapts a list of RecentStop items to rows of the favorite-stop layout, showing name, area and
 * type text. Clicks and long clicks on a row are forwarded to the two listeners given to the
 * constructor, as a selection or a deletion request. The owner then calls deleteStop or setStops
 * to change the list, and each change notifies the list view.
 */
package com.talridor.resistockholm.resistockholm.feature.stopselection;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.RecentStop;

import java.util.ArrayList;
import java.util.List;

public class RecentStopAdapter extends BaseAdapter {
    private List<RecentStop> recentStops = new ArrayList<>();
    private OnStopSelectedListener stopSelectedListener;
    private OnStopDeletionRequestListener deletionRequestListener;

    public RecentStopAdapter(OnStopSelectedListener stopSelectedListener,
                             OnStopDeletionRequestListener deletionRequestListener) {
        this.stopSelectedListener = stopSelectedListener;
        this.deletionRequestListener = deletionRequestListener;
    }

    @Override
    public int getCount() {
        return recentStops.size();
    }

    @Override
    public Object getItem(int position) {
        return recentStops.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Reuses the favorite-stop row layout; a recycled view is rebound below.
            view = View.inflate(viewGroup.getContext(), R.layout.row_favorite_stop, null);
        }

        TextView name = (TextView) view.findViewById(R.id.row_favorite_stop_name);
        TextView area = (TextView) view.findViewById(R.id.row_favorite_stop_area);
        TextView type = (TextView) view.findViewById(R.id.row_favorite_stop_type);

        RecentStop recentStop = recentStops.get(index);

        name.setText(recentStop.getName());
        area.setText(recentStop.getArea());
        type.setText("(" + recentStop.getTypeAsText(viewGroup.getContext()) + ")");

        // The row's position is stored as its view id and read back by the listeners. Both are
        // reset on every bind because a recycled view may have shown another position.
        view.setId(index);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecentStop selectedStop = recentStops.get(view.getId());
                stopSelectedListener.onStopSelected(selectedStop);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int index = view.getId();
                RecentStop selectedStop = recentStops.get(index);
                deletionRequestListener.onStopDeletionRequest(selectedStop);
                // Returning true consumes the long press, so it does not also fire as a click.
                return true;
            }
        });

        return view;
    }

    /**
     * Sets which stops that should be displayed in this adapter
     * @param stops to insert in this adapter
     */
    public void setStops(List<RecentStop> stops) {
        // Keeps the given list itself, not a copy, so deleteStop also removes from the caller's
        // list.
        recentStops = stops;
        this.notifyDataSetChanged();
    }

    /**
     * Remove a stop from the list
     * @param stop to delete
     */
    public void deleteStop(RecentStop stop) {
        // A null stop is ignored; otherwise the first equal element is removed, and the view is
        // notified even if none matched.
        if (stop != null) {
            recentStops.remove(stop);
            notifyDataSetChanged();
        }
    }

    /**
     * User has requested a stop to be deleted
     */
    public interface OnStopDeletionRequestListener {
        void onStopDeletionRequest(RecentStop recentStop);
    }

    /**
     * User has selected a stop
     */
    public interface OnStopSelectedListener {
        void onStopSelected(RecentStop recentStop);
    }
}
