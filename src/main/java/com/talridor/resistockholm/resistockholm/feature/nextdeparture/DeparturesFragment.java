/*
 * Shows upcoming departures for one selected stop, filtered by travel type and optionally by one
 * line. From this screen the user can change the stop, mark it as a favourite, pick a nearby stop
 * from their location, and create a departure monitor. init sets the stop through one of three
 * paths: start parameters naming a journey point, saved screen settings read from the database, or
 * the last stop stored under setting key 0. loadDepartures is the only place that requests a
 * DepartureTable, and its result in mDepartures feeds the adapter, button bar, traffic info and
 * monitor button. A Handler ticks every ten seconds, but only acts while the fragment is resumed
 * and visible: it either reloads when the ReloadCalculator allows, or just shifts the shown times.
 * Stop, type and line changes go to the hosting activity through ConfigurableUIListener under keys
 * 14001, 14004, 14002 and 14005.
 */
package com.talridor.resistockholm.resistockholm.feature.nextdeparture;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.departures.BTST;
import com.talridor.resistockholm.resistockholm.backend.network.GetDepartures;
import com.talridor.resistockholm.resistockholm.backend.network.GetLocations;
import com.talridor.resistockholm.resistockholm.backend.network.GetNearbyStops;
import com.talridor.resistockholm.resistockholm.backend.network.NetworkListener;
import com.talridor.resistockholm.resistockholm.backend.util.BackoffCalculator;
import com.talridor.resistockholm.resistockholm.backend.util.ReloadCalculator;
import com.talridor.resistockholm.resistockholm.commonmodel.Point;
import com.talridor.resistockholm.resistockholm.commonmodel.RecentStop;
import com.talridor.resistockholm.resistockholm.commonmodel.SaveState;
import com.talridor.resistockholm.resistockholm.commonmodel.ScreenSetting;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Site;
import com.talridor.resistockholm.resistockholm.commonservice.MonitorManager;
import com.talridor.resistockholm.resistockholm.commonui.ConfigurableUI;
import com.talridor.resistockholm.resistockholm.commonui.ConfigurableUIListener;
import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivityNew;
import com.talridor.resistockholm.resistockholm.commonui.fragment.BaseListFragment;
import com.talridor.resistockholm.resistockholm.database.Database;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;
import com.talridor.resistockholm.resistockholm.feature.monitor.AddMonitorActivity;
import com.talridor.resistockholm.resistockholm.feature.nextdeparture.view.StopMonitorButton;
import com.talridor.resistockholm.resistockholm.feature.stopselection.StopSelector;
import com.talridor.resistockholm.resistockholm.location.LocationHelper;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the MonitorManager listener in onCreateView, so monitor creation results
 * come back through the onMonitor callbacks at the end of this class.
 */
public class DeparturesFragment extends BaseListFragment implements ConfigurableUI, SwipeRefreshLayout.OnRefreshListener,
        MonitorManager.Listener {

    /**
     * Value passed to GetDepartures with each request. It starts at 30, grows by 30 on each
     * load-more click, and returns to 30 when a stop is picked or a location is fetched.
     */
    private int mInformationInterval = DEFAULT_INFORMATION_INTERVAL;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Decides when the ten-second tick may do a full reload. loadDepartures records each attempt,
     * and the network callbacks record success or failure.
     */
    private ReloadCalculator reloadCalculator = new ReloadCalculator(
            new BackoffCalculator(5000, 180000, 0.5), 50000L);
    /**
     * Drives the periodic tick through reloadRunnable. Callbacks are removed in onDestroy so the
     * tick stops with the fragment.
     */
    private final Handler reloadHandler = new Handler();
    /**
     * Last fetched position. showNeighbouringStops sends it as the centre of the nearby-stop
     * search.
     */
    private Point mPoint;
    private LocationHelper locationHelper;
    /**
     * Currently shown stop. Null until one of the init paths, a stop selection or a nearby-stop
     * pick sets it. loadDepartures does nothing while it is null.
     */
    private Stop mStop;
    private TextView stopSelectButtonText;
    private TextView stopSelectButtonSubtitle;
    private ImageView expandTrafficInfoToggle;
    private TextView noDepartures;
    private ImageView star;
    private TravelTypeButtons buttonBar;
    private ConfigurableUIListener uiSettingsListener;
    private RelativeLayout stopSelectButton;
    private TextView transportation;
    /**
     * False at start, which matches the toggle's initial -180 rotation set in init, so the traffic
     * messages start collapsed.
     */
    private boolean trafficInfoExpanded;
    private ProgressBar progressBar;
    private View selectedBar;
    private StopMonitorButton stopMonitorButton;
    private Database mDatabase;

    /**
     * Starts as DepartureTable.EMPTY rather than null, so code that reads it before the first
     * response gets an empty table. updateButtonBar and updateStopInfo compare against EMPTY by
     * identity.
     */
    private DepartureTable mDepartures = DepartureTable.EMPTY;

    // 1 = bus, 2 = tram, 3 = metro, 4 = train, 5 = ship
    private int mTravelType = 1;
    /**
     * Line filter restored from saved instance state. stopReadListener re-applies it once the stop
     * and adapter exist.
     */
    private  String selectedLine = "";

    /**
     * Request code for the stop selector started from viewClickListener. It is handled in
     * onActivityResult.
     */
    private static final int STOP = 100;
    /**
     * Request code for AddMonitorActivity. The result carries the departure, kind, recurrence and
     * interval used to build a Monitor.
     */
    private static final int REQUEST_CODE_ADD_MONITOR = 17;

    private static final int DEFAULT_INFORMATION_INTERVAL = 30;
    /**
     * Upper bound on stops requested from GetNearbyStops for the nearby-stops dialog.
     */
    private static final int MAX_NUMBER_OF_HITS = 10;
    private static final int RELOAD_INTERVAL = 60 * 1000;
    private static final int TICK_INTERVAL = 10 * 1000; // check if reload or update, 10 sec.


    /**
     * Used as the screen-settings namespace for reads. init also compares it with the stored value
     * under settings key 14 to decide whether to restore this screen's settings.
     */
    public static final String NAME = "DeparturesFragment";

    /**
     * Permission request code. onRequestPermissionsResult fetches the location only when this code
     * comes back with one granted permission.
     */
    public static final int REQUEST_CODE_FINE_LOCATION = 1;
    public static final String KEY_DESTINATIONS = "key_destinations";
    public static final String KEY_MONITOR_DEPARTURE = "key_monitor_departure";
    public static final String KEY_MONITOR_OCCURRENCE = "key_monitor_occurrence";
    public static final String KEY_MONITOR_INTERVAL = "key_monitor_interval";
    public static final String KEY_MONITOR_KIND = "key_monitor_kind";
    public static final String KEY_TRANSPORT_TYPE = "key_transport_type";
    public static final String KEY_LINE_NUMBER = "key_line_number";
    public static final String KEY_JOURNEY_POINT = "key_journey_point";

    /**
     * Whether the fragment is currently resumed.
     * This is true between onResume() and onPause().
     */
    private boolean isActivityResumed;

    /**
     * Set by setUserVisibleHint. Together with isActivityResumed, it gates both the tick and the
     * back-key handling.
     */
    private boolean fragmentInView = false;
    /**
     * True only for user-started loads, from a swipe or from the start-params path. In that case a
     * failed load shows a toast; background tick failures stay silent.
     */
    private boolean isRefreshingManually;

    private MonitorManager mMonitorManager;

    public DeparturesFragment() {
    }

    /**
     * Creates a new DeparturesFragment
     *
     * @return a new instance of DeparturesFragment
     */
    public static DeparturesFragment newInstance(boolean realtimeShouldGetSettings, Bundle bundleFromLink, Database database) {
        // is_starting tells init whether to try saved screen settings. start_params, when present,
        // carries the journey point, transport type and line that take precedence over saved
        // settings.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_starting", realtimeShouldGetSettings);
        if (bundleFromLink != null) {
            bundle.putBundle("start_params", bundleFromLink);
        }
        DeparturesFragment fragment = new DeparturesFragment();
        fragment.setArguments(bundle);
        // The database is held in a field, not in the arguments Bundle. The monitor creation in
        // onActivityResult reads it from mDatabase.
        fragment.setDatabase(database);
        return fragment;
    }

    /**
     * Sets the database associated with this Fragment
     *
     * @param database the Database that is associated with the Fragment
     */
    public void setDatabase(Database database) {
        mDatabase = database;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in init. selected_line is stored only when an adapter exists,
        // so a screen without a loaded stop saves no line.
        outState.putInt("travel_type", mTravelType);
        DepartureAdapter adapter = (DepartureAdapter) getListAdapter();
        if (adapter != null) {
            outState.putString("selected_line", adapter.getLineNumber());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the keyboard on every result, cancelled ones included, before the result code is
        // checked.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case STOP:
                // Clears the old rows first, so departures of the previous stop are not shown
                // while the new stop loads.
                DepartureAdapter oldAdapter = (DepartureAdapter) getListAdapter();
                if (oldAdapter != null) {
                    oldAdapter.setDepartures(DepartureTable.EMPTY);
                }
                Stop stop = data.getParcelableExtra("stop");
                // loadNewStop sets mStop, so the identifier reported under 14001 on the next line
                // is the new stop's.
                loadNewStop(stop);
                uiSettingsListener.settingChanged(this, 14001, mStop.getIdentifier());
                break;
            case REQUEST_CODE_ADD_MONITOR:
                final BTST departure = data.getParcelableExtra(KEY_MONITOR_DEPARTURE);
                final int recurrenceIndex = data.getIntExtra(KEY_MONITOR_OCCURRENCE, -1);
                final String intervalFrom = data.getStringExtra(KEY_MONITOR_INTERVAL);
                final int kindIndex = data.getIntExtra(KEY_MONITOR_KIND, -1);
                // Put in progress before the asynchronous monitor read. Every exit path clears it:
                // the limit check, an existing duplicate via onMonitorCreateSuccess, or the
                // manager's success or failure callback.
                stopMonitorButton.setInProgress(true);
                // Reads only DEPARTURE monitors, so both the limit check and the duplicate check
                // below count just that type.
                mDatabase.getMonitors().read("type=?",
                        new String[] { Monitor.Type.DEPARTURE.toString() },
                        new DatabaseThread.ReadListener<List<Monitor>>() {
                    @Override
                    public void dataRead(List<Monitor> monitors) {
                        // Refuses creation once the stored count reaches the maximum. For example,
                        // with a limit of 5 and 5 stored monitors, a toast names the limit and
                        // nothing is written.
                        if (monitors.size() >= Monitor.MAX_DEPARTURES) {
                            Toast.makeText(getContext(), getString(R.string.MONITOR_LIMIT_PROBLEM_STOP_MONITOR,
                                    Monitor.MAX_DEPARTURES),
                                    Toast.LENGTH_LONG).show();
                            stopMonitorButton.setInProgress(false);
                            return;
                        }
                        Monitor.Kind kind;
                        // Maps the chooser's index to a kind: 0 is ANY, 1 is DELAY, 2 is INFO. The
                        // -1 default from a missing extra, or any other value, becomes UNKNOWN.
                        switch (kindIndex) {
                            case 0:
                                kind = Monitor.Kind.ANY;
                                break;
                            case 1:
                                kind = Monitor.Kind.DELAY;
                                break;
                            case 2:
                                kind = Monitor.Kind.INFO;
                                break;
                            default:
                                kind = Monitor.Kind.UNKNOWN;
                                break;
                        }
                        Monitor.Recurrence recurrence;
                        // Same pattern for recurrence: 0 is ALWAYS, 1 is WORKDAY, 2 is WEEKEND,
                        // and anything else is UNKNOWN.
                        switch(recurrenceIndex) {
                            case 0:
                                recurrence = Monitor.Recurrence.ALWAYS;
                                break;
                            case 1:
                                recurrence = Monitor.Recurrence.WORKDAY;
                                break;
                            case 2:
                                recurrence = Monitor.Recurrence.WEEKEND;
                                break;
                            default:
                                recurrence = Monitor.Recurrence.UNKNOWN;
                                break;
                        }
                        // The origin site is built from the current stop's identifier, name and
                        // coordinates. The destination site has no identifier, only the
                        // departure's destination name.
                        Monitor newMonitor = new Monitor(Monitor.Type.DEPARTURE, kind,
                                recurrence, "",
                                new Site(mStop.getIdentifier(), mStop.getName(),
                                        mStop.getLongitude(), mStop.getLatitude()),
                                new Site(null, departure.getDestination()),
                                departure.getLineNumber(), departure.getJourneyDirection());
                        newMonitor.setSeason(Monitor.Season.SUMMER);
                        // An empty interval string leaves the Monitor's own interval untouched.
                        if (!intervalFrom.isEmpty()) {
                            newMonitor.setInterval(intervalFrom);
                        }
                        boolean exists = false;
                        // If an equal departure monitor already exists, the success path runs
                        // without creating a second copy.
                        for (Monitor m : monitors) {
                            if (m.isEqualDeparture(newMonitor)) {
                                onMonitorCreateSuccess(newMonitor);
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            // Only new monitors reach the manager. Its outcome returns through
                            // onMonitorCreateSuccess or onMonitorCreateFailed.
                            mMonitorManager.create(mDatabase.getMonitors(), FirebaseAuth.getInstance(),
                                    FirebaseDatabase.getInstance(), newMonitor, getContext());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement ConfigurableUIListener, because every stop, type
            // and line change is reported through it. Otherwise attach fails at once with a
            // message naming the activity.
            uiSettingsListener = (ConfigurableUIListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ConfigurableUIListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before init runs, so monitor creation from an activity result has a manager to
        // call.
        mMonitorManager = new MonitorManager(this);
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_realtime, container, false);

        stopSelectButton = (RelativeLayout) root.findViewById(R.id.realtime_stop);
        stopSelectButton.setOnClickListener(viewClickListener);
        stopSelectButtonText = (TextView) root.findViewById(R.id.realtime_stop_text);
        stopSelectButtonText.setText(getString(R.string.no_stop_selected_yet_V2));
        stopSelectButtonSubtitle = (TextView) root.findViewById(R.id.realtime_stop_subtitle_text);
        expandTrafficInfoToggle = (ImageView) root.findViewById(R.id.expandTrafficInfoToggle);

        root.findViewById(R.id.realtime_stop_container).setOnClickListener(viewClickListener);
        star = (ImageView) root.findViewById(R.id.realtime_favorite_star);
        star.setOnClickListener(viewClickListener);
        noDepartures = (TextView) root.findViewById(R.id.realtime_no_departures);
        transportation = (TextView) root.findViewById(R.id.realtime_stop_transportation);

        buttonBar = (TravelTypeButtons) root.findViewById(R.id.realtime_buttonbar);
        buttonBar.setTravelTypeButtonListener(travelTypeButtonListener);

        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.realtime_swiperefreshlayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        progressBar = (ProgressBar) root.findViewById(R.id.realtime_progressbar);
        // Starts invisible. Only the start-params path and loadNewStop show it before a load
        // completes.
        progressBar.setVisibility(View.INVISIBLE);
        selectedBar = root.findViewById(R.id.realtime_transportation_selected_bar);

        stopMonitorButton = (StopMonitorButton) root.findViewById(R.id.stopMonitorButton);
        // The monitor button stays hidden until a line filter is shown by showSelectedBar.
        // hideSelectedBar hides it again.
        stopMonitorButton.setVisibility(View.GONE);
        stopMonitorButton.setToOff();
        stopMonitorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), AddMonitorActivity.class);
                BTST dep;
                // With more than one row, the chooser gets one BTST per distinct destination. Rows
                // going to A, B, A give the list [first A row, B row]. With zero or one row, no
                // destination extra is added.
                if (mDepartures.getCount() > 1) {
                    ArrayList<BTST> destinations = new ArrayList<BTST>(2);
                    for (int i=0; i<mDepartures.getCount(); i++) {
                        Object x = mDepartures.getRow(i);
                        if (x instanceof BTST) {
                            dep = (BTST) x;
                            boolean destinationInList = false;
                            // Linear check against the destinations already collected. The first
                            // row seen for each destination is the one kept.
                            for (BTST occurringDest : destinations) {
                                if (occurringDest.getDestination().equals(dep.getDestination())) {
                                    destinationInList = true;
                                    break;
                                }
                            }
                            if (!destinationInList) {
                                destinations.add(dep);
                            }
                        }
                    }
                    intent.putExtra(KEY_DESTINATIONS, destinations);
                }
                startActivityForResult(intent, REQUEST_CODE_ADD_MONITOR);
            }
        });

        // Must run after all views are looked up, because init updates the transportation label,
        // button bar and progress bar.
        init(savedInstanceState);

        // The root needs focus in touch mode to receive key events, so backPressed can close the
        // line filter on Back.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(backPressed);
        return root;
    }

    private void init(Bundle savedInstanceState) {
        // Set last used value with a fallback to BUS
        if (savedInstanceState != null) {
            updateTravelType(savedInstanceState.getInt("travel_type"));
            selectedLine = savedInstanceState.getString("selected_line");
        } else {
            updateTravelType(1);
        }


        // Use start params if there are any, otherwise load settings
        final boolean realtimeShouldGetSettings = getArguments().getBoolean("is_starting");
        // The Bundle put under start_params by newInstance, or null when none was given.
        final Bundle startParams = getArguments().getBundle("start_params");

        // Start params win only when they carry a journey point. Otherwise the saved-settings
        // paths below are used.
        if (startParams != null && startParams.get(KEY_JOURNEY_POINT) != null) {
            final com.talridor.resistockholm.resistockholm.backend.model.trips.Location location = (com.talridor.resistockholm.resistockholm.backend.model.trips.Location) startParams.get(KEY_JOURNEY_POINT);
            final String transportType = startParams.getString(KEY_TRANSPORT_TYPE);
            final String lineNumber = startParams.getString(KEY_LINE_NUMBER);
            progressBar.setVisibility(View.VISIBLE);

            // Searches stops by the journey point's name, then keeps the one nearest the point's
            // coordinates.
            GetLocations.request(0, location.getName(), 10, true, new NetworkListener<List<Stop>>() {
                @Override
                public void onSuccess(int requestId, List<Stop> stops) {
                    if (!isAdded()) {
                        return;
                    }
                    if (stops != null) {
                        // Large initial distance, so the first parsed stop always becomes the
                        // current minimum.
                        double distance = 1000000000;
                        Stop mNearestAvailableStop = null;
                        Location pointLocation = new Location("");
                        pointLocation.setLatitude(location.getLatitude());
                        pointLocation.setLongitude(location.getLongitude());
                        Location stopLocation = new Location("");
                        for (Stop stop : stops) {
                            stopLocation.setLatitude(Double.parseDouble(stop.getLatitude()));
                            stopLocation.setLongitude(Double.parseDouble(stop.getLongitude()));
                            double distanceFromJourneyPointToStop = pointLocation.distanceTo(stopLocation);

                            // Tracks the minimum distance over all stops, but only assigns a stop
                            // when it is within 300 metres. For stops at 500, 200 and 250 m, the
                            // 200 m stop wins. If the closest is 350 m, none is chosen and the
                            // no-stops toast is shown.
                            if (distanceFromJourneyPointToStop < distance) {
                                if (distanceFromJourneyPointToStop < 300.0)
                                    mNearestAvailableStop = stop;

                                distance = distanceFromJourneyPointToStop;
                            }
                        }


                        if (mNearestAvailableStop != null) {
                            mStop = mNearestAvailableStop;
                            updateStopInfo();
                            isRefreshingManually = true;
                            loadDepartures();
                            // Maps the transport type name to the travel-type index: TRAIN 4, BUS
                            // 1, METRO 3, TRAM 2. Any other name keeps the current type.
                            if (transportType != null) {
                                switch (transportType) {
                                    case "TRAIN":
                                        switchTravelType(4);
                                        break;
                                    case "BUS":
                                        switchTravelType(1);
                                        break;
                                    case "METRO":
                                        switchTravelType(3);
                                        break;
                                    case "TRAM":
                                        switchTravelType(2);
                                        break;
                                }
                            }
                            // The line is applied after loadDepartures, which creates the adapter
                            // synchronously when none exists. switchToLine returns early without
                            // an adapter.
                            if (lineNumber != null) {
                                switchToLine(lineNumber);
                            }

                        } else {
                            toast(R.string.NO_STOPS_COULD_BE_FOUND);
                        }
                    }
                }

                @Override
                public void onFailure(int requestId, Exception exception) {
                    if (!isAdded()) {
                        return;
                    }
                    // Clears the spinner shown before the request, since the success path has no
                    // stop to load.
                    showProgressBar(false);
                    toast(R.string.AN_ERROR_OCCURED_WHILE_FETCHING_DATA_FROM_SERVER);
                }

                @Override
                public Handler callbackHandler() {
                    return getUiThreadHandler();
                }

                @Override
                public void onTimeout(int requestId) {
                    // A timeout is handled the same as a failure, with a null exception.
                    onFailure(requestId, null);
                }
            });

             progressBar.setVisibility(View.VISIBLE);

        } else {
            final BaseActivityNew activity = (BaseActivityNew) getActivity();
            // The saved screen settings are used only when the value under settings key 14 equals
            // NAME. Otherwise the fragment falls back to the last stop stored under key 0.
            if (realtimeShouldGetSettings) {
                activity.getDatabase().settings().read(14,
                        new DatabaseThread.ReadSingleListener<SaveState>() {
                            @Override
                            public void dataRead(SaveState state) {
                                if (!isAdded()) {
                                    return;
                                }
                                // A missing value or another screen's name falls back to the
                                // stored last stop.
                                if (state == null || !state.getValue().equals(NAME)) {
                                    activity.getDatabase().settings().read(0, savestateReadListener);
                                    return;
                                }
                                // The 14001 read is issued first because the 14004 and 14002
                                // handlers use the mStop it creates. 14005 comes last, after 14002
                                // has loaded departures and created the adapter that the line
                                // filter needs.
                                activity.getDatabase().screenSettings().read(NAME, 14001, screenSettingsListener);
                                activity.getDatabase().screenSettings().read(NAME, 14004, screenSettingsListener);
                                activity.getDatabase().screenSettings().read(NAME, 14002, screenSettingsListener);
                                activity.getDatabase().screenSettings().read(NAME, 14005, screenSettingsListener);
                            }
                        });
            } else {
                activity.getDatabase().settings().read(0, savestateReadListener);
            }
        }
        // Sets the collapsed orientation to match trafficInfoExpanded being false. The click
        // handler then flips between 0 when expanded and -180 when collapsed.
        expandTrafficInfoToggle.animate().rotation(-180);
        expandTrafficInfoToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trafficInfoExpanded = !trafficInfoExpanded;
                expandTrafficInfoToggle.animate()
                        .rotation(trafficInfoExpanded ? 0 : -180)
                        .setDuration(200)
                        .start();

                onExpandTrafficInfo();
            }
        });

        // stopReadListener calls this again after a stored stop is read, so the host may see it
        // twice.
        uiSettingsListener.settingsInitialized(this);
        // Starts the tick loop. reloadRunnable reposts itself until onDestroy removes it.
        reloadHandler.postDelayed(reloadRunnable, TICK_INTERVAL);
    }

    private void onExpandTrafficInfo() {
        // Shows the current table's traffic status text only while expanded. When collapsed, the
        // text is cleared and the view is hidden.
        TextView messages = getView().findViewById(R.id.realtime_warning);
        if (trafficInfoExpanded) {
            messages.setVisibility(View.VISIBLE);
            messages.setText(mDepartures.getTrafficStatusMessage());
        } else {
            messages.setVisibility(View.GONE);
            messages.setText("");
        }
    }

    private void refreshTrafficInfoVisibility() {
        onExpandTrafficInfo();
        // The whole traffic section is hidden when the table has no status message, whatever the
        // expanded state.
        if (mDepartures.getTrafficStatusMessage().isEmpty()) {
            getView().findViewById(R.id.traffic_status_messages).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.traffic_status_messages).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always triggers a load, which does nothing if no stop is set yet.
        isActivityResumed = true;
        loadDepartures();
    }

    @Override
    public void onPause() {
        isActivityResumed = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the self-reposting tick so it does not outlive the fragment.
        reloadHandler.removeCallbacks(reloadRunnable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Proceeds only when exactly one permission was asked for and granted.
        if (requestCode == REQUEST_CODE_FINE_LOCATION && permissions.length == 1 && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fetchLocation();
        }
    }

    private void switchTravelType(int travelType) {
        final DepartureAdapter adapter;

        // The label and button bar update even when no adapter exists yet. The adapter and traffic
        // view are updated only once both adapter and activity are present.
        updateTravelType(travelType);
        adapter = (DepartureAdapter) getListAdapter();
        final FragmentActivity activity = getActivity();
        if (adapter == null || activity == null) {
            return;
        }
        adapter.switchTravelType(travelType);
        refreshTrafficInfoVisibility();
    }

    private final Runnable reloadRunnable = new Runnable() {

        @Override
        public void run() {

            // do this only if visible
            if (isActivityResumed && fragmentInView) {
                // A due reload fetches fresh data. Otherwise the existing table's times are
                // recomputed against the current time and the list is redrawn.
                if (reloadCalculator.isTimeToReload(SystemClock.elapsedRealtime())) {
                    loadDepartures();
                } else if (mDepartures != null) {
                    mDepartures.adjustTimes(Calendar.getInstance());
                    DepartureAdapter adapter = (DepartureAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // Reposts every ten seconds, whether or not any work was done.
            reloadHandler.postDelayed(this, TICK_INTERVAL);
        }
    };

    private void loadDepartures() {
        // Recorded before the null-stop check, so an attempt with no stop still counts for the
        // reload timing.
        reloadCalculator.registerAttempt(SystemClock.elapsedRealtime());
        // Without a stop, or when detached, the swipe spinner is stopped so it does not spin
        // forever.
        if (mStop == null || !isAdded()) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            return;
        }

        // The load-more button exists only at the default interval. After one load-more click the
        // interval is 60, the listener is set to null, and the button disappears until the
        // interval is reset.
        if (getListAdapter() == null) {
            if (mInformationInterval == DEFAULT_INFORMATION_INTERVAL)
                setListAdapter(new DepartureAdapter(getActivity(), mTravelType, mLoadMoreListener, travelTypeListener, transportationPickedListener));
            else
                setListAdapter(new DepartureAdapter(getActivity(), mTravelType, null, travelTypeListener, transportationPickedListener));
        } else {
            DepartureAdapter adapter = ((DepartureAdapter) getListAdapter());
            if (mInformationInterval == DEFAULT_INFORMATION_INTERVAL)
                adapter.setLoadMoreListener(mLoadMoreListener);
            else
                adapter.setLoadMoreListener(null);
        }

        BaseActivityNew activity = (BaseActivityNew) getActivity();
        if (activity != null) {
            // Refreshes the favourite star for the current stop in parallel with the departure
            // request.
            activity.database().lookForFavoriteStop(mStop, new DatabaseThread.ExistListener<Stop>() {
                @Override
                public void dataExists(Stop data, boolean exists) {
                    if (!isAdded()) {
                        return;
                    }
                    showStar(exists);
                }
            });
        }

        // Callbacks run on the UI thread through callbackHandler, and each checks isAdded first,
        // so a detached fragment ignores late responses.
        GetDepartures.request(0, getContext(), mStop.getIdentifier(), mInformationInterval, new NetworkListener<DepartureTable>() {
            @Override
            public void onSuccess(int requestId, DepartureTable departureTable) {
                if (!isAdded()) {
                    return;
                }
                // Stored even when the adapter is null, so the tick and the monitor button can
                // read the newest table.
                DeparturesFragment.this.mDepartures = departureTable;
                reloadCalculator.registerSuccess();
                final DepartureAdapter adapter = (DepartureAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setTravelType(mTravelType);
                    mDepartures.adjustTimes(Calendar.getInstance());
                    adapter.setDepartures(mDepartures);
                    // Clears the line filter bar when the new table has no departures for the
                    // filtered line.
                    if (!mDepartures.hasDeparturesForLineNumber(adapter.getLineNumber())) {
                        hideSelectedBar();
                    }
                    adapter.update();
                    updateButtonBar();
                    updateStopInfo();
                    // An empty list swaps the transport label for the no-departures text.
                    if (adapter.getCount() == 0) {
                        noDepartures.setVisibility(View.VISIBLE);
                        transportation.setVisibility(View.GONE);
                    } else {
                        noDepartures.setVisibility(View.GONE);
                        transportation.setVisibility(View.VISIBLE);
                    }
                }

                // Unlike the null-adapter branch, these run on every success: they stop the swipe
                // spinner, show the star, hide the progress bar and end the manual-refresh state.
                mSwipeRefreshLayout.setRefreshing(false);
                star.setVisibility(View.VISIBLE);
                showProgressBar(false);
                isRefreshingManually = false;

                refreshTrafficInfoVisibility();
            }

            @Override
            public void onFailure(int requestId, Exception e) {
                if (!isAdded()) {
                    return;
                }
                onReloadFailure();
                // Only user-started loads report failures with a toast.
                if (isRefreshingManually) {
                    toast(R.string.AN_ERROR_OCCURED_WHILE_FETCHING_DATA_FROM_SERVER);
                }
                isRefreshingManually = false;
            }

            @Override
            public Handler callbackHandler() {
                return getUiThreadHandler();
            }

            // A timeout counts as a failure, including the backoff registration in
            // onReloadFailure.
            @Override
            public void onTimeout(int requestId) { onFailure(requestId, null); }

        });
    }

    private void onReloadFailure() {
        // Stops the spinners and registers the failure, so the reload calculator can space out
        // later automatic reloads.
        stopRefreshingFromThread();
        showProgressBar(false);
        reloadCalculator.registerFailure();
    }

    private void updateButtonBar() {
        // Identity comparison: only the shared EMPTY table hides the bar. A loaded table with no
        // rows still shows it, with every type marked unavailable.
        if (mDepartures == DepartureTable.EMPTY) {
            // hide the button bar if there are no departures
            buttonBar.setVisibility(View.GONE);
        } else {
            buttonBar.setVisibility(View.VISIBLE);
            buttonBar.setTravelTypeAvailable(3, mDepartures.hasDeparturesForType(3));
            buttonBar.setTravelTypeAvailable(4, mDepartures.hasDeparturesForType(4));
            buttonBar.setTravelTypeAvailable(2, mDepartures.hasDeparturesForType(2));
            buttonBar.setTravelTypeAvailable(1, mDepartures.hasDeparturesForType(1));
            buttonBar.setTravelTypeAvailable(5, mDepartures.hasDeparturesForType(5));
        }
    }

    private void updateStopInfo() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        final TextView update = (TextView) activity.findViewById(R.id.realtime_stop_updated);
        if (update == null) {
            return;
        }
        // The update time is written only for a loaded table, so the previous text stays while
        // EMPTY is shown.
        if (mDepartures != DepartureTable.EMPTY) {
            update.setText(DateUtil.formatClockToLocalSetting(DateUtil.getTimeFromDateString(mDepartures.getLatestUpdate()),
                    getContext()));
        }

        // Expects mStop to be set, as it is on the load-success path and after a stop is chosen.
        stopSelectButtonText.setText(mStop.getName());
        String area = mStop.getArea();
        // A null or empty area hides the subtitle, so no blank line is left under the stop name.
        if (area == null || area.isEmpty()) {
            stopSelectButtonSubtitle.setText("");
            stopSelectButtonSubtitle.setVisibility(View.GONE);
        } else {
            stopSelectButtonSubtitle.setText(mStop.getArea());
            stopSelectButtonSubtitle.setVisibility(View.VISIBLE);
        }
    }

    private final TravelTypeButtons.TravelTypeButtonListener travelTypeButtonListener = new TravelTypeButtons.TravelTypeButtonListener() {
        @Override
        public void onTravelTypeClick(int travelTypeClicked) {
            // Switching type resets the line filter, and both changes are reported. The empty
            // 14005 value and the new type's 14002 identifier are persisted by the host.
            switchTravelType(travelTypeClicked);
            // The adapter shows all lines of the new type, so no line filter stays.
            uiSettingsListener.settingChanged(DeparturesFragment.this, 14005, "");
            hideSelectedBar();
            updateStopInfo();
            uiSettingsListener.settingChanged(DeparturesFragment.this, 14002,
                    DepartureTable.getIdentifierForType(mTravelType));

            Map<String, String> vars = new HashMap<>(1);

            switch(travelTypeClicked) { // SL TRANSPORT SYSTEM
                case 1:
                    vars.put("transport", "bus");
                    break;
                case 2:
                    vars.put("transport", "tram"); //spårvagn
                    break;
                case 3:
                    vars.put("transport", "metro"); //TUNNELBANA
                    break;
                case 4:
                    vars.put("transport", "train"); // pendeltåg
                    break;
                default:
                    break;

            }

        }
    };

    private void storeStop() {
        BaseActivityNew activity = (BaseActivityNew) getActivity();
        if (activity == null) {
            return;
        }
        // Saves the stop to the recent list, and its identifier under settings key 0, where
        // savestateReadListener looks on the next start.
        activity.getDatabase().recentStops().write(new RecentStop(mStop), null);
        activity.getDatabase().settings().write(new SaveState(0, mStop.getIdentifier()), null);
    }

    private final View.OnKeyListener backPressed = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back is consumed only when the fragment is resumed and visible and the line filter
            // bar is showing; then Back closes the filter. Otherwise false lets normal back
            // handling run.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && isActivityResumed && fragmentInView) {
                if (selectedBar != null && selectedBar.getVisibility() == View.VISIBLE) {
                    closeSelectedBar();
                    return true;
                }
            }
            return false;
        }
    };

    private void stopRefreshingFromThread() {
        Activity a = getActivity();
        if (a != null) {
            // Posts to the UI thread, because the swipe layout may only be changed there.
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    private void toast(int stringId) {
        FragmentActivity a = getActivity();
        if (a != null) {
            // Skips the toast when detached, since there is no context to show it in.
            Toast.makeText(a, stringId, Toast.LENGTH_LONG).show();
        }
    }

    private void toggleFavorite(Stop stop) {
        BaseActivityNew activity = (BaseActivityNew) getActivity();
        // Deletes or stores the favourite depending on the stop's current flag. mStop and the star
        // are updated only in the database callback, after the change is done.
        if (stop.isFavorite()) {
            activity.database().deleteFavoriteStop(stop, new DatabaseThread.DeleteSingleListener<Stop>() {
                @Override
                public void dataDeleted(Stop data) {
                    if (!isAdded()) {
                        return;
                    }
                    mStop.setFavorite(false);
                    showStar(false);
                }
            });
        } else {
            // Clears the deleted flag before the favourite is stored.
            stop.setDeleted(false);
            activity.database().storeFavoriteStop(stop, new DatabaseThread.WriteListener<Stop>() {
                @Override
                public void dataWritten(Stop data) {
                    if (!isAdded()) {
                        return;
                    }
                    mStop.setFavorite(true);
                    showStar(true);
                }
            });
        }
    }

    private void showNeighbouringStops() {
        final Activity activity = getActivity();
        // Queries stops around mPoint, set by the location callback just before this call.
        GetNearbyStops.request(0, mPoint, MAX_NUMBER_OF_HITS, new NetworkListener<List<Stop>>() {
            @Override
            public void onSuccess(int requestId, List<Stop> stops) {
                if (!isAdded()) {
                    return;
                }
                if (!stops.isEmpty()) {
                    if (activity == null) {
                        return; // the app has been closed.
                    }
                    final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
                    dialog.setContentView(R.layout.stops_dialog);
                    dialog.setTitle(R.string.NEARBY_STOPS);
                    // Looks up the platform's title divider by name. When it exists, it is tinted,
                    // and a missing divider is skipped.
                    int dividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
                    View divider = dialog.getWindow().getDecorView().findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(getResources().getColor(R.color.true_blue));
                    }
                    final ListView stopList = (ListView) dialog.findViewById(R.id.realtime_stop_selector);
                    stopList.setAdapter(new ProximityAdapter(getActivity(), stops));
                    showProgressBar(false);
                    // The dialog is shown, and its click handling attached, only if the activity
                    // captured before the request is not finishing.
                    if (!activity.isFinishing()) {
                        dialog.show();
                        stopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Choosing a stop loads it like any other selection, closes the
                                // dialog and persists its identifier under 14001.
                                loadNewStop(stops.get(position));
                                dialog.dismiss();
                                uiSettingsListener.settingChanged(DeparturesFragment.this, 14001,
                                        mStop.getIdentifier());
                            }
                        });
                    }
                } else {
                    toast(R.string.NO_STOPS_COULD_BE_FOUND);
                }
            }

            @Override
            public void onFailure(int requestId, Exception e) {
                if (!isAdded()) {
                    return;
                }
                showProgressBar(false);
                toast(R.string.AN_ERROR_OCCURED_WHILE_FETCHING_DATA_FROM_SERVER);
                e.printStackTrace();
            }

            @Override
            public Handler callbackHandler() {
                return getUiThreadHandler();
            }

            @Override
            public void onTimeout(int requestId) { }

        });
    }

    private void fetchLocation() {
        Log.d("LocationFetch", "fetchLocation");
        long currentTime = Calendar.getInstance().getTimeInMillis();

        // Created once, on the application context, and reused for later fetches.
        if (locationHelper == null)
            locationHelper = new LocationHelper(getActivity().getApplicationContext());
        // Results come back through locationResponseListener, which either opens the nearby-stops
        // dialog or shows a reason toast.
        locationHelper.requestLocation(locationResponseListener, currentTime, 0);
    }

    private final LocationHelper.LocationResponseListener locationResponseListener = new LocationHelper.LocationResponseListener(){

        @Override
        public void onLocationFetched(Location location, int requestID) {
            // Resets the load-more interval, since a new nearby stop will be chosen.
            mInformationInterval = DEFAULT_INFORMATION_INTERVAL;

            mPoint = new Point(location);
            showNeighbouringStops();
        }

        @Override
        public void onLocationFailure(Location location, int reason, int requestID) {
            // Reasons 0, 1 and 2 each show their own toast. Any other reason is ignored.
            switch (reason) {
                case 0:
                    toast(R.string.location_services_disabled);
                    break;
                case 1:
                    toast(R.string.error_location_turned_off);
                    break;
                case 2:
                    toast(R.string.YOUR_CURRENT_POSITION_IS_BEING_LOCATED);
                    break;
            }
        }
    };


    private void loadNewStop(Stop newStop) {
        // Clears the shown rows right away, so the old stop's departures do not stay on screen
        // while the new stop loads.
        mDepartures = DepartureTable.EMPTY;
        final DepartureAdapter oldAdapter = (DepartureAdapter) getListAdapter();
        if (oldAdapter != null) {
            oldAdapter.setDepartures(mDepartures);
            oldAdapter.notifyDataSetChanged();
        }
        Activity activity = getActivity();
        // The spinner is found through the activity and shown until loadDepartures' callback hides
        // it.
        View progressBar = activity.findViewById(R.id.realtime_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        mStop = newStop;
        loadDepartures();
        storeStop();
        updateStopInfo();

        // An empty message means no warning for this stop, and any other text is shown as a long
        // toast.
        String msg = newStop.getAPIDefectMessage(getActivity());
        if (!msg.isEmpty()) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    private final View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both the stop button and its container open the stop selector, prefilled with the
            // current stop's name or an empty search.
            if ((v == stopSelectButton) || v.getId() == R.id.realtime_stop_container) {
                Intent intent = new Intent(getActivity(), StopSelector.class);
                intent.putExtra("locationtype", "1");
                intent.putExtra("title", getString(R.string.select_stop_title));
                intent.putExtra("initial_search_string", mStop != null ? mStop.getName() : "");
                startActivityForResult(intent, STOP);
                // Resets the load-more interval so the next stop loads with the default.
                mInformationInterval = DEFAULT_INFORMATION_INTERVAL;
            } else if (v.getId() == R.id.realtime_favorite_star) {
                // The star does nothing until a stop is loaded.
                if (mStop != null) {
                    toggleFavorite(mStop);
                }
            }
        }
    };

    private void showStar(boolean isStopAFavorite) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // A filled star marks a favourite, an outlined star a non-favourite.
        if (isStopAFavorite) {
            star.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorit_bla));
        } else {
            star.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorit_outline_bla));
        }
    }

    /**
     * Shows the line filter bar with the line number and reveals the monitor button. Cancelling
     * clears the adapter's filter and persists an empty 14005.
     */
    private void showSelectedBar(final String text) {
        selectedBar.setVisibility(View.VISIBLE);
        selectedBar.setClickable(true);
        stopMonitorButton.setVisibility(View.VISIBLE);
        TextView tv = (TextView) selectedBar.findViewById(R.id.realtime_selected_text);
        tv.setText(getText(R.string.FILTERING_LINE) + " " + text);
        View cancel = selectedBar.findViewById(R.id.realtime_cancel_selected_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DepartureAdapter adapter = ((DepartureAdapter) getListAdapter());
                adapter.switchToLine("");
                uiSettingsListener.settingChanged(DeparturesFragment.this, 14005, "");
                hideSelectedBar();
            }
        });
    }

    /**
     * Same bar, with the direction added to the label. Its cancel goes through closeSelectedBar,
     * which does the same clearing as the overload above.
     */
    private void showSelectedBar(final String lineNo, final String lineDirection, int transportType) {
        selectedBar.setVisibility(View.VISIBLE);
        selectedBar.setClickable(true);
        stopMonitorButton.setVisibility(View.VISIBLE);
        TextView tv = (TextView) selectedBar.findViewById(R.id.realtime_selected_text);
        tv.setText(getText(R.string.FILTERING_LINE) + " " + lineNo + " " + lineDirection);
        View cancel = selectedBar.findViewById(R.id.realtime_cancel_selected_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSelectedBar();
            }
        });
    }

    /**
     * Assumes an adapter exists. It is only reached from a visible filter bar, which needs a
     * loaded adapter.
     */
    private void closeSelectedBar() {
        DepartureAdapter adapter = ((DepartureAdapter) getListAdapter());
        adapter.switchToLine("");
        uiSettingsListener.settingChanged(DeparturesFragment.this, 14005, "");
        hideSelectedBar();
    }

    /**
     * The monitor button is tied to the filter bar, because a monitor is created for the filtered
     * line.
     */
    private void hideSelectedBar() {
        selectedBar.setVisibility(View.GONE);
        stopMonitorButton.setVisibility(View.GONE);
    }

    private void showProgressBar(boolean show) {
        // GONE, not INVISIBLE, once hidden, unlike the INVISIBLE start set in onCreateView.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private final View.OnClickListener mLoadMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Widens the requested interval by 30 and reloads. From 30 this gives 60, and
            // loadDepartures then removes the load-more listener.
            mInformationInterval = mInformationInterval + DEFAULT_INFORMATION_INTERVAL;
            loadDepartures();
        }
    };

    private final DepartureAdapter.TravelTypeListener travelTypeListener = new DepartureAdapter.TravelTypeListener() {
        @Override
        public void travelTypeChanged(int travelType) {
            // The adapter reports type changes so the label and button bar stay in step with what
            // it shows.
            updateTravelType(travelType);
        }
    };
    private final DepartureAdapter.TransportationPickedListener transportationPickedListener =
            new DepartureAdapter.TransportationPickedListener() {

                @Override
                public void onTransportationPicked(BTST destinationAndLine) {
                    // Picking a row filters by its line and persists the line number under 14005.
                    showSelectedBar(destinationAndLine.getLineNumber());
                    uiSettingsListener.settingChanged(DeparturesFragment.this, 14005,
                            destinationAndLine.getLineNumber());
                }
    };

    @Override
    public void onRefresh() {
        // Marks the swipe as user-started, so a failure produces a toast.
        isRefreshingManually = true;
        loadDepartures();
    }

    public static String getTitle(Activity activity) {
        return activity.getResources().getString(R.string.DEPARTURES);
    }

    @Override
    public Map<Integer, String> getSettings() {
        // Returns an empty map when no stop is loaded. Otherwise it returns stop id, stop name and
        // type identifier; the line number is added only when an adapter exists.
        Map<Integer, String> result = new HashMap<>();
        if (mStop == null) {
            return result;
        }
        result.put(14001, mStop.getIdentifier());
        result.put(14004, mStop.getName());
        result.put(14002, DepartureTable.getIdentifierForType(mTravelType));
        DepartureAdapter adapter = (DepartureAdapter) getListAdapter();
        if (adapter != null) {
            result.put(14005, adapter.getLineNumber());
        }
        return result;
    }

    private final DatabaseThread.ReadSingleListener<ScreenSetting> screenSettingsListener = new DatabaseThread.ReadSingleListener<ScreenSetting>() {
        @Override
        public void dataRead(ScreenSetting setting) {
            if (!isAdded()) {
                return;
            }
            if (setting == null || setting.getValue() == null) {
                return;
            }
            // Each saved key is handled on its own as its read completes, in the order the reads
            // were issued in init.
            switch (setting.getKey()) {
                case 14001: // stop id
                    // Replaces mStop with a stop built from the saved identifier. The name comes
                    // from the 14004 read.
                    mStop = Stop.getSLStop(setting.getValue());
                    break;
                case 14004: // stop name
                    mStop.setName(setting.getValue());
                    updateStopInfo();
                    break;
                case 14002: // travel type
                    // Converts the stored type identifier back to an index, then loads departures
                    // and saves the stop as the last one used.
                    updateTravelType(DepartureTable.getTypeForIdentifier(setting.getValue()));
                    buttonBar.setSelectedTravelType(mTravelType);
                    loadDepartures();
                    storeStop();
                    break;
                case 14005: // line number
                    // Needs the adapter that the 14002 load created. switchToLine returns early
                    // without one.
                    switchToLine(setting.getValue());
                    break;
                default:
                    break;
            }
        }
    };

    private void switchToLine(String line) {
        FragmentActivity activity = getActivity();
        DepartureAdapter adapter = (DepartureAdapter) getListAdapter();
        if (activity == null || adapter == null) {
            return;
        }

        // A null line is treated as no filter.
        if (line == null) {
            line = "";
        }

        adapter.switchToLine(line);
        // An empty line clears the adapter's filter without showing the bar.
        if (!line.equals("")) {
            showSelectedBar(line);
        }
    }

    /**
     * Update travel type parameter and layout change depending on the travel type
     * @param travelTypeIndex bus = 1, tram = 2, metro = 3, train = 4, ship = 5
     */
    private void updateTravelType(int travelTypeIndex) {
        mTravelType = travelTypeIndex;
        // An unknown index still sets mTravelType and the button bar, but leaves the label text
        // unchanged.
        switch (travelTypeIndex) {

            case 1:  // BUS
                transportation.setText(R.string.BUS);
                break;
            case 3: // SUBWAY
                transportation.setText(R.string.METRO);
                break;
            case 4: //TRAIN
                transportation.setText(R.string.train);
                break;
            case 2: //TRAM
                transportation.setText(R.string.TRAM);
                break;
            case 5: //SHIP
                transportation.setText(R.string.SHIP);
                break;
            default:
                break;
        }
        buttonBar.setSelectedTravelType(travelTypeIndex);
    }

    @Override
    public void onMonitorCreateSuccess(Monitor monitor) {
        // Also reached directly from onActivityResult when the monitor already exists, so the user
        // gets the same confirmation.
        stopMonitorButton.setInProgress(false);
        Context c = getContext();
        if (c != null) {
            Toast.makeText(c, R.string.STOP_IS_NOW_WATCHED, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onMonitorCreateFailed(Exception e) {
        stopMonitorButton.setInProgress(false);
        Context c = getContext();
        if (c != null) {
            Toast.makeText(c, R.string.ERROR_INTERNAL, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMonitorUpdate(Monitor monitor) {}

    @Override
    public void onMonitorDeleteSuccess(Monitor monitor) {}

    @Override
    public void onMonitorDeleteFailed(Exception e) {}

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Stored for the tick and back handling. On becoming visible, data is fetched at once if a
        // reload is due, without waiting for the next tick.
        fragmentInView = isVisible;

        if (isVisible) {
            if (reloadCalculator.isTimeToReload(SystemClock.elapsedRealtime())) {
                loadDepartures();
            }
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    private final DatabaseThread.ReadSingleListener<RecentStop> stopReadListener = new DatabaseThread.ReadSingleListener<RecentStop>() {
        @Override
        public void dataRead(RecentStop stop) {
            if (!isAdded()) {
                return;
            }
            // A stored recent stop becomes the current stop and is loaded. The restored line
            // filter is then re-applied, once loadDepartures has created the adapter.
            if (stop != null) {
                mStop = stop.getStop();
                updateStopInfo();
                loadDepartures();

                if (selectedLine != null && !selectedLine.isEmpty()) {
                    switchToLine(selectedLine);
                }
            }
            // Called even when no stop was found, so the host is told settings are ready either
            // way.
            uiSettingsListener.settingsInitialized(DeparturesFragment.this);
        }
    };

    private final DatabaseThread.ReadSingleListener<SaveState> savestateReadListener = new DatabaseThread.ReadSingleListener<SaveState>() {
        @Override
        public void dataRead(SaveState result) {
            if (!isAdded()) {
                return;
            }
            // Only the key 0 entry written by storeStop is used. Its value is the stop identifier
            // looked up among recent stops.
            if (result != null && result.getKey() == 0) {
                MainActivity activity = (MainActivity) getActivity();
                if (activity == null) {
                    return;
                }
                // Needs the host to be a MainActivity here. The recent stop read feeds
                // stopReadListener.
                activity.getDatabase().recentStops().read(result.getValue(), -1L, stopReadListener);
            }
        }
    };

}
