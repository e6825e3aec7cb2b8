/*
 * Shows the details of one Trip passed in the intent: a LegView for each visible merged leg, a
 * small map with each leg's track and stop markers, and buttons for a reminder alarm, a trip
 * monitor, a calendar event and sharing. onCreate starts a worker thread and calls
 * doSetUpActivity, which reads the trip, wires the views and starts LegDataFetcher requests; their
 * results come back through legDataFetchedListener and are merged into the trip, the leg views and
 * the map by addLegDetails. onStart then reads the stored monitors and alarms and sets the monitor
 * and alarm buttons from them. Monitor changes go through MonitorManager, which reports to the
 * Listener methods at the end of the class. The mMonitor and tripAlarm fields hold the current
 * monitor and alarm, and these callbacks and database reads replace them.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Leg;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Location;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Terminal;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.Position;
import com.talridor.resistockholm.resistockholm.commonmodel.RatingRequestCriterion;
import com.talridor.resistockholm.resistockholm.commonmodel.SaveState;
import com.talridor.resistockholm.resistockholm.commonmodel.TripSearchParameters;
import com.talridor.resistockholm.resistockholm.commonmodel.VehiclePosition;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.LegSpecification;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Site;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripAlarm;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitorCollection;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSearchSpecification;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSpecification;
import com.talridor.resistockholm.resistockholm.commonservice.AlarmScheduler;
import com.talridor.resistockholm.resistockholm.commonservice.MonitorManager;
import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivity;
import com.talridor.resistockholm.resistockholm.commonui.fragment.BottomSheetProgressFragment;
import com.talridor.resistockholm.resistockholm.commonui.view.popup.Popup;
import com.talridor.resistockholm.resistockholm.commonui.view.popup.Popupable;
import com.talridor.resistockholm.resistockholm.commonui.view.util.ScrollViews;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;
import com.talridor.resistockholm.resistockholm.feature.monitor.DayType;
import com.talridor.resistockholm.resistockholm.feature.pdfviewer.PdfUrl;
import com.talridor.resistockholm.resistockholm.feature.pdfviewer.PdfViewerActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.TrackMapBitmaps;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.service.LegDataFetcher;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.service.RatingDataFetcher;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.service.TripLinkDataSaver;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.service.TripLinkGenerator;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.AlarmCreateView;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.LegView;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.MapMiniature;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.MonitorCreateView;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.TripMonitorButton;
import com.talridor.resistockholm.resistockholm.receivers.TripReminderReceiver;
import com.talridor.resistockholm.resistockholm.util.DateUtil;
import com.talridor.resistockholm.resistockholm.util.LanguageUtil;
import com.talridor.resistockholm.resistockholm.util.TicketUtil;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements MonitorManager.Listener, so any MonitorManager built with this activity as its
 * listener reports create, delete and enable results to the five callback methods at the end of
 * the class. The monitor buttons are updated from those callbacks.
 */
public class TripInfoActivity extends BaseActivity implements MonitorManager.Listener {

    /**
     * Intent extra key for the parcelable Trip. doSetUpActivity reads it, and it also shows an
     * error toast and finishes the activity when the extra is missing.
     */
    public static final String TRIP = "trip";
    /**
     * Intent extra key for a link id string. It is copied onto the trip so that sharing can reuse
     * it instead of saving the trip link again.
     */
    public static final String TRIP_LINK_ID = "trip_link_id";
    /**
     * Delay in milliseconds before createAlarm's runnable runs on the worker thread. onConfirm
     * collapses the alarm popup just before it calls createAlarm.
     */
    private static final int ANIMATION_DELAY_MS = 80;

    private ObservableScrollView scrollView;
    private TripMonitorButton monitorButton;
    private LinearLayout tripTrackLayout;
    private Popup monitorPopup;
    private MonitorCreateView monitorCreateView;
    private TextView alarmButton;
    private TextView alarmSetting;
    private ImageView alarmIcon;
    private TextView calendarButton;
    private View mapOverlay;
    private TextView mapOverlayTitle;
    private TextView mapOverlayText;
    private AlarmCreateView alarmPopupView;
    private Popup alarmPopup;
    /**
     * The view shown for each merged leg that populateTripView added, so hidden legs have no
     * entry. Lookups go through Leg's equals and hashCode, so a leg handed back by a fetcher finds
     * its view only when it matches the key stored here.
     */
    private Map<Leg, LegView> legViews = new HashMap<>();
    private MapMiniature mapMiniature;
    /**
     * Legs that reported a vehicle position less than two minutes old, in the order their fetch
     * results arrived. The leg and map click handlers read it to pass line numbers on and to
     * choose the leg to follow.
     */
    private List<Leg> positionLegs = new ArrayList<>();
    private BottomSheetProgressFragment bottomSheetProgress;
    private TrackMapBitmaps bitmaps;
    /**
     * Set from the trip in every onResume.
     */
    private String slTicket;
    /**
     * The stored reminder alarm that matches this trip, or null. It is set by onStart's read and
     * by createAlarm's write, and unscheduleAlarm clears it. updateAlarmButton draws from it.
     */
    private TripMonitor tripAlarm;
    /**
     * Stays null until onCreateOptionsMenu inflates the menu, so setTicketIconChecked does nothing
     * before then.
     */
    private MenuItem ticketItem;
    private Trip trip;
    /**
     * Search parameters taken from the "search_trip_parameters" extra. The value may be null, and
     * then createMonitor falls back to an empty TripSearchSpecification.
     */
    private TripSearchParameters parameters;
    /**
     * The stored TRIP monitor that matches this trip, or null. It is set by onStart's read and by
     * a successful create, and cleared on delete success. The monitor dialog chooses between
     * creating, enabling or replacing a monitor based on it.
     */
    private Monitor mMonitor = null;
    private SimpleTooltip monitorTooltip;
    /**
     * True when the visible height plus the scroll offset passes the monitor button's top plus
     * twice its height. It is recomputed on the first layout and on each scroll.
     */
    private boolean monitorButtonInView;
    /**
     * While true, the scroll view's touch listener consumes every touch, so the user can't scroll
     * while the intro tooltip is up. The tooltip's dismiss listener sets it back to false.
     */
    private boolean lockScrollView;
    /**
     * Whether the monitor intro tooltip has been shown. It is loaded from a default preference in
     * onStart, and it can also be set from the settings row read there.
     */
    private boolean hasShownMonitorInfo;
    /**
     * Becomes true once the settings read started in onStart has answered. The layout and scroll
     * paths wait for it before showing the tooltip. When the preference already says the tooltip
     * was shown, that read isn't made and this flag stays false.
     */
    private boolean hasReadMonitorIntroShown;
    /**
     * Runs work on the HandlerThread started in onCreate. onDestroy quits its looper. createAlarm
     * builds and writes alarms on it.
     */
    private Handler workHandler;

    /**
     * Opens the store details page for the package in the string, using the market: scheme. When
     * no app handles the intent, the ActivityNotFoundException is caught and nothing else happens.
     */
    private void installTravisApp() {
        final String appPackageName = "com.talridor.travis";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + appPackageName));
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
        }
    }

    /**
     * Builds a TRIP monitor of the given recurrence from the trip and the search spec, then hands
     * it to a MonitorManager whose listener is this activity. Success or failure therefore arrives
     * in onMonitorCreateSuccess or onMonitorCreateFailed. Callers set the monitor button in
     * progress before calling, and those callbacks clear it.
     */
    private void createMonitor(Monitor.Type type, Monitor.Recurrence recurrence) {
        final TripSpecification spec = new TripSpecification(trip);
        // With no parameters, an empty spec is built. Its isValidTripMonitor check then decides,
        // just as it does for a spec built from real parameters.
        final TripSearchSpecification searchSpecification = parameters != null ? new TripSearchSpecification(parameters) : new TripSearchSpecification();
        // Nothing is created when the search spec is missing or not valid for a trip monitor; that
        // is reported as a failed create. The manager reports results to this activity's listener
        // methods.
        if (searchSpecification.isValidTripMonitor()) {
            final Monitor monitor = new Monitor();
            monitor.setType(type);
            monitor.setKind(Monitor.Kind.ANY);
            monitor.setRecurrence(recurrence);
            monitor.setSuggestionSpecification(spec);
            monitor.setSearchSpecification(searchSpecification);
            monitor.setTrip(trip);
            // Site takes an id, a name, then longitude before latitude, and the search spec's
            // origin fields are passed in that order.
            monitor.setFrom(new Site(searchSpecification.originId,
                    searchSpecification.originCoordName,
                    searchSpecification.originCoordLong,
                    searchSpecification.originCoordLat));

            monitor.setTo(new Site(searchSpecification.destId,
                    searchSpecification.destCoordName,
                    searchSpecification.destCoordLong,
                    searchSpecification.destCoordLat));

            // The date and time of the monitor come from the origin of the first leg spec. get(0)
            // throws if the spec has no legs.
            final LegSpecification firstLegSpec = spec.getLegs().get(0);

            // The origin date is treated as seconds since the epoch. The long literal makes the
            // product long even if getDate returns an int, so the multiplication doesn't wrap.
            final Date date = new Date(firstLegSpec.origin.getDate() * 1000L);
            // A fixed locale keeps the digits and symbols the same on every device. The time is
            // written in the default time zone, for example "07:05".
            final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.GERMANY);

            monitor.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY).format(date));
            monitor.setTime(format.format(date));

            // The season is set to SUMMER for every monitor, whatever the trip's date.
            monitor.setSeason(Monitor.Season.SUMMER);

            // The manager receives the monitor store, the Firebase auth and database instances,
            // and the app context. The outcome comes back through this activity's listener
            // methods.
            MonitorManager manager = new MonitorManager(this);
            manager.create(getDatabase().getMonitors(), getFirebaseAuth(), FirebaseDatabase.getInstance(), monitor, getApplicationContext());

        } else {
            // Passing null makes onMonitorCreateFailed skip the stack trace. It still resets the
            // views to off, clears progress and shows an error toast.
            onMonitorCreateFailed(null);
        }

    }

    /**
     * Reads every TRIP monitor and picks the one matching this trip, with the same 1.0 argument
     * that onStart uses, so both find the same monitor. It then deletes that monitor through a
     * manager reporting to this activity, and onMonitorDeleteSuccess resets the views. When
     * nothing matches, no delete is made and no listener method runs.
     */
    private void removeMonitor() {
        // Captured here because inside the anonymous ReadListener below, this would refer to the
        // listener and not the activity.
        final MonitorManager.Listener activity = this;
        getDatabase().getMonitors()
                .read(
                        "type=?",
                        new String[]{Monitor.Type.TRIP.toString()},
                        new DatabaseThread.ReadListener<List<Monitor>>() {
                            @Override
                            public void dataRead(List<Monitor> monitors) {
                                Monitor monitor = MonitorManager.getMonitor(
                                        monitors,
                                        new TripSpecification(trip),
                                        1.0
                                );

                                if (monitor != null) {
                                    MonitorManager m = new MonitorManager(activity);
                                    m.delete(
                                            TripInfoActivity.this.getDatabase().getMonitors(),
                                            FirebaseAuth.getInstance(),
                                            monitor,
                                            true,
                                            TripInfoActivity.this.getApplicationContext()
                                    );
                                }
                            }
                        }
                );
    }

    /**
     * Marks the button busy, then asks MonitorManager to enable or disable mMonitor. The result
     * arrives in onMonitorUpdate, which clears the busy state. Callers only reach this method when
     * mMonitor is non-null.
     */
    private void setMonitorEnabled(boolean enable) {
        monitorButton.setInProgress(true);

        MonitorManager manager = new MonitorManager(this);
        manager.setEnabled(
                getDatabase().getMonitors(),
                FirebaseAuth.getInstance(),
                FirebaseDatabase.getInstance(),
                mMonitor,
                enable,
                getApplicationContext());
    }

    /**
     * Opens a share chooser with the destination name as the subject and the trip's text message
     * as the body. The text message includes the link, which onOptionsItemSelected makes sure
     * exists first.
     */
    private void doShareTrip() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, trip.getNameOfDestination());
        sendIntent.putExtra(Intent.EXTRA_TEXT, trip.getTextMessage(this));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.CHOSE_SHARE_TRIP_APP)));

        final Map<String, Object> params = new HashMap<>();
        params.put("from", trip.getNameOfOrigin());
        // The origin type comes from the first merged leg and the destination type from the last
        // one, so both calls need at least one merged leg.
        params.put("from_place_type", trip.getLegsMergeWalks().get(0).getOrigin().getType());
        params.put("to", trip.getNameOfDestination());
        params.put("to_place_type", trip.getLegsMergeWalks().get(trip.getLegsMergeWalks().size() - 1).getDestination().getType());
        params.put("departs", trip.getTimeOfDepartureTimeTable());
        params.put("arrives", trip.getTimeOfArrivalTimeTable());
    }

    /**
     * Returns the line numbers of positionLegs in the same order. A line appears as many times as
     * its leg is in the list.
     */
    private ArrayList<String> getBusPositionRouteNumbers() {
        ArrayList<String> positionLineNumberList = new ArrayList<>(positionLegs.size());
        for (final Leg leg : positionLegs) {
            positionLineNumberList.add(leg.getLineNumber());
        }
        return positionLineNumberList;
    }

    /**
     * Selects the button only when a matching alarm exists and is set. The label shows minutes
     * before departure as computed by the alarm, for example 10 gives "10 " followed by the
     * MINUTES_BEFORE text. It touches views, so createAlarm posts it to the main thread.
     */
    private void updateAlarmButton() {
        boolean isAlarmSet = tripAlarm != null && tripAlarm.isAlarmSet();

        alarmButton.setSelected(isAlarmSet);

        if (isAlarmSet) {
            // The departure is passed in milliseconds, and the alarm turns its own trigger time
            // into minutes before it.
            int minutesBefore = tripAlarm.getMinutesBefore(trip.getDepartureAsCalendar().getTimeInMillis());
            alarmSetting.setText(minutesBefore + " " + getResources().getString(R.string.MINUTES_BEFORE));
        } else {
            alarmSetting.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The worker thread starts first, so workHandler exists before any alarm can be created.
        // doSetUpActivity may finish the activity when the intent has no trip.
        super.onCreate(savedInstanceState);

        HandlerThread thread = new HandlerThread("trip-info-activity-worker", Thread.NORM_PRIORITY);
        thread.start();
        workHandler = new Handler(thread.getLooper());

        LanguageUtil.refresh(getBaseContext(), this);
        setTitle(R.string.TRIP_INFO);
        setContentView(R.layout.activity_trip_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        doSetUpActivity(savedInstanceState);

        // When the rating criterion is fetched, it is marked as having seen this screen and set as
        // this activity's result with RESULT_CANCELED. The caller receives it when this activity
        // finishes.
        RatingDataFetcher.getCriterion(getResApplication(), new RatingDataFetcher.CriterionListener() {
            @Override
            public void criterionFetched(RatingRequestCriterion ratingRequestCriterion) {
                ratingRequestCriterion.setHasSeenDetailsScreen(true);
                Intent intent = new Intent();
                intent.putExtra("rating_criterion", ratingRequestCriterion);
                setResult(RESULT_CANCELED, intent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the intro flag, the monitor and the alarm state are all
        // refreshed each time the screen comes back.
        hasShownMonitorInfo = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("tag_did_show_new_trip_monitor_intro", false);

        if (!hasShownMonitorInfo) {
            // Only asked when the preference hasn't recorded the tooltip. The listener may set the
            // flag from the stored row, and it also marks the read as answered.
            getDatabase().settings().read(17003, tripMonitorIntroShowListener);
        }

        getDatabase().getMonitors()
                .read(
                        "type=?",
                        new String[]{Monitor.Type.TRIP.toString()},
                        new DatabaseThread.ReadListener<List<Monitor>>() {
                            @Override
                            public void dataRead(List<Monitor> monitors) {
                                Monitor monitor = MonitorManager.getMonitor(
                                        monitors,
                                        new TripSpecification(trip),
                                        1.0
                                );

                                // An enabled ONCE monitor shows the single state, an enabled
                                // monitor of any other recurrence shows repeating, and a disabled
                                // monitor or no match shows off.
                                if (monitor != null) {
                                    mMonitor = monitor;
                                    if (monitor.isEnabled()) {
                                        switch (monitor.getRecurrence()) {
                                            case ONCE:
                                                updateMonitorViewsToSingle(allowRepeatingMonitor(), getDayType(trip.getDepartureAsCalendar()));
                                                break;
                                            default:
                                                updateMonitorViewsToRepeating(allowRepeatingMonitor(), getDayType(trip.getDepartureAsCalendar()));
                                                break;
                                        }
                                    } else {
                                        updateMonitorViewsToOff(allowRepeatingMonitor(), getDayType(trip.getDepartureAsCalendar()));
                                    }

                                } else {
                                    updateMonitorViewsToOff(allowRepeatingMonitor(), getDayType(trip.getDepartureAsCalendar()));
                                }

                            }
                        }
                );

        // Reads every stored trip alarm, with a null selection, and keeps the one matching this
        // trip. It then redraws the alarm button.
        getDatabase().tripAlarms().read(null, null, new DatabaseThread.ReadListener<List<TripMonitor>>() {
            @Override
            public void dataRead(List<TripMonitor> savedMonitors) {
                TripMonitorCollection monitors = new TripMonitorCollection(savedMonitors);
                tripAlarm = monitors.findMonitorMatching(trip);

                updateAlarmButton();

                long msToNow = Calendar.getInstance().getTimeInMillis();
                long msToDeparture = trip.getDepartureAsCalendar().getTimeInMillis();
                long msRemaining = msToDeparture - msToNow;

                // An alarm can only be set with more than five minutes left, which is 300000 ms.
                // With 4 minutes left, 240000 is not greater, so the button stays disabled.
                // doSetUpActivity disables it until this read decides.
                setAlarmButtonEnabled(msRemaining > 5 * 60 * 1000);

            }
        });
    }

    /**
     * Enables or disables the alarm button and gives the icon, the button text and the setting
     * text the same colour, blue when enabled and grey when not. The icon is tinted through a
     * MULTIPLY colour filter.
     */
    private void setAlarmButtonEnabled(boolean enabled) {
        alarmButton.setEnabled(enabled);
        int color = enabled ? getResources().getColor(R.color.true_blue) : getResources().getColor(R.color.medium_grey);
        alarmIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        alarmButton.setTextColor(color);
        alarmSetting.setTextColor(color);
    }

    /**
     * Offers remove along with single, and repeating too when the trip allows it. It preselects
     * the first choice and shows the single state on the button.
     */
    private void updateMonitorViewsToSingle(boolean allowRepeatingMonitor, DayType dayType) {
        if (allowRepeatingMonitor) {
            monitorCreateView.setChoices(MonitorCreateView.Choices.SINGLE_AND_REPEATING_AND_REMOVE, dayType);
        } else {
            monitorCreateView.setChoices(MonitorCreateView.Choices.SINGLE_AND_REMOVE, dayType);
        }
        monitorCreateView.setSelectedChoice(0);
        monitorButton.setToSingle();

    }

    /**
     * Same choice lists as the single state, but with the second choice preselected, which matches
     * onConfirmClicked's repeating branch. The button shows the trip's day type.
     */
    private void updateMonitorViewsToRepeating(boolean allowRepeatingMonitor, DayType dayType) {
        if (allowRepeatingMonitor) {
            monitorCreateView.setChoices(MonitorCreateView.Choices.SINGLE_AND_REPEATING_AND_REMOVE, dayType);
        } else {
            monitorCreateView.setChoices(MonitorCreateView.Choices.SINGLE_AND_REMOVE, dayType);
        }
        monitorCreateView.setSelectedChoice(1);
        monitorButton.setToRepeating(dayType);
    }

    /**
     * Off has no remove choice. It offers single, and repeating when allowed, with the first
     * choice preselected.
     */
    private void updateMonitorViewsToOff(boolean allowRepeatingMonitor, DayType dayType) {
        if (allowRepeatingMonitor) {
            monitorCreateView.setChoices(MonitorCreateView.Choices.SINGLE_AND_REPEATING, dayType);
        } else {
            monitorCreateView.setChoices(MonitorCreateView.Choices.SINGLE_ONLY, dayType);
        }
        monitorCreateView.setSelectedChoice(0);
        monitorButton.setToOff();
    }

    /**
     * Repeating monitors are offered unless the trip is an alternative to an invalid trip.
     */
    private boolean allowRepeatingMonitor() {
        return !trip.isAlternativeToInvalidTrip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the ticket icon to checked at full opacity, if the menu was ever inflated.
        setTicketIconChecked(true);
        // Nothing posts to the worker after this, so its thread ends here.
        workHandler.getLooper().quitSafely();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The set-up reads the trip from getIntent and adds its leg views anew, so the new intent
        // replaces the old one and the old trip's leg views go first.
        setIntent(intent);
        tripTrackLayout.removeAllViews();
        // There is no saved state for the new trip, so null goes through createMap to
        // mapMiniature.onCreate.
        doSetUpActivity(null);
    }

    private void doSetUpActivity(Bundle savedInstanceState) {
        // The trip is read fresh from the current intent. When it is missing, the method returns
        // before any view or listener is set up.
        trip = getIntent().getParcelableExtra(TRIP);
        if (trip == null) {
            Toast.makeText(this, R.string.ERROR_INTERNAL, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        getSupportActionBar().setSubtitle(DateUtil.formatDate(trip.getDepartureAsCalendar(), this));
        final ViewGroup rootLayout = (ViewGroup) findViewById(R.id.root_layout);

        bitmaps = new TrackMapBitmaps(this);

        // Runs once, after the first layout, because the listener removes itself. It decides
        // whether the monitor button is already visible without scrolling. scrollView is assigned
        // further down, but the layout pass comes after this method returns.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                monitorButtonInView = isMonitorButtonInView(rootLayout, scrollView.getScrollY());

                // Shows the tooltip only after the settings read has answered, the tooltip hasn't
                // been shown, and the button is in view.
                if (hasReadMonitorIntroShown && !hasShownMonitorInfo && monitorButtonInView) {

                    showMonitorInfo();
                }
            }
        });

        // Reads settings key 16. saveStateListener turns it into the ticket icon's checked state,
        // which has no effect until the menu exists.
        getDatabase().settings().read(16, saveStateListener);

        scrollView = (ObservableScrollView) findViewById(R.id.scrollview);
        // Returning true consumes the touch, so scrolling is blocked while lockScrollView is set.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return lockScrollView;
            }
        });
        scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean b, boolean b2) {
                int monitorButtonPos = (int) monitorButton.getY();

                // Example: with a root height of 1000 and a scroll of 200, the left side is 1200.
                // A button at y 1100 and 60 high needs more than 1220, so it is not in view. At a
                // scroll of 230, 1230 passes, and the button counts as in view.
                monitorButtonInView = (rootLayout.getHeight() + scrollY) > (monitorButtonPos + monitorButton.getHeight() * 2);

                if (hasReadMonitorIntroShown && !hasShownMonitorInfo && monitorButtonInView) {
                    lockScrollView = true;
                    // A zero-distance smooth scroll replaces any fling in progress, so the view
                    // stops where the button came into view while the tooltip opens.
                    scrollView.smoothScrollBy(0, 0);
                    monitorButtonInView = isMonitorButtonInView(rootLayout, scrollY);
                    showMonitorInfo();
                }
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });
        tripTrackLayout = (LinearLayout) findViewById(R.id.tripTrackLayout);

        monitorButton = (TripMonitorButton) findViewById(R.id.tripMonitorButton);
        monitorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The monitor popup grows from the centre of its own view.
                monitorPopup.popup(monitorCreateView.getWidth() / 2, monitorCreateView.getHeight() / 2, Popupable.DURATION_POPUP_MS);

            }
        });

        alarmIcon = (ImageView) findViewById(R.id.alarmIcon);
        alarmButton = (TextView) findViewById(R.id.alarmButton);
        alarmButton.setOnClickListener(alarmButtonListener);

        alarmSetting = (TextView) findViewById(R.id.alarmSetting);

        calendarButton = (TextView) findViewById(R.id.calendarButton);
        calendarButton.setOnClickListener(calendarButtonListener);

        // Needs tripTrackLayout, found just above, to add the leg views to.
        populateTripView();

        mapMiniature = (MapMiniature) findViewById(R.id.map_icon);
        // populateMap, reached from here, draws the markers with the bitmaps created earlier in
        // this method.
        createMap(savedInstanceState);

        mapOverlay = findViewById(R.id.mapOverlay);
        mapOverlayTitle = (TextView) findViewById(R.id.mapOverlayTitle);
        mapOverlayText = (TextView) findViewById(R.id.mapOverlayText);

        monitorCreateView = (MonitorCreateView) findViewById(R.id.monitorPopupView);
        monitorCreateView.setListener(monitorDialogListener);

        monitorPopup = new Popup(monitorCreateView);

        alarmPopupView = (AlarmCreateView) findViewById(R.id.alarmPopup);
        // Starts from the default lead time. The settings read of key 17002 just below replaces it
        // with the stored value when that value is positive.
        alarmPopupView.setMsBefore(TripMonitor.ALARM_TIMING_DEFAULT_MS);
        getDatabase().settings().read(17002, saveStateListener);
        alarmPopupView.setListener(alarmDialogListener);

        alarmPopup = new Popup(alarmPopupView);
        // After the alarm popup has opened, the scroll view is moved so the popup is in view.
        alarmPopup.setOnPoppedUpAction(popupEndAction);

        mapOverlayTitle = (TextView) findViewById(R.id.mapOverlayTitle);
        mapOverlayText = (TextView) findViewById(R.id.mapOverlayText);

        // BUS legs are fetched with true as the third argument whether hidden or not. Other legs
        // are fetched with false, and only when they are neither walks nor hidden. Each fetch
        // reports back to legDataFetchedListener. The transport type must be non-null for the
        // equals call.
        for (Leg leg : trip.getLegsMergeWalks()) {
            if (leg.getTransport().getType().equals("BUS")) {
                new LegDataFetcher(legDataFetchedListener).fetchMissingData(0, leg, true, getApplicationContext());
            } else if (!leg.isWalk() && !leg.hide()) {
                new LegDataFetcher(legDataFetchedListener).fetchMissingData(0, leg, false, getApplicationContext());
            }
        }

        // Stays disabled until onStart's alarm read checks the time left before departure.
        setAlarmButtonEnabled(false);

        // The id is null when the intent carries none. Sharing then saves a new trip link before
        // generating the URL.
        trip.setTripLinkId(getIntent().getStringExtra(TRIP_LINK_ID));

        parameters = getIntent().getParcelableExtra("search_trip_parameters");

        // A valid spec is stored as JSON under the "active_trip" preference. An invalid spec or
        // missing parameters are only recorded to Crashlytics, and set-up carries on.
        if (parameters != null) {
            TripSearchSpecification spec = new TripSearchSpecification(parameters);
            if (spec.isValidTripMonitor()) {

                String tspec = new Gson().toJson(spec);
                SharedPreferences.Editor editor = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext())
                        .edit();
                editor.putString("active_trip", tspec);
                editor.apply();
            } else {
                String tspec = new Gson().toJson(spec);
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Trip monitor cannot be set. Hiding button. " + tspec));
            }
        } else {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Parameters are null. Trip monitor cannot be set. Hiding button. "));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The calendar button is hidden once more than an hour has passed since arrival. With an
        // arrival at 10:00, at 11:01 the gap is 61 minutes, so it is hidden. Nothing here shows it
        // again.
        if (Calendar.getInstance().getTimeInMillis() - trip.getArrivalAsCalendar().getTimeInMillis() > DateUtils.HOUR_IN_MILLIS) {
            calendarButton.setVisibility(View.GONE);
        }
        slTicket = trip.getTicket();
    }

    @Override
    public void onBackPressed() {
        // Each open overlay is closed in the same press, whether it is the alarm popup, the
        // monitor popup or the tooltip. The activity only goes back when none of them was open.
        boolean aborted = false;

        if (alarmPopupView.getVisibility() == View.VISIBLE) {
            aborted = true;
            alarmPopup.collapseNow();
        }
        if (monitorCreateView.getVisibility() == View.VISIBLE) {
            aborted = true;
            monitorPopup.collapseNow();
        }
        if (monitorTooltip != null && monitorTooltip.isShowing()) {
            aborted = true;
            monitorTooltip.dismiss();
        }

        if (!aborted) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The popups see each touch first. If the monitor popup consumes it, the alarm popup and
        // normal dispatch never see it, and if the alarm popup consumes it, normal dispatch is
        // skipped.
        return monitorPopup.feedMotionEvent(event) || alarmPopup.feedMotionEvent(event) || super.dispatchTouchEvent(event);
    }

    /**
     * Adds a view for each merged leg that isn't hidden, and registers it in legViews for later
     * updates. A separator goes before every shown leg except the one at merged index 0. For
     * example, with legs [hidden, A, B], A still gets a separator at the top.
     */
    private void populateTripView() {
        if (trip == null) return;
        List<Leg> legs = trip.getLegsMergeWalks();
        for (int i = 0; i < legs.size(); i++) {
            Leg leg = legs.get(i);
            if (!leg.hide()) {
                LegView legView = new LegView(this);
                legView.setTerminalSelectedListener(terminalSelectedListener);
                legView.setRealtimeSelectedListener(realtimeSelectedListener);
                legView.setLegSelectedListener(legSelectedListener);
                legView.setWalkToListener(walkToListener);
                legView.setLeg(leg);

                if (i != 0) {
                    tripTrackLayout.addView(separatorView());
                }

                tripTrackLayout.addView(legView);
                legViews.put(leg, legView);
            }
        }
    }

    /**
     * Builds a full-width divider one_dp high, coloured light grey.
     */
    private View separatorView() {
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.one_dp));

        View view = new View(this);
        view.setLayoutParams(viewParams);
        view.setBackgroundColor(getResources().getColor(R.color.light_grey));
        return view;
    }

    /**
     * Writes the shown flag to preferences before showing the tooltip, so later starts skip it.
     * The tooltip sits below the monitor button, and dismissing it unlocks scrolling.
     */
    private void showMonitorInfo() {
        hasShownMonitorInfo = true;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext())
                .edit();
        editor.putBoolean("tag_did_show_new_trip_monitor_intro", true);
        editor.apply();
        monitorTooltip = new SimpleTooltip.Builder(this)
                .anchorView(monitorButton)
                .text(getResources().getString(R.string.MONITOR_TOOLTIP_TEXT))
                .textColor(getResources().getColor(R.color.white))
                .backgroundColor(getResources().getColor(R.color.true_blue_light))
                .arrowColor(getResources().getColor(R.color.true_blue_light))
                .gravity(Gravity.BOTTOM)
                .animated(true)
                .transparentOverlay(false)
                .onDismissListener(new SimpleTooltip.OnDismissListener() {
                    @Override
                    public void onDismiss(SimpleTooltip tooltip) {
                        lockScrollView = false;
                    }
                })
                .build();
        monitorTooltip.show();
    }

    /**
     * Builds the map only when Play services reports SUCCESS. Any exception during map creation or
     * population is recorded, and the map stays unrevealed because its visibility is set only
     * after success. Otherwise the services error dialog is shown. The map's onCreate is called in
     * every case.
     */
    private void createMap(Bundle savedInstanceState) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            try {
                mapMiniature.createMap(new GoogleMapOptions().mapType(GoogleMap.MAP_TYPE_NORMAL).mapToolbarEnabled(false));
                populateMap();
                mapMiniature.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            // Uses request code 0 and no cancel listener.
            Dialog dialog = availability.getErrorDialog(this, status, 0, null);
            dialog.show();
        }

        mapMiniature.onCreate(savedInstanceState);
    }

    /**
     * Fits the camera to the trip's bounds, then draws every leg that already has intermediate
     * stops and an attached track. It ends with a flag marker at the last merged leg's
     * destination, so it needs at least one merged leg.
     */
    private void populateMap() {
        if (trip != null) {
            Location tripDestination = trip.getLegsMergeWalks().get(trip.getLegsMergeWalks().size() - 1).getDestination();
            LatLngBounds bounds = trip.getBounds();
            mapMiniature.setCameraBounds(bounds);

            MapsInitializer.initialize(getApplicationContext());

            List<Leg> legsMergeWalks = trip.getLegsMergeWalks();
            for (int i = 0; i < legsMergeWalks.size(); i++) {
                Leg leg = legsMergeWalks.get(i);

                if (leg.getIntermediateStops() != null && leg.didAttachTrack()) {
                    addLegDetails(leg);
                }
            }
            // The destination marker is centred on its point and drawn with the given colours and
            // drawable, with no letter.
            mapMiniature.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(tripDestination.getLatLng())
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmaps.getStopMarkerBitmap(16, 0xFF000000, 0xFFFFFFFF, "", R.drawable.ic_malflagga)))
            );
        }
    }

    /**
     * Called from populateMap and each time leg details are fetched. Stops and the track are
     * copied onto every raw leg with the same journey detail reference, so
     * trip.areAllLineMapsAttached can see them. The leg view gets the stops and a clickable
     * transport. The map gets an origin marker and a polyline in the leg's colour.
     */
    private void addLegDetails(Leg leg) {
        // With null stops nothing happens, not even the marker or the polyline. An empty list
        // skips only the copy and the insert.
        if (leg.getIntermediateStops() == null) return;
        if (leg.getIntermediateStops().size() > 0) {
            for (Leg l : trip.getLegs()) {
                if (l.getJourneyDetailRef().equals(leg.getJourneyDetailRef())) {
                    l.setIntermediateStops(leg.getIntermediateStops());
                    l.attachTrack(leg.getTrack());
                }
            }
            // Only legs that populateTripView added, the ones not hidden, have a view in legViews.
            // A hidden leg, such as a hidden bus leg that is still fetched, only gets its map parts.
            if (legViews.containsKey(leg)) legViews.get(leg).insertIntermediateStops(leg.getIntermediateStops(), leg.isCancelled());
        }
        if (legViews.containsKey(leg)) legViews.get(leg).setTransportClickable(true);
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            MapsInitializer.initialize(getApplicationContext());
            mapMiniature.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(leg.getOrigin().getLatLng())
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmaps.getStopMarkerBitmap(16, leg.getColor(), 0xFFFFFFFF, leg.getTransport().getIconLetter(), 0)))

            );
            // Each track position becomes one point of a 12-pixel geodesic line.
            PolylineOptions line = new PolylineOptions().width(12).color(leg.getColor()).geodesic(true);
            for (Position pos : leg.getTrack()) {
                line.add(pos.getLatLng());
            }
            mapMiniature.addPolyline(line);
            // The camera is refit and the map becomes clickable only once every line map is
            // attached, so earlier taps on the map have no handler.
            if (trip.areAllLineMapsAttached()) {
                mapMiniature.setCameraBounds(trip.getBounds());
                mapMiniature.setOnClickListener(mapClickListener);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is shown when there is no trip.
        if (trip == null) {
            return false;
        }
        getMenuInflater().inflate(R.menu.menu_display_trip, menu);

        ticketItem = menu.findItem(R.id.action_hide_ticket);
        return true;
    }

    private void setTicketIconChecked(boolean checked) {
        if (ticketItem != null) {
            ticketItem.setChecked(checked);

            // Checked draws the icon at full alpha 255, and unchecked at 185, which is about 73
            // percent opacity.
            ticketItem.getIcon().setAlpha(ticketItem.isChecked() ? 255 : 185);
        }
    }

    /**
     * Asks for confirmation first. On OK it opens the app for the package in the check when a
     * launch intent exists for it, and otherwise opens that app's store page. Cancel just closes
     * the dialog.
     */
    private void onBuySlTicket() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TripInfoActivity.this);
        builder.setTitle(getString(R.string.PLANNER_ON_PRESS_BUY_TITLE));
        builder.setMessage(getString(R.string.BUY_TICKETS_SUBTITLE));

        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (getPackageManager().getLaunchIntentForPackage("com.talridor.travis") != null) {
                    TicketUtil.openTravisApp(TripInfoActivity.this);
                } else {
                    TicketUtil.openTravisStorePage(TripInfoActivity.this);
                }
            }
        });

        builder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        builder.show();

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                        // Navigate up to the closest parent
                        .startActivities();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, upIntent);
            }
            return true;
        }
        if (id == R.id.action_hide_ticket) {
            onBuySlTicket();
        }
        // The share item is disabled and a progress sheet is shown while the link is prepared.
        // There are three paths: an existing link shares at once; an existing link id only needs a
        // URL generated; otherwise the trip link is saved first and then generated. Each
        // completion or failure enables the item again.
        if (id == R.id.action_share_trip) {
            item.setEnabled(false);
            bottomSheetProgress = new BottomSheetProgressFragment();
            bottomSheetProgress.show(getSupportFragmentManager(), bottomSheetProgress.getTag());
            if (trip.hasLink()) {
                doShareTrip();
                bottomSheetProgress.dismiss();
                item.setEnabled(true);
                return super.onOptionsItemSelected(item);
            } else if (trip.hasTripLinkId()) {
                generateTripLink(trip.getTripLinkId(), trip, item);
                return super.onOptionsItemSelected(item);
            }

            TripLinkDataSaver.TripLinkSaverListener listener = new TripLinkDataSaver.TripLinkSaverListener() {
                @Override
                public void onTripLinkSaved(String tripLinkId, Trip trip) {
                    generateTripLink(tripLinkId, trip, item);
                }

                @Override
                public void onFailure() {
                    item.setEnabled(true);
                    dismissBottomSheetIfAdded();
                    Toast.makeText(TripInfoActivity.this, R.string.SHARE_LINK_CREATION_FAILED, Toast.LENGTH_LONG).show();
                    // The failure is recorded as a FirebaseAuthException carrying the message
                    // given.
                    FirebaseCrashlytics.getInstance().recordException(new FirebaseAuthException("", "Share link could not be created. Failed to authorize with Firebase."));
                }
            };
            // The search parameters are saved with the trip, and may be null.
            new TripLinkDataSaver(listener).saveTripLink(FirebaseAuth.getInstance(), FirebaseDatabase.getInstance(), trip, parameters);

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On success the URL is stored on the activity's trip, not on the trip passed to the callback,
     * and then shared, so later shares take the hasLink path. On failure it enables the item
     * again, dismisses the progress sheet and shows a short error toast.
     */
    private void generateTripLink(String tripLinkId, Trip trip, final MenuItem item) {
        TripLinkGenerator generator = new TripLinkGenerator(new TripLinkGenerator.TripLinkGeneratorListener() {
            @Override
            public void onTripLinkGenerated(String url, Trip trip) {
                item.setEnabled(true);

                TripInfoActivity.this.trip.setLink(url);

                doShareTrip();

                dismissBottomSheetIfAdded();
            }

            @Override
            public void onTripLinkGenerationFailed(Trip trip) {
                item.setEnabled(true);
                dismissBottomSheetIfAdded();
                Toast.makeText(getApplicationContext(), getString(R.string.ERROR_HEADER), Toast.LENGTH_SHORT).show();
            }
        });

        generator.generateTripLink(0, tripLinkId, trip);
    }

    private void dismissBottomSheetIfAdded() {
        // Only dismisses a sheet that is still attached. Dismissing with state loss allowed works
        // even after the activity's state has been saved. It needs the sheet created by the share
        // path.
        if (bottomSheetProgress.isAdded()) {
            bottomSheetProgress.dismissAllowingStateLoss();
        }
    }

    private void createAlarm(long triggerAt) {
        if (tripAlarm != null) {
            // Any existing alarm for this trip is deleted and unscheduled first, so at most one
            // reminder stays stored and pending for this activity's tripAlarm. The delete reaches
            // the database thread before the write below.
            getDatabase().tripAlarms().delete(tripAlarm);
            unscheduleAlarm();
        }
        workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                tripAlarm = TripMonitor.alarm(
                        new TripSearchSpecification(parameters),
                        new TripSpecification(trip),
                        triggerAt,
                        gson.toJson(trip, Trip.class),
                        gson.toJson(trip.getLegsMergeWalks()),
                        trip.getDepartureAsCalendar().getTimeInMillis(),
                        trip.getArrivalAsCalendar().getTimeInMillis()
                );

                getDatabase().tripAlarms().write(tripAlarm, new DatabaseThread.WriteListener<TripMonitor>() {
                    @Override
                    public void dataWritten(TripMonitor savedAlarm) {
                        tripAlarm = savedAlarm;
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        String reminderDetails = trip.getReminderDetails(getApplicationContext());
                        int id = (int) tripAlarm.getId();
                        // The same int cast of the stored id names both the pending intent and the
                        // schedule, and unscheduleAlarm uses the same cast to cancel it.
                        PendingIntent intent = TripReminderReceiver.createIntent(getApplicationContext(), reminderDetails, tripAlarm.getSearchAsJSON(), tripAlarm.getTripJson(), id, false);

                        long timeNow = Calendar.getInstance().getTimeInMillis();
                        // Example: with departure at 12:00 and 600000 ms before, triggerAt is
                        // 11:50. At 11:30 timeDiff is 1200000, so the alarm is set 20 minutes
                        // ahead on the elapsed-realtime clock, which wall-clock changes don't
                        // move.
                        long timeDiff = triggerAt - timeNow;

                        AlarmScheduler alarm = AlarmScheduler.INSTANCE;
                        alarm.scheduleAtTime(alarmManager, intent, TripReminderReceiver.class, id, SystemClock.elapsedRealtime() + timeDiff);

                        // The button is redrawn through runOnUiThread, because views may only be
                        // touched on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateAlarmButton();
                            }
                        });
                    }
                });
            }
        }, ANIMATION_DELAY_MS);
    }

    /**
     * Unschedules and clears tripAlarm only after the database confirms the delete. With no alarm,
     * nothing happens.
     */
    private void removeAlarm() {
        if (tripAlarm != null) {
            getDatabase().tripAlarms().delete(tripAlarm, new DatabaseThread.DeleteSingleListener<TripMonitor>() {
                @Override
                public void dataDeleted(TripMonitor deleted) {
                    unscheduleAlarm();
                }
            });
        }
    }

    /**
     * Needs a non-null tripAlarm for its id, which every caller checks first. It cancels the
     * reminder, drops the field and redraws the button.
     */
    private void unscheduleAlarm() {
        AlarmScheduler alarm = AlarmScheduler.INSTANCE;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        alarm.unschedule(this, alarmManager, TripReminderReceiver.class, (int) tripAlarm.getId());
        tripAlarm = null;
        updateAlarmButton();
    }

    /**
     * Weekday is checked first, then Saturday, then Sunday. A date matching none of them gives
     * UNKNOWN.
     */
    private DayType getDayType(Calendar cal) {
        DayType res = DayType.UNKNOWN;

        if (DateUtil.isWeekday(cal)) {
            res = DayType.WEEKDAY;
        } else if (DateUtil.isSaturday(cal)) {
            res = DayType.SATURDAY;
        } else if (DateUtil.isSunday(cal)) {
            res = DayType.SUNDAY;
        }

        return res;
    }

    /**
     * Same test as the scroll callback in doSetUpActivity: the bottom of the visible window must
     * pass the button's top plus twice its height.
     */
    private boolean isMonitorButtonInView(ViewGroup rootLayout, int scrollY) {
        return (rootLayout.getHeight() + scrollY) > ((int) monitorButton.getY() + monitorButton.getHeight() * 2);
    }

    /**
     * Details go straight into addLegDetails. A failed details fetch is only logged, so that leg
     * keeps no track on the map.
     */
    private LegDataFetcher.LegDataFetchedListener legDataFetchedListener = new LegDataFetcher.LegDataFetchedListener() {
        @Override
        public void legDetailsFetched(int errorCode, Leg leg) {
            addLegDetails(leg);
        }

        @Override
        public void failedToFetchLegDetails(int errorCode, Leg leg) {
            Log.d("TripInfoActivity", "Failed to fetch leg details for leg " + leg);
        }

        @Override
        public void legVehiclePositionsFetched(int errorCode, Leg leg, List<VehiclePosition> vehiclePositions) {
            // A leg counts once any of its positions is less than two minutes, 120000 ms, old. A
            // position 90 seconds old gives 90000 and qualifies. The loop stops at the first such
            // position. An empty list adds nothing.
            long timeNow = System.currentTimeMillis();

            boolean didFindRecentPosition = false;
            for (VehiclePosition pos : vehiclePositions) {
                long diff = timeNow - pos.getTimestamp();
                if (diff < 2 * DateUtils.MINUTE_IN_MILLIS) {
                    didFindRecentPosition = true;
                    break;
                }
            }

            if (didFindRecentPosition) {
                positionLegs.add(leg);
                if (legViews.containsKey(leg)) legViews.get(leg).setPositioningAvailable(true);
                mapOverlay.setVisibility(View.VISIBLE);
                mapOverlayTitle.setVisibility(View.VISIBLE);
                mapOverlayText.setVisibility(View.VISIBLE);

                // The overlay text is rebuilt from every position leg each time, as the prompt, a
                // space, then the line numbers joined by commas, for example "4, 176".
                StringBuilder builder = new StringBuilder(getText(R.string.TAP_TO_SHOW_BUS_XYZ).toString() + " ");
                for (int i = 0; i < positionLegs.size(); ++i) {
                    if (i == 0) {
                        builder.append(positionLegs.get(0).getLineNumber());
                    } else {
                        builder.append(", ").append(positionLegs.get(i).getLineNumber());
                    }

                }
                mapOverlayText.setText(builder.toString());
            }

        }

        // A failed position fetch leaves the leg out of positionLegs.
        @Override
        public void failedToFetchVehiclePositions(int errorCode, Leg leg) {

        }
    };

    private LegView.TerminalSelectedListener terminalSelectedListener = new LegView.TerminalSelectedListener() {
        @Override
        public void terminalSelected(Terminal terminal) {
            String name = terminal.name;
            // The first stop point is shown when the terminal has any, otherwise an empty string.
            String stopPoint = terminal.stops != null && !terminal.stops.isEmpty() ? terminal.stops.get(0) : "";

            // This sets this activity's own title as well, before the PDF viewer opens with the
            // terminal's name, stop info and link.
            setTitle(getResources().getText(R.string.TERMINAL_MAP));
            String info = getResources().getText(R.string.STOP_POINT) + " " + stopPoint;
            Intent intent = new Intent(getApplicationContext(), PdfViewerActivity.class);
            intent.putExtra("DATA_PDF_URL", new PdfUrl(name, info, terminal.link, getResources().getColor(R.color.white)));
            startActivity(intent);
        }
    };

    private LegView.RealtimeSelectedListener realtimeSelectedListener = new LegView.RealtimeSelectedListener() {
        @Override
        public void showRealtimeView(Location location, String transportType, String lineNumber) {
            // MainActivity gets extras naming the fragment to open and the stop, transport type
            // and line to show.
            Intent intent = new Intent(TripInfoActivity.this, MainActivity.class);
            intent.putExtra("key_fragment_name", "DeparturesFragment");
            intent.putExtra("key_journey_point", location);
            intent.putExtra("key_transport_type", transportType);
            intent.putExtra("key_line_number", lineNumber);
            TripInfoActivity.this.startActivity(intent);
        }
    };

    private LegView.LegSelectedListener legSelectedListener = new LegView.LegSelectedListener() {
        @Override
        public void legSelected(Leg leg) {
            Intent intent = new Intent(getApplicationContext(), TrackMapActivity.class);
            intent.putExtra("data_trip", trip);
            // The index is in the merged leg list, which is the list the map screen is given.
            // indexOf gives -1 if the leg isn't found. The same value goes into both the leg index
            // and the followed index.
            int selectedLegIndex = trip.getLegsMergeWalks().indexOf(leg);
            intent.putExtra("data_leg_index", trip.getLegsMergeWalks().indexOf(leg));
            intent.putExtra("data_followed_leg_index", selectedLegIndex);

            ArrayList<String> positionRouteNumbers = getBusPositionRouteNumbers();
            intent.putStringArrayListExtra("data_bus_position_routes", positionRouteNumbers);

            startActivity(intent);
        }
    };

    private LegView.WalkToListener walkToListener = new LegView.WalkToListener() {
        @Override
        public void walkTo(Leg leg) {
            // The URL carries start and end coordinates, each followed by a label in parentheses,
            // and "mode=w" for walking. When no app can open it, the error is only logged and
            // recorded.
            String startCoordinates = leg.getDepartureLatitude() + "," + leg.getDepartureLongitude();
            String endCoordinates = leg.getArrivalLatitude() + "," + leg.getArrivalLongitude();

            String startLabel = "(" + leg.getOrigin() + ")";
            String endLabel = "(" + leg.getDestinationName() + ")";

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?" +
                            "saddr=" + startCoordinates + startLabel +
                            "&daddr=" + endCoordinates + endLabel + "&mode=w")
            );
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

    };

    private View.OnClickListener mapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getApplicationContext(), TrackMapActivity.class);
            intent.putExtra("data_trip", trip);

            // Follow the earliest leg that has vehicle positions
            int followedLegIndex = -1;
            for (Leg positionLeg : positionLegs) {
                int index = trip.getLegsMergeWalks().indexOf(positionLeg);
                if (followedLegIndex == -1 || index < followedLegIndex) {
                    followedLegIndex = index;
                }
            }

            ArrayList<String> positionRouteNumbers = getBusPositionRouteNumbers();
            intent.putStringArrayListExtra("data_bus_position_routes", positionRouteNumbers);
            intent.putExtra("data_followed_leg_index", followedLegIndex);
            startActivity(intent);
        }
    };

    private View.OnClickListener calendarButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The event spans the real-time departure to the real-time arrival, titled with the
            // destination, and the description carries the trip text. It opens in the calendar's
            // edit screen rather than being inserted directly.
            Calendar depCal = DateUtil.getCalendar(trip.getDateOfDeparture(), trip.getTimeOfDepartureRealTime());
            Calendar arrCal = DateUtil.getCalendar(trip.getDateOfArrival(), trip.getTimeOfArrivalRealTime());

            Intent intent = new Intent(Intent.ACTION_EDIT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, depCal.getTimeInMillis())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, arrCal.getTimeInMillis())
                    .putExtra(CalendarContract.Events.TITLE, getResources().getString(R.string.TO) + " " + trip.getNameOfDestination())
                    .putExtra(CalendarContract.Events.DESCRIPTION, trip.getTextMessage(TripInfoActivity.this))
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, trip.getNameOfOrigin())
                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
            v.getContext().startActivity(intent);
        }
    };

    private View.OnClickListener alarmButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is set again on each click. It opens the popup from a point half-way
            // across the view, at y 0, or at -t when the view's top is above the screen; a top of
            // -40 gives y 40.
            alarmPopupView.setOnReadyToPopListener(new AlarmCreateView.OnReadyToPopListener() {
                @Override
                public void onReadyToPop(AlarmCreateView view, int l, int t, int r, int b, int virtKeyboardLeft, int virtKeyboardTop, int virtKeyboardRight, int virtKeyboardBottom) {
                    int yMax = t < 0 ? -t : 0;

                    int circleX = (r / 2);
                    int circleY = yMax;

                    alarmPopup.popup(circleX, circleY, Popupable.DURATION_POPUP_MS);

                }
            });

            long currTimestamp = Calendar.getInstance().getTimeInMillis();
            long departureTimestamp = trip.getDepartureAsCalendar().getTimeInMillis();

            // Offers lead times that still fit between now and departure. The off option appears
            // only when an alarm is already set.
            List<Long> options = TripAlarm.getTimeBeforeOptions(currTimestamp, departureTimestamp);

            alarmPopupView.setHasOffOption(tripAlarm != null && tripAlarm.isAlarmSet());
            alarmPopupView.setAlarmTimings(options);

        }
    };

    private AlarmCreateView.OnDoneListener alarmDialogListener = new AlarmCreateView.OnDoneListener() {
        @Override
        public void onConfirm(AlarmCreateView view, boolean enable, long msBefore) {
            // The popup is collapsed first, and createAlarm's delayed worker runs only after it.
            alarmPopup.collapseNow();
            if (enable) {
                Map<String, String> params = new HashMap<>();
                params.put("triggerMinutesBefore", "" + msBefore / 60000);

                // The trigger time is departure minus the chosen lead time. The lead time is
                // stored under settings key 17002, so saveStateListener preselects it next time.
                long triggerAt = trip.getDepartureAsCalendar().getTimeInMillis() - msBefore;
                createAlarm(triggerAt);
                getDatabase().settings().write(new SaveState(17002, String.valueOf(msBefore)));
            } else {
                // Turning the alarm off also resets the popup to the default lead time.
                removeAlarm();

                alarmPopupView.setMsBefore(TripMonitor.ALARM_TIMING_DEFAULT_MS);
            }
        }

        @Override
        public void onCancel(AlarmCreateView view) {
            alarmPopup.collapseNow();
        }
    };

    private MonitorCreateView.MonitorCreateViewListener monitorDialogListener = new MonitorCreateView.MonitorCreateViewListener() {

        @Override
        public void onConfirmClicked(MonitorCreateView view, int choiceIndex) {
            monitorPopup.collapseNow();
            if (choiceIndex == 0) { // Single trip
                if (mMonitor == null) {
                    // With no monitor yet, it counts the stored ONCE trip monitors. At
                    // MAX_ONCE_TRIPS or more, a toast refuses the new one.
                    getDatabase().getMonitors()
                            .read(
                                    "type=? AND recurrence=?",
                                    new String[]{Monitor.Type.TRIP.toString(), Monitor.Recurrence.ONCE.toString()},
                                    new DatabaseThread.ReadListener<List<Monitor>>() {
                                        @Override
                                        public void dataRead(List<Monitor> monitors) {
                                            if (monitors.size() >= Monitor.MAX_ONCE_TRIPS) {
                                                Toast.makeText(getApplicationContext(), TripInfoActivity.this.getString(R.string.MONITOR_LIMIT_PROBLEM_ONE_TIME, Monitor.MAX_ONCE_TRIPS), Toast.LENGTH_LONG).show();
                                            } else {
                                                // create
                                                Leg firstLeg = trip.getLegs().get(0);
                                                // The first raw leg's date and timetable time are
                                                // joined and parsed with the default time zone. Only
                                                // a departure still in the future creates a monitor.
                                                // A parse failure is only printed, so nothing is
                                                // created and no toast is shown.
                                                String dateStr = firstLeg.getDateOfDeparture() + "T" + firstLeg.getTableTimeOfDeparture();

                                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                                                try {
                                                    if (formatter.parse(dateStr).after(new Date())) {
                                                        monitorButton.setInProgress(true);
                                                        createMonitor(Monitor.Type.TRIP, Monitor.Recurrence.ONCE);
                                                    } else {
                                                        Toast.makeText(getApplicationContext(), R.string.MONITOR_TRIP_STARTED_ERROR, Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                            );
                } else {
                    // An existing ONCE monitor that is paused is only re-enabled, and an enabled
                    // one needs nothing. Otherwise it is deleted and a ONCE monitor is created in
                    // its place.
                    if (mMonitor.getRecurrence() != Monitor.Recurrence.ONCE) {
                        // The button stays busy from here until the delete and then the create
                        // finish. This listener handles only the delete, while createMonitor
                        // reports to the activity itself.
                        monitorButton.setInProgress(true);

                        // make sure dangling repeating monitors get removed
                        MonitorManager manager = new MonitorManager(new MonitorManager.Listener() {
                            @Override
                            public void onMonitorCreateSuccess(Monitor monitor) {

                            }

                            @Override
                            public void onMonitorCreateFailed(Exception e) {

                            }

                            @Override
                            public void onMonitorDeleteSuccess(Monitor monitor) {
                                createMonitor(Monitor.Type.TRIP, Monitor.Recurrence.ONCE);
                            }

                            @Override
                            public void onMonitorDeleteFailed(Exception e) {
                                monitorButton.setInProgress(false);
                            }

                            @Override
                            public void onMonitorUpdate(Monitor monitor) {

                            }
                        });
                        manager.delete(
                                TripInfoActivity.this.getDatabase().getMonitors(),
                                FirebaseAuth.getInstance(),
                                mMonitor,
                                true,
                                TripInfoActivity.this.getApplicationContext()
                        );

                    } else if (!mMonitor.isEnabled()) {
                        setMonitorEnabled(true);
                    }
                }
            } else if (choiceIndex == 1) { // repeating
                // A stored WORKDAY monitor is enabled instead of being created again.
                if (mMonitor != null && mMonitor.getRecurrence() == Monitor.Recurrence.WORKDAY) { // if recurring trip exists, enable
                    setMonitorEnabled(true);
                } else {
                    // Replace a monitor of another recurrence with a workday one
                    if (mMonitor != null) {
                        // The old monitor is deleted first, and only a successful delete goes on
                        // to create the WORKDAY monitor. A failed delete just clears the busy
                        // state.
                        monitorButton.setInProgress(true);
                        MonitorManager manager = new MonitorManager(new MonitorManager.Listener() {
                            @Override
                            public void onMonitorCreateSuccess(Monitor monitor) {

                            }

                            @Override
                            public void onMonitorCreateFailed(Exception e) {

                            }

                            @Override
                            public void onMonitorDeleteSuccess(Monitor monitor) {
                                createMonitor(Monitor.Type.TRIP, Monitor.Recurrence.WORKDAY);
                            }

                            @Override
                            public void onMonitorDeleteFailed(Exception e) {
                                monitorButton.setInProgress(false);
                            }

                            @Override
                            public void onMonitorUpdate(Monitor monitor) {

                            }
                        });
                        manager.delete(getDatabase().getMonitors(), FirebaseAuth.getInstance(), mMonitor, true, getApplicationContext());
                    } else { // Create a new One if none exists
                        getDatabase().getMonitors()
                                .read(
                                        "type=? AND recurrence=?",
                                        new String[]{Monitor.Type.TRIP.toString(), Monitor.Recurrence.WORKDAY.toString()},
                                        new DatabaseThread.ReadListener<List<Monitor>>() {
                                            @Override
                                            public void dataRead(List<Monitor> monitors) {
                                                // The same limit check as the single path, against
                                                // MAX_REPEATING_TRIPS stored WORKDAY monitors.
                                                if (monitors.size() >= Monitor.MAX_REPEATING_TRIPS) {
                                                    Toast.makeText(getApplicationContext(), TripInfoActivity.this.getString(R.string.MONITOR_LIMIT_PROBLEM_REPEATING, Monitor.MAX_REPEATING_TRIPS), Toast.LENGTH_LONG).show();
                                                } else {
                                                    monitorButton.setInProgress(true);
                                                    createMonitor(Monitor.Type.TRIP, Monitor.Recurrence.WORKDAY);
                                                }
                                            }
                                        }
                                );
                    }
                }
            } else if (choiceIndex == 2) { // off

                // The delete is looked up and run asynchronously. The button shows progress until
                // onMonitorDeleteSuccess resets it.
                removeMonitor();

                monitorButton.setInProgress(true);
            }
        }

        @Override
        public void onCancelClicked(MonitorCreateView view) {
            monitorPopup.collapseNow();
        }
    };

    private Runnable popupEndAction = new Runnable() {
        @Override
        public void run() {
            // Scrolls so that the alarm popup is fully visible, with the small vertical spacing as
            // margin above and below.
            ScrollViews.adjustScrollToView(
                    scrollView,
                    alarmPopupView,
                    getResources().getDimension(R.dimen.vertical_spacing_small),
                    getResources().getDimension(R.dimen.vertical_spacing_small)
            );

        }
    };

    /**
     * Shared by the reads of keys 16 and 17002, switching on the key that came back. A null result
     * means nothing is stored and is ignored. A non-positive stored lead time falls back to the
     * default.
     */
    private DatabaseThread.ReadSingleListener<SaveState> saveStateListener = new DatabaseThread.ReadSingleListener<SaveState>() {
        @Override
        public void dataRead(SaveState saveState) {
            if (saveState == null) {
                return;
            }

            switch (saveState.getKey()) {
                case 16:
                    boolean shouldHide = saveState.getBooleanValue();
                    setTicketIconChecked(shouldHide);
                    break;
                case 17002:
                    long msBefore = saveState.getLongValue();
                    alarmPopupView.setMsBefore(msBefore > 0 ? msBefore : TripMonitor.ALARM_TIMING_DEFAULT_MS);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the settings row read in onStart. A stored row overrides the flag, and the read is
     * marked answered. The tooltip is then shown if the button was already in view, which covers a
     * first layout that finished before this answer came back.
     */
    private DatabaseThread.ReadSingleListener<SaveState> tripMonitorIntroShowListener = new DatabaseThread.ReadSingleListener<SaveState>() {
        @Override
        public void dataRead(SaveState data) {
            if (data != null) {
                hasShownMonitorInfo = data.getBooleanValue();
            }
            hasReadMonitorIntroShown = true;
            if (!hasShownMonitorInfo && monitorButtonInView) {
                showMonitorInfo();
            }
        }
    };

    /**
     * The new monitor replaces mMonitor. ONCE shows the single state, and every other recurrence
     * shows the repeating state.
     */
    @Override
    public void onMonitorCreateSuccess(Monitor monitor) {
        mMonitor = monitor;
        monitorButton.setInProgress(false);
        Toast.makeText(getBaseContext(), R.string.TRIP_IS_NOW_WATCHED, Toast.LENGTH_SHORT).show();

        switch (monitor.getRecurrence()) {
            case ONCE:
                updateMonitorViewsToSingle(allowRepeatingMonitor(), getDayType(trip.getDepartureAsCalendar()));
                break;
            case WORKDAY:
            default:
                updateMonitorViewsToRepeating(allowRepeatingMonitor(), getDayType(trip.getDepartureAsCalendar()));
                break;
        }
    }

    /**
     * Resets the monitor views to off, clears the busy state and shows an error toast. A null
     * exception skips only the stack trace.
     */
    @Override
    public void onMonitorCreateFailed(Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
        updateMonitorViewsToOff(allowRepeatingMonitor(), getDayType(trip.getDepartureAsCalendar()));
        monitorButton.setInProgress(false);
        Toast.makeText(getBaseContext(), R.string.ERROR_INTERNAL, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears mMonitor and returns the views to off. Replacement deletes use their own listeners
     * and don't reach this method.
     */
    @Override
    public void onMonitorDeleteSuccess(Monitor monitor) {
        mMonitor = null;
        monitorButton.setInProgress(false);
        updateMonitorViewsToOff(allowRepeatingMonitor(), getDayType(trip.getDepartureAsCalendar()));
    }

    @Override
    public void onMonitorDeleteFailed(Exception e) {
        monitorButton.setInProgress(false);
    }

    /**
     * Clears the busy state, then redraws the views for ONCE or WORKDAY. Any other recurrence only
     * clears the busy state.
     */
    @Override
    public void onMonitorUpdate(Monitor monitor) {
        monitorButton.setInProgress(false);
        switch (monitor.getRecurrence()) {
            case ONCE:
                updateMonitorViewsToSingle(allowRepeatingMonitor(), getDayType(trip.getDepartureAsCalendar()));
                break;
            case WORKDAY:
                updateMonitorViewsToRepeating(allowRepeatingMonitor(), getDayType(trip.getDepartureAsCalendar()));
                break;
        }
    }
}
