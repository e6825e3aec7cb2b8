/*
 * Robolectric tests that feed push payloads straight into FCMService and check what comes out:
 * system notifications for trip and departure monitor messages, a local broadcast for compressed
 * vehicle positions, and a token written to the Firebase database after onNewToken. The monitor
 * tests first put a monitor in place through MonitorHost, either through the trip details popup or
 * by storing one directly, under the test's own messaging token. They then deliver a message
 * carrying that monitor's server id. BackendStub starts once for the class, and the default time
 * zone is set before each test and put back after it. Asynchronous results are awaited with
 * Host.waitFor before any assertion.
 */
package com.talridor.resistockholm.resistockholm.feature.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;
import com.talridor.resistockholm.resistockholm.Host;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Location;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.WatchUpdate;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Code;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.MonitorUpdateNotification;
import com.talridor.resistockholm.resistockholm.commonmodel.vehiclepositions.VehiclePositionMessage;
import com.talridor.resistockholm.resistockholm.commonservice.FCMService;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.activity.TrackMapActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.activity.TripInfoActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.LegView;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.TransportInfoCell;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.TripMonitorButton;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

import backendstub.BackendStub;

/** Push messages as Firebase delivers them to the app's FCMService, and a new messaging token. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Keeps the TimeZone returned by Host.lateMorning so restoreZone can reset the default after
     * each test.
     */
    private TimeZone zone;

    @BeforeClass
    public static void startBackend() {
        // Runs once before any test of this class, so every test talks to the same BackendStub.
        BackendStub.start();
    }

    @Before
    public void lateMorning() {
        zone = Host.lateMorning();
    }

    @After
    public void restoreZone() {
        // TimeZone.setDefault is JVM-wide, so without this reset a test's zone would carry into
        // the next test in the same run.
        TimeZone.setDefault(zone);
    }

    /** Hands the service a data message as Firebase does: the data keys beside Firebase's own. */
    private static void deliver(String from, String... data) {
        Bundle bundle = new Bundle();
        // The sender goes under "from" and the send time under "google.sent_time", both in the
        // same Bundle as the data keys, so RemoteMessage reads them as Firebase's own fields.
        bundle.putString("from", from);
        bundle.putLong("google.sent_time", System.currentTimeMillis());
        // The varargs are read as alternating key and value, so ("type", "trip", "id", X) becomes
        // type=trip and id=X; an odd count throws at data[i + 1].
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        // A new service is built and created for every delivery, and onMessageReceived runs on the
        // test thread instead of through Firebase.
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow NotificationManager returns every notification posted so far in this test's
        // application.
        return shadowOf(manager).getAllNotifications();
    }

    private static String text(Notification notification) {
        // Assumes the notification sets EXTRA_TEXT; one without it would throw a
        // NullPointerException here.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The screen a notification opens: the last intent of its back stack. */
    private static Intent opens(Notification notification) {
        // The saved intents of the content PendingIntent form a back stack, and the screen that
        // actually opens is the last one.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    /**
     * The token is set before the screen opens so that the monitor the popup creates is registered
     * under it.
     */
    private static TripInfoActivity monitoredTrip(String token) {
        Host.messagingToken(token);
        TripInfoActivity info = MonitorHost.tripDetails(MonitorHost.start(), MonitorHost.T_CENTRALEN, MonitorHost.RADIOHUSET);
        TripMonitorButton button = info.findViewById(R.id.tripMonitorButton);
        // The popup is used only after the button reports no monitor, and the wait for the single
        // state makes sure the monitor is stored locally before callers read
        // localMonitors().get(0).
        Host.waitFor(button::isOff);
        MonitorHost.choose(info, R.string.ONLY_ONE_TIME);
        Host.waitFor(button::isSingle);
        return info;
    }

    @Test
    public void tripMessageShowsNotificationsThatOpenTripDetails() {
        TripInfoActivity info = monitoredTrip("push-trip");
        Monitor monitor = MonitorHost.localMonitors().get(0);

        // An entry whose code the app does not know is skipped.
        deliver("123456789012", "type", "trip", "id", monitor.getServerId(), "data",
                "[{\"message\":\"New\",\"code\":99,\"value\":0,\"index\":0},"
                        + "{\"message\":\"Your trip arrives 5 minutes late\",\"code\":20,\"value\":5,\"index\":0},"
                        + "{\"message\":\"Bus 4 is cancelled\",\"code\":24,\"value\":0,\"index\":1}]");
        // Of the three entries, codes 20 and 24 give one notification each, so the wait is for
        // exactly two.
        Host.waitFor(() -> notifications().size() == 2);

        // The order of the manager's list is not relied on: the delay is picked by its text
        // starting with "Your", and the other notification is taken as the cancellation.
        Notification late = notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .startsWith("Your") ? notifications().get(0) : notifications().get(1);
        Notification cancelled = late == notifications().get(0) ? notifications().get(1) : notifications().get(0);
        assertEquals("Your trip arrives 5 minutes late", text(late));
        assertEquals(info.getString(R.string.app_name), late.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A delay carries no action buttons, which sets it apart from the cancellation checked
        // next.
        assertNull(late.actions);
        // A cancellation offers a search for alternatives.
        assertEquals("Bus 4 is cancelled", text(cancelled));
        assertEquals(info.getString(R.string.FIND_ALTERNATIVES), cancelled.actions[0].title.toString());

        // Opening the delay notification leads to TripInfoActivity with the monitored trip
        // parcelled under TRIP, and its destination shows it is the monitor's own trip.
        Intent details = opens(late);
        assertEquals(TripInfoActivity.class.getName(), details.getComponent().getClassName());
        Trip trip = details.getParcelableExtra(TripInfoActivity.TRIP);
        assertEquals("Radiohuset", trip.getNameOfDestination());
    }

    /** What each code of a trip message makes of the monitored trip (metro 14, then bus 4 to Radiohuset). */
    @Test
    public void tripNotificationsFollowTheCodes() {
        // The codes are passed to MonitorUpdateNotification.generateNotifications directly, so
        // titles, bodies, actions and priorities are checked without posting anything.
        TripInfoActivity info = monitoredTrip("push-codes");
        Monitor monitor = MonitorHost.localMonitors().get(0);
        Trip trip = monitor.getTrip();

        MonitorUpdateNotification notFound = notification(info, trip, monitor, Code.CodeTripNotFound, 0, 0);
        assertEquals(info.getString(R.string.TRIP_WAS_NOT_FOUND), notFound.getTitle());
        assertEquals(info.getString(R.string.SEARCH_TRIP), notFound.getActions().get(0));
        assertEquals(MonitorUpdateNotification.PRIORITY_VERY_HIGH, notFound.getPriority());

        MonitorUpdateNotification cancelled = notification(info, trip, monitor, Code.CodeTripCancelled, 0, 1);
        assertEquals(info.getString(R.string.CANCELLED_DEPARTURE), cancelled.getTitle());
        // Index 1 picks the trip's second leg, bus 4, so the body names " 4 from "; the body
        // itself is the assertion message so a failure shows it.
        assertTrue(cancelled.getBody(), cancelled.getBody().contains(" 4 from "));
        assertEquals(info.getString(R.string.FIND_ALTERNATIVES), cancelled.getActions().get(0));

        // A delay is told without actions; one minute is not told at all.
        assertEquals(MonitorUpdateNotification.PRIORITY_LOW,
                notification(info, trip, monitor, Code.CodeTripDelayed, 5, 0).getPriority());
        WatchUpdate minute = new WatchUpdate();
        minute.code = Code.CodeTripDelayed;
        minute.value = 1;
        // minute.idx is left at its default, and the same 0L is passed as in the helper.
        assertTrue(MonitorUpdateNotification.generateNotifications(info, trip, monitor, minute, 0L).isEmpty());
    }

    /**
     * Builds a WatchUpdate from the code, the value and the leg index idx, and insists on exactly
     * one notification, so a code that yields none or several fails here rather than in the
     * caller.
     */
    private static MonitorUpdateNotification notification(Context context, Trip trip, Monitor monitor, Code code,
                                                          int value, int index) {
        WatchUpdate update = new WatchUpdate();
        update.code = code;
        update.value = value;
        update.idx = index;
        List<MonitorUpdateNotification> notifications =
                MonitorUpdateNotification.generateNotifications(context, trip, monitor, update, 0L);
        assertEquals(1, notifications.size());
        return notifications.get(0);
    }

    @Test
    public void departureMessageOpensTheDeparturesOfTheStop() {
        Host.messagingToken("push-departure");
        // The departure monitor is stored directly instead of through the UI, under the same token
        // set just before.
        Monitor monitor = MonitorHost.store(MonitorHost.monitor(Monitor.Type.DEPARTURE, Monitor.Recurrence.ALWAYS,
                "departure-1", "push-departure"));

        deliver("123456789012", "type", "departure", "id", monitor.getServerId(), "data",
                "[{\"message\":\"14 to Mörby centrum is 4 minutes late\",\"code\":11,\"value\":4,\"index\":0}]");
        Host.waitFor(() -> notifications().size() == 1);

        Notification notification = notifications().get(0);
        assertEquals("14 to Mörby centrum is 4 minutes late", text(notification));
        Intent departures = opens(notification);
        // The notification opens MainActivity with the stop as a Location under
        // "key_journey_point". Building MainActivity from that intent lands on pager page 1, the
        // departures tab.
        assertEquals(MainActivity.class.getName(), departures.getComponent().getClassName());
        Location stop = departures.getParcelableExtra("key_journey_point");
        assertEquals("300109001", stop.id);
        assertEquals("T-Centralen", stop.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, departures).setup().get();
        assertEquals(1, main.<ViewPager>findViewById(R.id.pager).getCurrentItem());
    }

    @Test
    public void vehiclePositionMessageFeedsTheLiveMap() throws Exception {
        Host.messagingToken("push-vehicle");
        TripInfoActivity info = MonitorHost.tripDetails(MonitorHost.start(), MonitorHost.T_CENTRALEN, MonitorHost.RADIOHUSET);
        ViewGroup track = info.findViewById(R.id.tripTrackLayout);
        View transport = null;
        // Walks each LegView in the track layout, and every TransportInfoCell found overwrites
        // transport, so the one kept is the last, the final leg's.
        for (int i = 0; i < track.getChildCount(); i++) {
            if (track.getChildAt(i) instanceof LegView) {
                ViewGroup leg = (ViewGroup) track.getChildAt(i);
                for (int j = 0; j < leg.getChildCount(); j++) {
                    if (leg.getChildAt(j) instanceof TransportInfoCell) {
                        transport = leg.getChildAt(j);
                    }
                }
            }
        }
        // Copied to an effectively final local so that the method reference can capture it; if no
        // cell was found, bus is null and bus::isClickable throws at once.
        View bus = transport;
        Host.waitFor(bus::isClickable);
        bus.performClick();
        // Robolectric records the started activity instead of launching it, so TrackMapActivity is
        // built from that intent to be running when the position arrives.
        Intent map = shadowOf(info).getNextStartedActivity();
        assertEquals(TrackMapActivity.class.getName(), map.getComponent().getClassName());
        Robolectric.buildActivity(TrackMapActivity.class, map).setup();
        AtomicReference<VehiclePositionMessage> received = new AtomicReference<>();
        // The test's own receiver on ACTION_VEHICLE_POSITION catches what FCMService broadcasts
        // locally and keeps the parcel for the checks below.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.set(intent.getParcelableExtra(FCMService.KEY_VEHICLE_POSITION));
            }
        }, new IntentFilter(FCMService.ACTION_VEHICLE_POSITION));

        // One position as a JSON array; its "inv" 4711 and "route" "4" are what getVehicleId and
        // getRouteNumber must return below.
        String positions = "[{\"inv\":4711,\"route\":\"4\",\"end\":\"Radiohuset\",\"t\":" + System.currentTimeMillis()
                + ",\"lat\":\"59.3429\",\"lon\":\"18.0498\",\"s\":30}]";
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // The try block closes the GZIPOutputStream before toByteArray, and closing writes the
        // gzip trailer that a reader needs.
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(positions.getBytes(StandardCharsets.UTF_8));
        }
        // The compressed bytes go as Base64 without line breaks under "pos", sent from the
        // "/topics/4" topic, with the send time under "t".
        deliver("/topics/4", "pos", Base64.encodeToString(zipped.toByteArray(), Base64.NO_WRAP),
                "t", String.valueOf(System.currentTimeMillis()));
        Host.waitFor(() -> received.get() != null);

        assertEquals(4711, received.get().getVehicleId());
        assertEquals("4", received.get().getRouteNumber());
    }

    @Test
    public void newTokenIsStoredForTheSignedInUser() {
        MonitorHost.start();
        // The sign-in gives the uid whose users/<uid>/token node onNewToken is expected to fill.
        FirebaseAuth.getInstance().signInAnonymously();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        Robolectric.buildService(FCMService.class).create().get().onNewToken("fresh-token");

        AtomicReference<Object> stored = new AtomicReference<>();
        // Reads the node once. onCancelled does nothing, so a failed read leaves stored null, and
        // the wait then fails with Host.waitFor's AssertionError.
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("token")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        stored.set(snapshot.getValue());
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        Host.waitFor(() -> stored.get() != null);
        assertEquals("fresh-token", stored.get());
    }
}
