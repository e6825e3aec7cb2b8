/*
 * Shows saved favorite trips in a RecyclerView, with one row per list entry filled with origin,
 * origin area, via, destination and destination area texts. A tap on a row goes to the shared
 * SwipeController along with that row's view holder, so the controller decides what the click
 * does. The adapter keeps the caller's list reference rather than its own copy, so later changes
 * to that list appear only after the adapter is notified.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonui.SwipeController;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.FavoriteTripData;

import java.util.List;

public class FavoriteTripsDataAdapter extends RecyclerView.Adapter<FavoriteTripsDataAdapter.FavoriteTripViewHolder> {
    /**
     * Public and read on every count and bind, so it must not be null; replacing or editing it
     * needs a matching notify call.
     */
    public List<FavoriteTripData> mFavoriteTrips;
    private SwipeController mSwipeController;

    class FavoriteTripViewHolder extends RecyclerView.ViewHolder {
        private TextView mOriginArea;
        private TextView mOrigin;
        private TextView mVia;
        private TextView mDestinationArea;
        private TextView mDestination;

        FavoriteTripViewHolder(View view) {
            super(view);
            mDestination = (TextView) view.findViewById(R.id.row_favorite_destination);
            mDestinationArea = (TextView) view.findViewById(R.id.row_favorite_destination_area);
            mOriginArea = (TextView) view.findViewById(R.id.row_favorite_origin_area);
            mOrigin = (TextView) view.findViewById(R.id.row_favorite_origin);
            mVia = (TextView) view.findViewById(R.id.row_favorite_via);
        }
    }

    public FavoriteTripsDataAdapter(List<FavoriteTripData> mFavoriteTrips, SwipeController swipeController) {
        this.mSwipeController = swipeController;
        this.mFavoriteTrips = mFavoriteTrips;
    }

    @Override
    public FavoriteTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favorite_trip_row, parent, false);
        final FavoriteTripViewHolder viewHolder = new FavoriteTripViewHolder(view);
        // The listener is attached once when the holder is created, not on each bind, so it passes
        // the holder itself and lets the controller look up the row's current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwipeController.onClick(viewHolder);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FavoriteTripViewHolder holder, int position) {
        // The position indexes straight into mFavoriteTrips, so it has to stay below the size that
        // getItemCount reports.
        FavoriteTripData favoriteTripsData = mFavoriteTrips.get(position);
        holder.mDestination.setText(favoriteTripsData.getDestination());
        holder.mDestinationArea.setText(favoriteTripsData.getDestinationArea());
        holder.mOriginArea.setText(favoriteTripsData.getOriginArea());
        holder.mOrigin.setText(favoriteTripsData.getOrigin());
        holder.mVia.setText(favoriteTripsData.getVia());
    }

    @Override
    public int getItemCount() {
        return mFavoriteTrips.size();
    }

}
