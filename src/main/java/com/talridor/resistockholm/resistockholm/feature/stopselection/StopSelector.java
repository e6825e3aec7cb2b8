/*
 * Lets the user choose a stop, address or map coordinate and hands it back to the calling activity
 * as the STOP extra of an OK result. Choices come from a debounced remote text search, the stored
 * favorite and recent lists, a dialog of stops near the device or a map point, the geocoded
 * current position, or a coordinate picked on a map. Most paths set doFinish and call storeStop;
 * the recent-stop write listener then refreshes the recent list and, seeing doFinish, finishes
 * with the stored stop. Picking a favorite or recent row finishes directly instead. The
 * LOCATION_TYPE extra decides which recent and favorite types are read and whether the location
 * button bar is shown.
 */
package com.talridor.resistockholm.resistockholm.feature.stopselection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.network.GetLocations;
import com.talridor.resistockholm.resistockholm.backend.network.GetNearbyStops;
import com.talridor.resistockholm.resistockholm.backend.network.NetworkListener;
import com.talridor.resistockholm.resistockholm.commonmodel.FavoriteStop;
import com.talridor.resistockholm.resistockholm.commonmodel.Point;
import com.talridor.resistockholm.resistockholm.commonmodel.RecentStop;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.commonservice.Network;
import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivity;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.location.LocationHelper;
import com.talridor.resistockholm.resistockholm.util.DialogUtil;
import com.talridor.resistockholm.resistockholm.util.LanguageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StopSelector extends BaseActivity implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {
    /**
     * Upper limit on hits asked for in one remote text search.
     */
    private static final int MAX_NUMBER_OF_HITS = 10;
    /**
     * Only this many leading favorites hide a matching entry from the recent list; see
     * isStopInFavorites.
     */
    private static final int FAVORITE_STOPS_VISIBLE = 10;
    /**
     * Upper limit on recent stops read from the database for the recent list.
     */
    private static final int RECENT_STOPS_VISIBLE = 30;
    /**
     * Debounce window in milliseconds: keystrokes closer together than this delay the search until
     * typing pauses.
     */
    private static final int KEYBOARD_IDLE_AFTER = 250;
    /**
     * Request code for the map opened to pick a raw coordinate; onActivityResult turns the
     * returned point into a stop.
     */
    private static final int COORDINATES = 14;
    private static final int POSITION = 12;
    private static final int HERE = 15;
    /**
     * Request code for the map opened to pick a point around which nearby stops are listed.
     */
    private static final int MAP_STOP = 13;


    /**
     * Result extra key under which the chosen Stop is returned to the caller.
     */
    public static final String STOP = "stop";
    /**
     * Values for the LOCATION_TYPE extra; readAllRecentStops maps each to the recent-stop types it
     * reads, and anything else falls to the all-types branch.
     */
    public static final String LOCATION_STOP = "1", LOCATION_ADDRESS = "2", LOCATION_COORDINATE = "100", LOCATION_VIA = "via", LOCATION_USER = "99", LOCATION_ALL = "255";
    /**
     * TITLE optionally replaces the action bar title and is forwarded to the map screens;
     * LOCATION_TYPE selects which kinds of location may be chosen.
     */
    public static final String TITLE = "title", LOCATION_TYPE = "locationtype";
    public static final String INITIAL_SEARCH_STRING = "initial_search_string";

    /**
     * One dialog reused for every nearby-stops list; its content is reset on each show and it is
     * dismissed in onDestroy.
     */
    private Dialog mDialog;
    /**
     * Never null after onCreate, which falls back to LOCATION_STOP; the String switch in
     * readAllRecentStops depends on that.
     */
    private String mTypeOfLocation;
    /**
     * Created lazily by getLocationHelper so no helper exists until a location is first asked for.
     */
    private LocationHelper locationHelper;
    //geolocation
    private Point mPoint = null;

    private static final int LOCATION_REQUEST_REASON_HERE = 1;
    private static final int LOCATION_REQUEST_REASON_NEARBY = 2;
    private static final int LOCATION_REQUEST_REASON_POSITION = 3;
    private static final int LOCATION_REQUEST_REASON_STOP = 4;
    /**
     * Remembers which button started a location action, so onPermissionResult can repeat that
     * action once permission is granted.
     */
    private int locationRequestReason = 0;

    /**
     * Incremented after each remote search is sent; the response handler compares the echoed
     * number with it to drop stale results.
     */
    private int searchRequestNumber = 0;

    /**
     * The request id passed to requestLocation is echoed back here, so one listener can tell the
     * current-position flow from the nearby-stops flow and hide the matching spinner.
     */
    LocationHelper.LocationResponseListener locationListener = new LocationHelper.LocationResponseListener() {
        @Override
        public void onLocationFetched(Location location, int requestId) {
            if (requestId == LOCATION_REQUEST_REASON_HERE) {
                currentLocationProgress.setVisibility(View.GONE);

                // A null location is handled inside selectCurrentLocation with a toast.
                selectCurrentLocation(location);

            } else if (requestId == LOCATION_REQUEST_REASON_NEARBY) {
                searchLocationProgress.setVisibility(View.GONE);
                showNeighbouringStops(location);
            }

        }

        @Override
        public void onLocationFailure(Location location, int errorCode, int requestId) {
            // Each request hides its own spinner; the toast follows the failure reason.
            if (requestId == LOCATION_REQUEST_REASON_HERE) {
                currentLocationProgress.setVisibility(View.GONE);
            } else if (requestId == LOCATION_REQUEST_REASON_NEARBY) {
                searchLocationProgress.setVisibility(View.GONE);
            }
            if (errorCode == LocationHelper.FAILURE_REASON_UNABLE_TO_CONNECT) {
                toast(R.string.location_services_disabled);
            } else if (errorCode == LocationHelper.FAILURE_REASON_LOCATION_DISABLED) {
                toast(R.string.error_location_turned_off);
            } else if (errorCode == LocationHelper.FAILURE_REASON_LOCATION_UNSATISFACTORY) {
                toast(R.string.YOUR_CURRENT_POSITION_IS_BEING_LOCATED);
            }
        }
    };

    private ProgressBar searchLocationProgress;
    private ProgressBar currentLocationProgress;

    /**
     * Dispatches the four location buttons by view id. The two network-dependent actions check
     * connectivity first and toast on failure; every action stores its reason before asking for
     * permission so the permission callback can resume it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
            if (clickedView.getId() == R.id.stopselector_search_by_map) {
                // Set before the permission check so a granted permission can reopen the stop map.
                locationRequestReason = LOCATION_REQUEST_REASON_STOP;
                if (hasFineLocationPermission()) {
                    openStopSelectMap();
                } else {
                    requestFineLocationPermission();
                }
            } else if (clickedView.getId() == R.id.stopselector_search_position) {
                Log.d("LocationFetch", "stopselector_search_position");
                if (Network.isNetworkAvailable(getApplicationContext())) {

                    locationRequestReason = LOCATION_REQUEST_REASON_NEARBY;
                    if (hasFineLocationPermission()) {
                        searchLocationProgress.setVisibility(View.VISIBLE);
                        getLocationHelper().requestLocation(locationListener, Calendar.getInstance().getTimeInMillis(), LOCATION_REQUEST_REASON_NEARBY);

                    } else {
                        requestFineLocationPermission();
                    }

                } else {
                    toast(R.string.AN_ERROR_OCCURED_WHILE_FETCHING_DATA_FROM_SERVER);
                }
            } else if (clickedView.getId() == R.id.stopselector_location_by_map) {
                if (hasFineLocationPermission()) {
                    openPositionSelectMap();
                } else {
                    // Only set when permission is missing, since with permission the map opens at
                    // once and no callback needs the reason.
                    locationRequestReason = LOCATION_REQUEST_REASON_POSITION;

                    requestFineLocationPermission();
                }
            } else if (clickedView.getId() == R.id.stopselector_current_position) {
                if (Network.isNetworkAvailable(getApplicationContext())) {
                    locationRequestReason = LOCATION_REQUEST_REASON_HERE;
                    if (hasFineLocationPermission()) {
                        currentLocationProgress.setVisibility(View.VISIBLE);
                        getLocationHelper().requestLocation(locationListener, Calendar.getInstance().getTimeInMillis(), LOCATION_REQUEST_REASON_HERE);
                    } else {
                        requestFineLocationPermission();
                    }

                } else {
                    toast(R.string.AN_ERROR_OCCURED_WHILE_FETCHING_DATA_FROM_SERVER);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the list adapters must exist before readFavoriteStops and
        // readAllRecentStops, whose listeners fill them, and mTypeOfLocation must be set before
        // readAllRecentStops switches on it.
        super.onCreate(savedInstanceState);
        LanguageUtil.refresh(getApplicationContext(), this);

        setContentView(R.layout.activity_stop_selector);

        favoriteStopAdapter = new FavoriteStopAdapter(favoriteStopSelectedListener, favoriteStopDeletionRequestListener);
        ListView favoritesListView = (ListView) findViewById(R.id.journey_favorites);
        favoritesListView.setAdapter(favoriteStopAdapter);

        recentStopAdapter = new RecentStopAdapter(recentStopSelectedListener, recentStopDeletionRequestListener);
        ListView recentListView = (ListView) findViewById(R.id.journey_recent);
        recentListView.setAdapter(recentStopAdapter);

        mTypeOfLocation = getIntent().getStringExtra(LOCATION_TYPE);
        // Missing extra defaults to stops only, which also hides the location button bar below.
        mTypeOfLocation = mTypeOfLocation == null ? LOCATION_STOP : mTypeOfLocation;

        String initialSearchString = getIntent().getStringExtra(INITIAL_SEARCH_STRING);

        // Starts empty; setList swaps in new cursors as search results arrive.
        mSearchAdapter = new SearchAdapter(this, new ArrayList<Stop>());

        final SearchView searchView = (SearchView) findViewById(R.id.stopselector_searchview);

        // Expanded, focused search field so the user can type immediately.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.requestFocus();
        searchView.setQueryHint(getResources().getString(R.string.SEARCH_STOP_V2));
        searchView.setSuggestionsAdapter(mSearchAdapter);
        searchView.setOnSuggestionListener(this);
        // Tapping the search view refocuses it and asks for the soft keyboard implicitly.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.requestFocus();
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
            }

        });

        // The initial query is set before the text listener is attached, so prefilling the field
        // does not fire a search by itself.
        searchView.setQuery(initialSearchString, false);
        searchView.setOnQueryTextListener(this);

        AutoCompleteTextView searchText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        // Selects the prefilled text so typing replaces it rather than appending.
        searchText.selectAll();
        searchView.setSelected(true);

        // Stop-only mode uses its own title and hint and hides the address and coordinate buttons.
        if (LOCATION_STOP.equals(mTypeOfLocation)) {
            setTitle(R.string.SEARCH_STOP);
            searchView.setQueryHint(getResources().getString(R.string.no_stop_selected_yet_V2));
            findViewById(R.id.stopselector_button_bar_location).setVisibility(View.GONE);
        }

        // Via points are also restricted to stops, so the location buttons are hidden here too.
        if (LOCATION_VIA.equals(mTypeOfLocation)) {
            findViewById(R.id.stopselector_button_bar_location).setVisibility(View.GONE);
        }

        readFavoriteStops();
        readAllRecentStops();

        mProximityAdapter = new ProximityStopAdapter(this, new ArrayList<Stop>());
        // Built once here and reused for every nearby-stops result.
        mDialog = new Dialog(this, R.style.Theme_Dialog);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.stopselector_search_position).setOnClickListener(mOnClickListener);
        findViewById(R.id.stopselector_search_by_map).setOnClickListener(mOnClickListener);
        findViewById(R.id.stopselector_location_by_map).setOnClickListener(mOnClickListener);
        findViewById(R.id.stopselector_current_position).setOnClickListener(mOnClickListener);

        // Spinners fetched last; they are only touched from click and permission callbacks, which
        // run after onCreate returns.
        searchLocationProgress = (ProgressBar) findViewById(R.id.search_position_progressbar);
        currentLocationProgress = (ProgressBar) findViewById(R.id.current_position_progressbar);

        String title = getIntent().getStringExtra(TITLE);

        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation finishes without setResult, so the caller sees the activity's default
        // cancelled result.
        if (item.getItemId() == android.R.id.home) {
            hideKeyboard();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Queries of one character or less are ignored on submit.
        if (query.length() > 1) {
            sendSearchRequest(query);
            // Selects entry 0 of the suggestion list currently shown, which sends it through the
            // normal storeStop path; if the list is empty getStop yields null and nothing happens.
            onSuggestionClick(0);
            // Recording the submit as a keystroke makes a text change right after it debounce
            // instead of firing at once.
            lastKeyPress = SystemClock.elapsedRealtime();
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // lastKeyPress holds the elapsed-realtime of the previous keystroke. Example: keys at
        // t=1000 and t=1100 ms: the first is more than 250 ms after the previous stored value and
        // searches at once; the second reschedules a search for t=1350, replacing any still
        // pending.
        long now = SystemClock.elapsedRealtime();
        if (now - lastKeyPress > KEYBOARD_IDLE_AFTER) {
            sendSearchRequest(newText);
        } else {
            searchRunnable.setSearchTerm(newText);
            getUiThreadHandler().removeCallbacks(searchRunnable);
            // Removing the runnable before reposting keeps a single pending search, always for the
            // latest text.
            getUiThreadHandler().postDelayed(searchRunnable, KEYBOARD_IDLE_AFTER);
        }
        lastKeyPress = now;

        // Returning true for short text after clearing the list stops SearchView from acting on
        // it; longer text returns false and leaves the default handling in place.
        if (newText.length() < 2) {
            mSearchAdapter.setList(new ArrayList<Stop>());
            return true;
        } else {
            return false;
        }
    }

    private LocationHelper getLocationHelper() {
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getApplicationContext());
        }
        return locationHelper;
    }

    /**
     * Shows the global spinner, then either clears the suggestions for a blank query or sends a
     * remote lookup restricted to stops when the type is LOCATION_STOP.
     */
    private void sendSearchRequest(String query) {
        String str = query.trim();

        showProgressBar(true);

        if (str.isEmpty()) {
            mSearchAdapter.setList(new ArrayList<Stop>());
            showProgressBar(false);
        } else {
            // The current counter is sent as the request number and echoed back in the callback.
            GetLocations.request(searchRequestNumber,
                    str,
                    MAX_NUMBER_OF_HITS,
                    LOCATION_STOP.equals(mTypeOfLocation),
                    new NetworkListener<List<Stop>>() {
                        @Override
                        public void onSuccess(int requestNumber, List<Stop> stops) {
                            // Accepts only the latest request. After requests 0, 1 and 2 the
                            // counter is 3, so only requestNumber > 1, that is 2, is shown; older
                            // responses are dropped but still hide the spinner.
                            if (requestNumber > searchRequestNumber - 2) {
                                for (Stop stop : stops) {
                                    // Marks each hit that matches a stored favorite so the row
                                    // shows a filled star.
                                    stop.setFavorite(FavoriteStop.isFavorite(favoriteStopAdapter.getStops(), stop));
                                }

                                mSearchAdapter.setList(stops);
                            }
                            showProgressBar(false);
                        }

                        @Override
                        public void onFailure(int requestNumber, Exception exception) {
                            showProgressBar(false);
                        }

                        // Timeouts leave the spinner in its current state.
                        @Override
                        public void onTimeout(int requestNumber) {
                        }

                        @Override
                        public Handler callbackHandler() {
                            // Callbacks are delivered on the UI thread handler, so adapter changes
                            // here happen on the main thread.
                            return StopSelector.this.getUiThreadHandler();
                        }
                    });

            // Incremented only when a request was actually sent; blank queries leave the counter
            // unchanged.
            searchRequestNumber++;
        }
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {

        Stop stop = mSearchAdapter.getStop(position);

        if (stop == null) {
            return false;
        }

        hideKeyboard();

        // doFinish must be set before storeStop so the write listener finishes with this stop as
        // the result.
        doFinish = true;
        storeStop(new RecentStop(stop));

        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog window does not outlive the activity.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
        hideKeyboard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent returns before the result code is checked, so mPoint keeps its previous
        // value in that case.
        if (data == null) {
            return;
        }

        // Only read data from activity if it is successful.
        if (resultCode != RESULT_OK) {
            // A non-OK result clears any previously chosen point.
            mPoint = null;
            return;
        }

        if (requestCode == MAP_STOP) {
            mPoint = data.getParcelableExtra("point");
            showNeighbouringStops();
        }

        if (requestCode == COORDINATES) {
            mPoint = data.getParcelableExtra("point");

            // A point becomes a stop with identifier "0", the same as the current-position flow,
            // then goes through storeStop and finishes.
            Stop stop = new Stop(mPoint);
            stop.setIdentifier("0");

            doFinish = true;

            storeStop(new RecentStop(stop));
        }
    }

    /**
     * Both map launchers open the same map activity with the current title; only the request code
     * differs, and that decides how onActivityResult uses the point.
     */
    private void openStopSelectMap() {
        Intent intent = new Intent(getApplicationContext(), LocationSelectorMap.class);
        intent.putExtra(TITLE, getSupportActionBar().getTitle());
        startActivityForResult(intent, MAP_STOP);
    }

    private void openPositionSelectMap() {
        Intent intent = new Intent(getApplicationContext(), LocationSelectorMap.class);
        intent.putExtra(TITLE, getSupportActionBar().getTitle());
        startActivityForResult(intent, COORDINATES);
    }

    /**
     * Converts a fetched location into mPoint and lists nearby stops; a null location gives a
     * toast instead.
     */
    private void showNeighbouringStops(Location location) {
        if (location != null) {
            mPoint = new Point(location);
            showNeighbouringStops();
        } else {
            toast(R.string.YOUR_CURRENT_POSITION_IS_BEING_LOCATED);
        }
    }

    /**
     * Queries stops around mPoint and, on a non-empty answer, shows them in the reused dialog;
     * choosing one stores it and finishes through the recent-stop write listener.
     */
    private void showNeighbouringStops() {
        showProgressBar(true);

        // Always sent with request number 0, so no staleness filtering applies to this lookup.
        GetNearbyStops.request(0, mPoint, 10, new NetworkListener<List<Stop>>() {
            @Override
            public void onSuccess(int requestNumber, final List<Stop> stops) {
                showProgressBar(false);

                if (stops != null && !stops.isEmpty()) {

                    mProximityAdapter.setList(stops);

                    // Content is set again on each result, so the dialog always holds a fresh list
                    // view bound to the proximity adapter.
                    mDialog.setContentView(R.layout.stops_dialog);

                    mDialog.setTitle(R.string.NEARBY_STOPS);

                    // Look up the dialog's title divider
                    int col = mDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
                    // If the platform has no such id the lookup gives 0, no view is found and the
                    // divider colour is left unchanged.
                    View v = mDialog.getWindow().getDecorView().findViewById(col);

                    // If we found the title divider then change its color
                    if (v != null) {
                        v.setBackgroundColor(getResources().getColor(R.color.true_blue));
                    }

                    ListView stopList = (ListView) mDialog.findViewById(R.id.realtime_stop_selector);
                    stopList.setAdapter(mProximityAdapter);

                    showProgressBar(false);

                    // Not shown once the activity is finishing, since a dialog shown on a
                    // finishing activity would leak its window.
                    if (!isFinishing()) {
                        mDialog.show();

                        stopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Reads from the captured list, which is the same list handed to
                                // the proximity adapter, so positions line up with the rows shown.
                                Stop stop = stops.get(position);

                                doFinish = true;
                                // Dialog dismissed before the write so it is gone when the write
                                // listener finishes the activity.
                                mDialog.dismiss();

                                storeStop(new RecentStop(stop));

                            }
                        });
                    }
                } else {
                    toast(R.string.NO_STOPS_COULD_BE_FOUND);
                }
            }

            @Override
            public void onFailure(int requestNumber, Exception exception) {
                showProgressBar(false);
                toast(R.string.AN_ERROR_OCCURED_WHILE_FETCHING_DATA_FROM_SERVER);
                // Failure is logged with its stack trace after the user is told.
                exception.printStackTrace();
            }

            @Override
            public void onTimeout(int requestNumber) {
            }

            @Override
            public Handler callbackHandler() {
                return StopSelector.this.getUiThreadHandler();
            }
        });
    }


    /**
     * Geocodes the point on a new background thread and then builds and stores the stop on the UI
     * thread.
     */
    private void selectCurrentLocation(Location location) {
        if (location != null) {
            mPoint = new Point(location);
            new Thread() {
                public void run() {
                    // Runs off the UI thread, so the geocoding work does not block the screen.
                    mPoint.geoCode(getApplicationContext());

                    // Skips storing when the activity has begun finishing while geocoding ran.
                    if (!isFinishing()) {

                        Runnable runnableUi = new Runnable() {
                            @Override
                            public void run() {
                                Stop stop = new Stop(mPoint);
                                // Same identifier "0" as a coordinate picked on the map.
                                stop.setIdentifier("0");

                                doFinish = true;

                                storeStop(new RecentStop(stop));
                            }
                        };

                        runOnUiThread(runnableUi);
                    }
                }
            }.start();
        } else {
            toast(R.string.YOUR_CURRENT_POSITION_IS_BEING_LOCATED);
        }
    }

    /********
     * The following code is the implementation of the lists showing favorites and recent
     ********/

    private long lastKeyPress;
    private FavoriteStopAdapter favoriteStopAdapter;
    private RecentStopAdapter recentStopAdapter;
    private ProximityStopAdapter mProximityAdapter;
    private SearchAdapter mSearchAdapter;
    /**
     * One shared instance so removeCallbacks can cancel the pending search before reposting it.
     */
    private SearchRunnable searchRunnable = new SearchRunnable();
    /**
     * Set just before storeStop by every path that should close the screen; read by the
     * recent-stop write listener to decide whether to finish.
     */
    private boolean doFinish = false;

    /**
     * Holds the latest text for a delayed search; the value is read when the runnable fires, not
     * when it was posted.
     */
    private class SearchRunnable implements Runnable {
        private String searchTerm;

        public void setSearchTerm(String searchTerm) {
            this.searchTerm = searchTerm;
        }

        @Override
        public void run() {
            sendSearchRequest(searchTerm);
        }
    }

    /**
     * Sets the window's soft input mode to always hidden rather than closing the keyboard through
     * the input method manager.
     */
    private void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Adapter for the nearby-stops dialog, showing name and area per row.
     */
    private class ProximityStopAdapter extends BaseAdapter {
        private final Activity mActivity;
        private List<Stop> mProximityStops;

        ProximityStopAdapter(Activity activity, ArrayList<Stop> proximityStops) {
            mActivity = activity;
            mProximityStops = proximityStops;
        }

        /**
         * Swaps the list reference only; callers set it before binding the adapter to a fresh list
         * view, so no change notification is sent.
         */
        public void setList(List<Stop> proximityStops) {
            mProximityStops = proximityStops;
        }

        @Override
        public int getCount() {
            return mProximityStops.size();
        }

        @Override
        public Object getItem(int position) {
            return mProximityStops.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; item clicks are resolved by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            View rowView;

            // Reuses a recycled row when given one and inflates a new one only otherwise.
            if (convertView == null) {
                rowView = inflater.inflate(R.layout.row_proximity_stop, null);
            } else {
                rowView = convertView;
            }

            TextView textView = (TextView) rowView.findViewById(R.id.row_proximity_stop_name);
            TextView arealabel = (TextView) rowView.findViewById(R.id.row_proximity_stop_area);

            Stop target = mProximityStops.get(position);

            textView.setText(target.getName());
            // A missing area shows as an empty label so a recycled row does not keep old text.
            arealabel.setText(target.getArea() != null ? target.getArea() : "");

            return rowView;
        }
    }

    /**
     * Suggestion adapter for the SearchView: rows are drawn from a StopCursor built over mList,
     * while mList itself serves star clicks and getStop lookups by the same position.
     */
    private class SearchAdapter extends CursorAdapter {
        private final Activity mActivity;
        private List<Stop> mList;

        SearchAdapter(Activity activity, List<Stop> stops) {
            super(activity, new StopCursor(stops, activity));
            mList = stops;
            mActivity = activity;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return getLayoutInflater().inflate(R.layout.row_searchresult, null);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            TextView textView = (TextView) view.findViewById(R.id.searchresult_name);
            TextView arealabel = (TextView) view.findViewById(R.id.searchresult_area);
            ImageView star = (ImageView) view.findViewById(R.id.searchresult_star);
            // Position captured at bind time so the star acts on the Stop at that row's index in
            // mList.
            final int position = cursor.getPosition();
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bounds check guards against the list having been replaced by a shorter one
                    // since the row was bound.
                    if (mList != null && mList.size() > position) {
                        Stop stop = mList.get(position);

                        if (stop == null) {
                            return;
                        }

                        // Toggles the favorite in the database; the delete and write listeners
                        // update the flag, the star and both lists once the database call
                        // completes.
                        if (stop.isFavorite()) {
                            database().deleteFavoriteStop(stop, favoriteStopDeleteListener);
                        } else {
                            // Clears any deleted mark before storing it as a favorite.
                            stop.setDeleted(false);
                            database().storeFavoriteStop(stop, favoriteStopWriteListener);
                        }
                    }
                }
            });

            // Reads the flag from the cursor column; 0 gives an outline star, any other value a
            // filled one.
            int favorite = cursor.getInt(cursor.getColumnIndex("favorite"));

            if (favorite == 0) {
                star.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorit_outline_bla));
            } else {
                star.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorit_bla));
            }

            String area = cursor.getString(cursor.getColumnIndex("area"));
            // Non-null areas get a trailing space so the type in parentheses is separated from
            // them. Example: area "Kista" with type T gives "Kista (T)"; a null area gives "(T)".
            if (area == null) area = "";
            else area = area + " ";

            textView.setText(cursor.getString(cursor.getColumnIndex("name")));
            arealabel.setText(area +
                    "(" +
                    cursor.getString(cursor.getColumnIndex("stoptype")) +
                    ")");
        }

        /**
         * Keeps mList and the cursor in step; changeCursor replaces the old cursor and closes it.
         */
        public void setList(List<Stop> list) {
            mList = list;
            changeCursor(new StopCursor(list, mActivity));
        }

        /**
         * Returns null for positions at or past the list end, which onSuggestionClick treats as no
         * selection.
         */
        public Stop getStop(int position) {
            if (position >= mList.size()) {
                return null;
            } else {
                return mList.get(position);
            }
        }
    }

    /**
     * Choosing a favorite returns it at once without writing it to the recent list.
     */
    private FavoriteStopAdapter.OnStopSelectedListener favoriteStopSelectedListener = new FavoriteStopAdapter.OnStopSelectedListener() {
        @Override
        public void onStopSelected(Stop stop) {
            Intent intent = new Intent();
            intent.putExtra(StopSelector.STOP, stop);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Asks for confirmation, then removes the favorite from the database and the adapter and
     * rereads recents, since a stop hidden from recents as a favorite may now show there again.
     */
    private FavoriteStopAdapter.OnStopDeletionRequestListener favoriteStopDeletionRequestListener = new FavoriteStopAdapter.OnStopDeletionRequestListener() {
        @Override
        public void onStopDeletionRequest(final Stop favoriteStop) {
            DialogUtil.showOkCancelAlert(R.string.delete_favorite_question, StopSelector.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int clickType) {
                    if (favoriteStop != null) {
                        database().deleteFavoriteStop(favoriteStop, null);
                        favoriteStopAdapter.removeStop(favoriteStop);
                        readAllRecentStops();
                    }
                }
            }, false, true, R.string.delete, null, null);
        }
    };

    /**
     * After a favorite is stored: marks the stop, redraws the suggestion stars and rereads both
     * lists, because the recent list hides favorites.
     */
    private DatabaseThread.WriteListener<Stop> favoriteStopWriteListener = new DatabaseThread.WriteListener<Stop>() {
        @Override
        public void dataWritten(Stop stop) {
            stop.setFavorite(true);
            mSearchAdapter.notifyDataSetChanged();
            readFavoriteStops();
            readAllRecentStops();
        }
    };

    /**
     * Unwraps each FavoriteStop into its Stop for the favorites adapter.
     */
    private DatabaseThread.ReadListener<List<FavoriteStop>> favoriteStopsReadListener = new DatabaseThread.ReadListener<List<FavoriteStop>>() {
        @Override
        public void dataRead(List<FavoriteStop> data) {
            List<Stop> favorites = new ArrayList<>(data.size());
            for (FavoriteStop favorite : data) {
                favorites.add(favorite.getStop());
            }
            favoriteStopAdapter.setStops(favorites);
        }
    };

    /**
     * Mirror of the write listener for removal: clears the flag, redraws stars, drops the stop
     * from the adapter and rereads both lists.
     */
    private DatabaseThread.DeleteSingleListener<Stop> favoriteStopDeleteListener = new DatabaseThread.DeleteSingleListener<Stop>() {

        @Override
        public void dataDeleted(Stop stop) {
            stop.setFavorite(false);
            mSearchAdapter.notifyDataSetChanged();
            favoriteStopAdapter.removeStop(stop);
            readFavoriteStops();
            readAllRecentStops();
        }
    };

    /**
     * Stores the recent stop to refresh its last-used time, then finishes right away; doFinish is
     * not set here, so the write listener only rereads the list.
     */
    private RecentStopAdapter.OnStopSelectedListener recentStopSelectedListener = new RecentStopAdapter.OnStopSelectedListener() {
        @Override
        public void onStopSelected(RecentStop recentStop) {
            storeStop(recentStop);

            Stop stop = recentStop.getStop();

            Intent intent = new Intent();
            intent.putExtra(StopSelector.STOP, stop);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * After confirmation removes the row from the adapter and deletes the stop from the
     * recent-stop table.
     */
    private RecentStopAdapter.OnStopDeletionRequestListener recentStopDeletionRequestListener = new RecentStopAdapter.OnStopDeletionRequestListener() {
        @Override
        public void onStopDeletionRequest(final RecentStop recentStop) {
            DialogUtil.showOkCancelAlert(R.string.delete_recent_question, StopSelector.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int clickType) {
                    recentStopAdapter.deleteStop(recentStop);
                    getDatabase().recentStops().delete(recentStop);
                }
            }, false, true, R.string.delete, null, null);
        }
    };

    /**
     * Completion point for storeStop: refreshes the recent list and, when doFinish was set by the
     * caller, returns the written stop to the calling activity.
     */
    private DatabaseThread.WriteListener<RecentStop> recentStopWriteListener = new DatabaseThread.WriteListener<RecentStop>() {
        @Override
        public void dataWritten(RecentStop recentStop) {
            readAllRecentStops();
            if (doFinish) {
                Intent intent = new Intent();
                intent.putExtra(StopSelector.STOP, recentStop.getStop());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    /**
     * Drops recents marked deleted and those matching a visible favorite, using whatever favorites
     * the adapter holds when this runs.
     */
    private DatabaseThread.ReadListener<List<RecentStop>> recentStopsReadListener = new DatabaseThread.ReadListener<List<RecentStop>>() {
        @Override
        public void dataRead(List<RecentStop> data) {
            List<RecentStop> recentStops = new ArrayList<>(data.size());

            for (RecentStop stop : data) {
                if (!stop.isDeleted() && !isStopInFavorites(stop)) {
                    recentStops.add(stop);
                }
            }

            recentStopAdapter.setStops(recentStops);
        }
    };

    /**
     * Reads favorites restricted to the current location type and hands them to
     * favoriteStopsReadListener.
     */
    private void readFavoriteStops() {
        database().readFavoriteStops(this, mTypeOfLocation, false, favoriteStopsReadListener);
    }

    /**
     * Maps the location type to recent-stop types. Example: LOCATION_VIA reads only type 1,
     * LOCATION_ADDRESS only type 2, and LOCATION_ALL or any unmatched value reads all three.
     */
    private void readAllRecentStops() {
        final int types[];

        // Stop types: 1 = stop, 2 = address, 3 = coordinate
        switch (mTypeOfLocation) {
            case LOCATION_ALL:
            default:
                types = new int[]{1, 2, 3};
                break;
            case LOCATION_STOP:
            case LOCATION_VIA:
                types = new int[]{1};
                break;
            case LOCATION_ADDRESS:
                types = new int[]{2};
                break;
            case LOCATION_COORDINATE:
                types = new int[]{3};
                break;
        }

        getDatabase().recentStops().readRecentOfTypes(types, RECENT_STOPS_VISIBLE, recentStopsReadListener);
    }

    /**
     * Only the first FAVORITE_STOPS_VISIBLE favorites count. Example: a recent stop matching the
     * 12th favorite (index 11) is still shown, while one matching the 3rd is hidden.
     */
    private boolean isStopInFavorites(RecentStop stop) {
        int i = 0;
        for (final Stop fav : favoriteStopAdapter.getStops()) {
            if (fav.isSameAs(stop.getStop()) && i < FAVORITE_STOPS_VISIBLE) {
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * Posted to the UI thread so network callbacks and background threads can call it directly.
     */
    private void showProgressBar(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    findViewById(R.id.stopselector_progressbar).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.stopselector_progressbar).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Long toast posted to the UI thread so it can be raised from any thread.
     */
    private void toast(final int stringResourceID) {
        final Activity activity = this;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, stringResourceID, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Stamps the stop with the current time before the write so the recent list can order it as
     * most recently used; completion runs recentStopWriteListener.
     */
    private void storeStop(RecentStop recentStop) {
        recentStop.getStop().setLastUsed(Calendar.getInstance().getTimeInMillis());
        getDatabase().recentStops().write(recentStop, recentStopWriteListener);
    }

    @Override
    public void onPermissionResult(int requestCode, boolean permissionGranted) {
        super.onPermissionResult(requestCode, permissionGranted);

        if (requestCode == 1 && permissionGranted) {
            // Handler on the current thread's looper, used only to delay opening the map screens.
            final Handler handler = new Handler();

            if (locationRequestReason == LOCATION_REQUEST_REASON_NEARBY) {

                // Spinner shown again here because the click handler skipped it while permission
                // was missing.
                searchLocationProgress.setVisibility(View.VISIBLE);
                getLocationHelper().requestLocation(locationListener, Calendar.getInstance().getTimeInMillis(), LOCATION_REQUEST_REASON_NEARBY);

            } else if (locationRequestReason == LOCATION_REQUEST_REASON_HERE) {
                currentLocationProgress.setVisibility(View.VISIBLE);
                getLocationHelper().requestLocation(locationListener, Calendar.getInstance().getTimeInMillis(), LOCATION_REQUEST_REASON_HERE);
            } else if (locationRequestReason == LOCATION_REQUEST_REASON_POSITION) {
                // Open the map after a short delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openPositionSelectMap();
                    }
                }, 1000);
            } else if (locationRequestReason == LOCATION_REQUEST_REASON_STOP) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openStopSelectMap();
                    }
                }, 1000);
            }
        }
    }
}
