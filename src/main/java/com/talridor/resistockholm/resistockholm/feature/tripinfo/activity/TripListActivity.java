package com.talridor.resistockholm.resistockholm.feature.tripinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.backend.network.GetTrips;
import com.talridor.resistockholm.resistockholm.backend.network.NetworkListener;
import com.talridor.resistockholm.resistockholm.commonmodel.FavoriteTrip;
import com.talridor.resistockholm.resistockholm.commonmodel.RatingRequestCriterion;
import com.talridor.resistockholm.resistockholm.commonmodel.RecentTrip;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.commonmodel.TripSearchParameters;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitorCollection;
import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivity;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.adapter.TripListAdapter;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.service.FavoriteTripSaver;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.TicketDeeplinkView;
import com.talridor.resistockholm.resistockholm.util.DateUtil;
import com.talridor.resistockholm.resistockholm.util.LanguageUtil;
import com.talridor.resistockholm.resistockholm.util.TicketUtil;
import com.talridor.resistockholm.resistockholm.util.TravisLinkUtilKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shows the trips found for the search parameters in the launching intent, with rows for loading
 * earlier and later trips. Tapping a trip opens TripInfoActivity; the rating criterion it returns
 * is passed on to the caller.
 */
public class TripListActivity extends BaseActivity implements TripListAdapter.TripListListener {

    public static final String SEARCH_TRIP_PARAMETERS = "search_trip_parameters";
    public static final String FAVORITE_TRIP = "favorite_trip";

    private static final int TRIP_INFO_REQUEST = 1;

    private static final int REQUEST_TRIPS = 0;
    private static final int REQUEST_EARLIER_TRIPS = 1;
    private static final int REQUEST_LATER_TRIPS = 2;

    private TripSearchParameters parameters;
    /**
     * The search as the search screen stored it, or null when started from a notification. The
     * favourite star is shown only when it is set.
     */
    private RecentTrip searchTrip;
    /**
     * The stored favourite row matching this search, or null when the search is no favourite.
     */
    private FavoriteTrip favoriteTrip;

    private TripListAdapter adapter;
    private RecyclerView tripList;
    private LinearLayoutManager layoutManager;
    private View progressBar;
    private TextView emptyText;
    private TicketDeeplinkView ticketView;
    private ImageView favoriteStar;

    /**
     * The trips in list order. Only the first and the last are read, to pick the times of the
     * earlier and later searches.
     */
    private List<Trip> trips = new ArrayList<>();
    private List<Monitor> monitors;
    private TripMonitorCollection reminders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LanguageUtil.refresh(getBaseContext(), this);
        setTitle(R.string.SEARCH_TRIP);
        setContentView(R.layout.activity_trip_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        parameters = getIntent().getParcelableExtra(SEARCH_TRIP_PARAMETERS);
        if (parameters == null) {
            Toast.makeText(this, R.string.ERROR_INTERNAL, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        searchTrip = getIntent().getParcelableExtra(FAVORITE_TRIP);
        // Without advanced options the favourite is saved without via, so it is looked up so too.
        if (searchTrip != null && !searchTrip.isAdvanced()) {
            searchTrip.setVia(Stop.NONE);
        }

        progressBar = findViewById(R.id.trip_list_progressbar);
        emptyText = (TextView) findViewById(R.id.trip_list_empty);

        tripList = (RecyclerView) findViewById(R.id.trip_list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        tripList.setLayoutManager(layoutManager);

        ticketView = (TicketDeeplinkView) findViewById(R.id.trip_list_ticket);
        ticketView.setInstallAppListener(new TicketDeeplinkView.InstallAppListener() {
            @Override
            public void installApp() {
                TicketUtil.openTravisStorePage(TripListActivity.this);
            }
        });
        ticketView.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketUtil.openTravisApp(TripListActivity.this);
            }
        });

        favoriteStar = (ImageView) findViewById(R.id.trip_list_favorite);
        favoriteStar.setVisibility(searchTrip != null ? View.VISIBLE : View.GONE);
        favoriteStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        search(parameters);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Watched and reminder marks are read again on every start, since the trip details screen
        // may have changed them.
        getDatabase().getMonitors()
                .read(
                        "type=?",
                        new String[]{Monitor.Type.TRIP.toString()},
                        new DatabaseThread.ReadListener<List<Monitor>>() {
                            @Override
                            public void dataRead(List<Monitor> data) {
                                monitors = data;
                                if (adapter != null) {
                                    adapter.setMonitors(monitors);
                                }
                            }
                        }
                );

        getDatabase().tripAlarms().read(null, null, new DatabaseThread.ReadListener<List<TripMonitor>>() {
            @Override
            public void dataRead(List<TripMonitor> savedAlarms) {
                reminders = new TripMonitorCollection(savedAlarms);
                if (adapter != null) {
                    adapter.setReminderComparator(reminders);
                }
            }
        });

        if (searchTrip != null) {
            readFavoriteTrip();
        }
    }

    /**
     * Looks up the stored favourite matching this search. The stored row is kept, since deleting
     * it needs its id.
     */
    private void readFavoriteTrip() {
        getDatabase().favoriteTrips().readAll(new DatabaseThread.ReadListener<List<FavoriteTrip>>() {
            @Override
            public void dataRead(List<FavoriteTrip> data) {
                favoriteTrip = null;
                for (FavoriteTrip trip : data) {
                    if (searchTrip.isSameAs(trip)) {
                        favoriteTrip = trip;
                        break;
                    }
                }
                showStar(favoriteTrip != null);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // Started from a notification, this screen has no task of the app below it, so the
            // parent is started in a new task.
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, upIntent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The criterion marked by the trip details screen is handed on to the search screen, which
        // only reads it with RESULT_OK.
        if (requestCode == TRIP_INFO_REQUEST && data != null) {
            RatingRequestCriterion criterion = data.getParcelableExtra("rating_criterion");
            if (criterion != null) {
                Intent intent = new Intent();
                intent.putExtra("rating_criterion", criterion);
                setResult(RESULT_OK, intent);
            }
        }
    }

    /**
     * Runs a new search with the given parameters. The list gets a new adapter, so the rows of an
     * earlier search are dropped.
     */
    private void search(TripSearchParameters searchParameters) {
        parameters = searchParameters;
        trips = new ArrayList<>();
        adapter = new TripListAdapter(this);
        if (reminders != null) {
            adapter.setReminderComparator(reminders);
        }
        tripList.setAdapter(adapter);

        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        ticketView.setVisibility(View.GONE);

        GetTrips.request(REQUEST_TRIPS, getApplicationContext(), parameters, tripsListener);
    }

    private NetworkListener<List<Trip>> tripsListener = new NetworkListener<List<Trip>>() {
        @Override
        public void onSuccess(int reqId, List<Trip> result) {
            if (!isUiEditable()) {
                return;
            }

            if (result == null) {
                result = new ArrayList<>();
            }

            if (reqId == REQUEST_EARLIER_TRIPS) {
                adapter.setLoadEarlierDone();
                if (!result.isEmpty()) {
                    int position = adapter.insertEarlierTrips(result);
                    trips.addAll(0, result);
                    tripList.scrollToPosition(position);
                }
            } else if (reqId == REQUEST_LATER_TRIPS) {
                adapter.setLoadLaterDone();
                if (!result.isEmpty()) {
                    int position = adapter.insertLaterTrips(result);
                    trips.addAll(result);
                    tripList.smoothScrollToPosition(position);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                if (result.isEmpty()) {
                    emptyText.setVisibility(View.VISIBLE);
                    return;
                }

                trips.addAll(result);
                adapter.setTrips(result);
                if (monitors != null) {
                    adapter.setMonitors(monitors);
                }

                Trip firstTrip = result.get(0);
                getSupportActionBar().setSubtitle(firstTrip.getNameOfOrigin() + " - " + firstTrip.getNameOfDestination());

                showTicket(firstTrip);
            }
        }

        @Override
        public void onTimeout(int reqId) {
            if (!isUiEditable()) {
                return;
            }

            if (reqId == REQUEST_EARLIER_TRIPS) {
                adapter.setLoadEarlierDone();
            } else if (reqId == REQUEST_LATER_TRIPS) {
                adapter.setLoadLaterDone();
            } else {
                progressBar.setVisibility(View.GONE);
            }
            Toast.makeText(getApplicationContext(), R.string.AN_ERROR_OCCURED_WHILE_FETCHING_DATA_FROM_SERVER, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(int reqId, Exception e) {
            // A failure is recorded and then shown to the user the same way as a timeout.
            FirebaseCrashlytics.getInstance().recordException(e);
            onTimeout(reqId);
        }

        @Override
        public Handler callbackHandler() {
            return getUiThreadHandler();
        }
    };

    /**
     * Passes answers on to tripsListener only while the search they were made for is still shown.
     */
    private NetworkListener<List<Trip>> forCurrentSearch() {
        final TripListAdapter requestAdapter = adapter;
        return new NetworkListener<List<Trip>>() {
            @Override
            public void onSuccess(int reqId, List<Trip> result) {
                if (requestAdapter == adapter) {
                    tripsListener.onSuccess(reqId, result);
                }
            }

            @Override
            public void onTimeout(int reqId) {
                if (requestAdapter == adapter) {
                    tripsListener.onTimeout(reqId);
                }
            }

            @Override
            public void onFailure(int reqId, Exception e) {
                if (requestAdapter == adapter) {
                    tripsListener.onFailure(reqId, e);
                }
            }

            @Override
            public Handler callbackHandler() {
                return getUiThreadHandler();
            }
        };
    }

    /**
     * The ticket card follows the first trip's ticket and is hidden for trips without one.
     */
    private void showTicket(Trip trip) {
        if (trip.getTicket().equals(Trip.TICKET_NONE)) {
            ticketView.setVisibility(View.GONE);
            return;
        }

        ticketView.setAppStatus(TravisLinkUtilKt.isTravisInstalled(this)
                ? TicketDeeplinkView.UP_TO_DATE
                : TicketDeeplinkView.NOT_INSTALLED);
        ticketView.setTicketName(trip.getTicketName());
        ticketView.setVisibility(View.VISIBLE);
    }

    private void toggleFavorite() {
        // The star changes only after the database has answered.
        if (favoriteTrip != null) {
            getDatabase().favoriteTrips().delete(favoriteTrip, new DatabaseThread.DeleteSingleListener<FavoriteTrip>() {
                @Override
                public void dataDeleted(FavoriteTrip data) {
                    favoriteTrip = null;
                    showStar(false);
                }
            });
        } else {
            new FavoriteTripSaver(new FavoriteTripSaver.OnFavoriteTripSavedListener() {
                @Override
                public void onFavoriteTripSaved(FavoriteTrip savedTrip) {
                    // The saved trip carries no row id, so the stored row is read back.
                    readFavoriteTrip();
                }
            }).saveFavoriteTrip(getResApplication(), new FavoriteTrip(searchTrip), false);
        }
    }

    private void showStar(boolean isFavorite) {
        if (isFavorite) {
            favoriteStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorit_bla));
        } else {
            favoriteStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorit_outline_bla));
        }
    }

    @Override
    public void tripSelected(Trip selectedTrip) {
        Intent intent = new Intent(this, TripInfoActivity.class);
        intent.putExtra(TripInfoActivity.TRIP, selectedTrip);
        intent.putExtra(SEARCH_TRIP_PARAMETERS, parameters);
        // For the rating criterion, see onActivityResult
        startActivityForResult(intent, TRIP_INFO_REQUEST);
    }

    @Override
    public void newSearchWithoutRoute(String origin) {
        // The parameters are copied, so the excluded route applies to the new search only.
        TripSearchParameters newParameters = parameters.copy();
        newParameters.excludeRoute(origin);
        search(newParameters);
    }

    @Override
    public void newSearchWithoutMode(String origin) {
        TripSearchParameters newParameters = parameters.copy();
        newParameters.excludeMode(origin);
        search(newParameters);
    }

    @Override
    public void loadEarlierTrips() {
        // Earlier trips are those arriving before the first trip arrives.
        Calendar time = trips.get(0).getArrivalAsCalendar();
        time.add(Calendar.MINUTE, -1);

        TripSearchParameters earlierParameters = parameters.copy();
        earlierParameters.date = DateUtil.getDateString(time.getTimeInMillis());
        earlierParameters.time = DateUtil.getTimeString(time.getTimeInMillis());
        earlierParameters.searchForArrival = TripSearchParameters.SEARCH_FOR_ARRIVAL_TRUE;

        GetTrips.request(REQUEST_EARLIER_TRIPS, getApplicationContext(), earlierParameters, forCurrentSearch());
    }

    @Override
    public void loadLaterTrips() {
        // Later trips are those leaving after the last trip leaves.
        Calendar time = trips.get(trips.size() - 1).getDepartureAsCalendar();
        time.add(Calendar.MINUTE, 1);

        TripSearchParameters laterParameters = parameters.copy();
        laterParameters.setDepartureTime(DateUtil.getDateString(time.getTimeInMillis()),
                DateUtil.getTimeString(time.getTimeInMillis()));

        GetTrips.request(REQUEST_LATER_TRIPS, getApplicationContext(), laterParameters, forCurrentSearch());
    }
}
