/*
 * Shows recent trips in a RecyclerView, one row per trip inflated from the favorite trip row
 * layout. Each row is filled with the origin, the destination, their areas and the via stop name.
 * A click on a row is handed to the SwipeController together with that row's view holder. The
 * adapter reads the list it was given directly, so the item count and the bound data follow
 * whatever that list holds at the time.
 */
package com.talridor.resistockholm.resistockholm.feature.searchtrip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.RecentTrip;
import com.talridor.resistockholm.resistockholm.commonui.SwipeController;

import java.util.List;

public class RecentTripsAdapter extends RecyclerView.Adapter<RecentTripsAdapter.RecentTripViewHolder> {

    /**
     * Kept as the caller's list, not a copy, so after changing it the adapter must be notified
     * before the rows update.
     */
    List<RecentTrip> mRecentTrips;
    private SwipeController mSwipeController;

    RecentTripsAdapter(List<RecentTrip> recentTrips, SwipeController swipeController) {
        mRecentTrips = recentTrips;
        mSwipeController = swipeController;
    }

    /**
     * Caches the five text views of a row, so binding doesn't search the view tree again.
     */
    class RecentTripViewHolder extends RecyclerView.ViewHolder {
        private TextView mOrigin;
        private TextView mOriginArea;
        private TextView mDestination;
        private TextView mDestinationArea;
        private TextView mVia;

        RecentTripViewHolder(View itemView) {
            super(itemView);
            mOrigin = (TextView) itemView.findViewById(R.id.row_favorite_origin);
            mOriginArea = (TextView) itemView.findViewById(R.id.row_favorite_origin_area);
            mDestination = (TextView) itemView.findViewById(R.id.row_favorite_destination);
            mDestinationArea = (TextView) itemView.findViewById(R.id.row_favorite_destination_area);
            mVia = (TextView) itemView.findViewById(R.id.row_favorite_via);
        }
    }

    @Override
    public RecentTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View tripView = inflater.inflate(R.layout.favorite_trip_row, parent, false);

        final RecentTripViewHolder viewHolder = new RecentTripViewHolder(tripView);
        // The listener captures the holder created here, so a later click reports the holder that
        // the clicked row is bound to.
        tripView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeController.onClick(viewHolder);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecentTripViewHolder holder, int position) {
        RecentTrip recentTrip = mRecentTrips.get(position);
        TextView origin = holder.mOrigin;
        origin.setText(recentTrip.getNameOfOrigin());

        TextView originArea = holder.mOriginArea;
        originArea.setText(recentTrip.getOriginArea());

        TextView destination = holder.mDestination;
        destination.setText(recentTrip.getNameOfDestination());

        TextView destinationArea = holder.mDestinationArea;
        destinationArea.setText(recentTrip.getDestinationArea());

        TextView via = holder.mVia;
        // getVia() must not return null here, because its name is read without a check.
        via.setText(recentTrip.getVia().getName());
    }

    @Override
    public int getItemCount() {
        return mRecentTrips.size();
    }
}
