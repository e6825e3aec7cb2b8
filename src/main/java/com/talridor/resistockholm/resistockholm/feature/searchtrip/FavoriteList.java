/*
 * Lists the saved favourite trips and lets the user either pick one to return to the caller or
 * swipe it to delete it. onCreate starts an asynchronous read. The read listener keeps the raw
 * FavoriteTrip list, turns each entry into a FavoriteTripData row, and then populateList wires up
 * the adapter, the swipe controller and its drawing. The raw list and the adapter's list are kept
 * index for index, so one position addresses the same trip in both.
 */
package com.talridor.resistockholm.resistockholm.feature.searchtrip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.FavoriteTrip;
import com.talridor.resistockholm.resistockholm.commonui.SwipeController;
import com.talridor.resistockholm.resistockholm.commonui.SwipeControllerActions;
import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivity;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.FavoriteTripData;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.adapter.FavoriteTripsDataAdapter;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.service.FavoriteTripsFetcher;
import com.talridor.resistockholm.resistockholm.util.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class FavoriteList extends BaseActivity {

    /**
     * Result extra key for the chosen FavoriteTrip, returned with RESULT_OK.
     */
    public static final String FAVORITE = "favorite";

    /**
     * Null until the read completes; the swipe callbacks index into it and rely on it staying in
     * step with the adapter's list.
     */
    private List<FavoriteTrip> mFavoriteTripList = null;
    private SwipeController mSwipeController = null;
    private FavoriteTripsDataAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.refresh(getBaseContext(), this);
        setTitle(R.string.FAVORITES);
        setContentView(R.layout.activity_favorite_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        new FavoriteTripsFetcher(favoriteTripsReadListener).readFavoriteTrips(getResApplication());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the up arrow, then still falls through to the superclass for the return
        // value.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void populateList(List<FavoriteTripData> Favorites) {

        mSwipeController = new SwipeController(new SwipeControllerActions() {
            @Override
            public void onClick(int position) {
                // The trip is taken from the raw list, since the adapter holds only display rows.
                // finish only schedules the close, so the use-count update after it still runs.
                FavoriteTrip favoriteTrip = mFavoriteTripList.get(position);
                Intent intent = new Intent();
                intent.putExtra(FAVORITE, favoriteTrip);
                setResult(Activity.RESULT_OK, intent);
                finish();
                getDatabase().favoriteTrips().updateIncrementFreq(favoriteTrip);
            }

            @Override
            public void onRightClicked(int position) {
                // The Runnable is run at once on the calling thread, so this is the same as
                // running the steps inline.
                new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.mFavoriteTrips.remove(position);
                        mAdapter.notifyItemRemoved(position);
                        // Marking the range from the removed position as changed rebinds the rows
                        // below it, so their positions match the shifted lists.
                        mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount());
                        // The trip must be read before it is removed from the raw list. Both lists
                        // lose the same position, so they stay aligned.
                        FavoriteTrip toRemove = mFavoriteTripList.get(position);
                        getDatabase().favoriteTrips().delete(toRemove);
                        mFavoriteTripList.remove(position);
                        // Shows the empty message after the last favourite is deleted, as the read
                        // listener does when the first read is empty.
                        if (mFavoriteTripList.isEmpty()) {
                            findViewById(R.id.favorite_list_empty).setVisibility(View.VISIBLE);
                        }
                    }
                }.run();
            }
        }, getString(R.string.delete));

        mAdapter = new FavoriteTripsDataAdapter(Favorites, mSwipeController);
        RecyclerView listRecycler = findViewById(R.id.favorite_list);
        listRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listRecycler.setAdapter(mAdapter);

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(mSwipeController);
        itemTouchhelper.attachToRecyclerView(listRecycler);

        // Draws the swipe controller's buttons on every redraw of the list.
        listRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                mSwipeController.onDraw(c);
            }
        });
    }

    private DatabaseThread.ReadListener<List<FavoriteTrip>> favoriteTripsReadListener = new DatabaseThread.ReadListener<List<FavoriteTrip>>() {
        @Override
        public void dataRead(List<FavoriteTrip> data) {
            // The list is still built when empty, so the adapter and swiping are set up even with
            // no rows.
            if (data.isEmpty()) {
                findViewById(R.id.favorite_list_empty).setVisibility(View.VISIBLE);
            }

            mFavoriteTripList = data;

            List<FavoriteTripData> favList = new ArrayList<>();
            for (FavoriteTrip trip : data) {
                FavoriteTripData favoriteTripData = new FavoriteTripData();
                // Each trip needs non-null from, to and via stops, or this loop throws.
                favoriteTripData.setOrigin(trip.getFrom().getName());
                favoriteTripData.setOriginArea(trip.getFrom().getArea());
                favoriteTripData.setDestination(trip.getTo().getName());
                favoriteTripData.setDestinationArea(trip.getTo().getArea());
                favoriteTripData.setVia(trip.getVia().getName());
                favList.add(favoriteTripData);
            }
            populateList(favList);
        }
    };

}
