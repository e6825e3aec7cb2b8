/*
 * Robolectric tests of the monitor button on the trip details screen from T-Centralen to
 * Radiohuset, which creates, replaces, pauses and removes a trip's monitor. Each test opens the
 * screen under its own messaging token and waits for the button to report no monitor. It then
 * picks a popup entry through MonitorHost.choose. It checks the button state, the latest toast,
 * the local monitors and the server's list for that token, which MonitorHost.serverMonitors
 * returns as raw JSON matched by substring. The default time zone is set before each test and
 * restored after it.
 */
package com.talridor.resistockholm.resistockholm.feature.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.talridor.resistockholm.resistockholm.Host;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonservice.MonitorManager;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.activity.TripInfoActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.TripMonitorButton;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TimeZone;

import backendstub.BackendStub;

/** The trip monitor button on trip details: its popup creates, replaces and removes the trip's monitor. */
@RunWith(RobolectricTestRunner.class)
public class TripMonitorTest {

    /**
     * Keeps the zone returned by Host.lateMorning; restoring it matters most after
     * refusesATripThatHasStarted, which moves the default to GMT+14.
     */
    private TimeZone zone;

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Before
    public void lateMorning() {
        zone = Host.lateMorning();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Runs the app until the condition holds, telling the last toast if it does not. */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // Host.waitFor signals a timeout with an AssertionError. The rethrow keeps it as the cause
        // and adds the latest toast, since the app reports failures by toast; the text is null if
        // no toast was shown.
        try {
            Host.waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError("last toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
    }

    /**
     * The token is set before the screen opens so that every monitor the test creates is
     * registered under it.
     */
    private static TripInfoActivity details(String token) {
        Host.messagingToken(token);
        TripInfoActivity info = MonitorHost.tripDetails(MonitorHost.start(), MonitorHost.T_CENTRALEN, MonitorHost.RADIOHUSET);
        TripMonitorButton button = info.findViewById(R.id.tripMonitorButton);
        waitFor(button::isOff);
        return info;
    }

    @Test
    public void monitorsTheTripOnce() {
        TripInfoActivity info = details("trip-once");
        TripMonitorButton button = info.findViewById(R.id.tripMonitorButton);

        MonitorHost.choose(info, R.string.ONLY_ONE_TIME);
        waitFor(button::isSingle);

        assertEquals(info.getString(R.string.TRIP_IS_NOW_WATCHED), ShadowToast.getTextOfLatestToast());
        List<Monitor> stored = MonitorHost.localMonitors();
        assertEquals(1, stored.size());
        assertEquals(Monitor.Recurrence.ONCE, stored.get(0).getRecurrence());
        String server = MonitorHost.serverMonitors("trip-once");
        // The server list must hold the local monitor's server id with recurrence "once", which
        // shows the monitor reached the server as well as the local database.
        assertTrue(server, server.contains("\"id\":\"" + stored.get(0).getServerId() + "\""));
        assertTrue(server, server.contains("\"recurrence\":\"once\""));
    }

    @Test
    public void replacesTheMonitorByAWorkdayOneThenRemovesIt() {
        TripInfoActivity info = details("trip-workday");
        TripMonitorButton button = info.findViewById(R.id.tripMonitorButton);
        MonitorHost.choose(info, R.string.ONLY_ONE_TIME);
        waitFor(button::isSingle);
        // The one-time monitor's id is kept so the check below can prove the server dropped it
        // when the workday monitor replaced it.
        String onceId = MonitorHost.localMonitors().get(0).getServerId();

        MonitorHost.choose(info, R.string.REPEATING);
        waitFor(button::isRepeating);
        List<Monitor> stored = MonitorHost.localMonitors();
        assertEquals(1, stored.size());
        assertEquals(Monitor.Recurrence.WORKDAY, stored.get(0).getRecurrence());
        String server = MonitorHost.serverMonitors("trip-workday");
        assertFalse(server, server.contains("\"id\":\"" + onceId + "\""));
        assertTrue(server, server.contains("\"recurrence\":\"workday\""));

        MonitorHost.choose(info, R.string.REMOVE_MONITOR);
        waitFor(button::isOff);
        assertTrue(MonitorHost.localMonitors().isEmpty());
        // After removal the server's list for this token is exactly an empty queries array.
        assertEquals("{\"queries\":[]}", MonitorHost.serverMonitors("trip-workday"));
    }

    @Test
    public void resumesAPausedOneTimeMonitor() {
        TripInfoActivity info = details("trip-paused");
        MonitorHost.choose(info, R.string.ONLY_ONE_TIME);
        waitFor(((TripMonitorButton) info.findViewById(R.id.tripMonitorButton))::isSingle);
        // Paused as the monitors tab pauses a monitor.
        new MonitorManager(null).setEnabled(info.getDatabase().getMonitors(), FirebaseAuth.getInstance(),
                FirebaseDatabase.getInstance(), MonitorHost.localMonitors().get(0), false, info);
        waitFor(() -> "{\"queries\":[]}".equals(MonitorHost.serverMonitors("trip-paused")));

        // A new TripInfoActivity built from the same intent must show the button off for the
        // paused monitor, and choosing once again must leave a monitor that is enabled and listed
        // on the server.
        TripInfoActivity again = Robolectric.buildActivity(TripInfoActivity.class, info.getIntent()).setup().get();
        TripMonitorButton button = again.findViewById(R.id.tripMonitorButton);
        waitFor(button::isOff);
        MonitorHost.choose(again, R.string.ONLY_ONE_TIME);
        waitFor(button::isSingle);

        Monitor resumed = MonitorHost.localMonitors().get(0);
        assertTrue(resumed.isEnabled());
        String server = MonitorHost.serverMonitors("trip-paused");
        assertTrue(server, server.contains("\"id\":\"" + resumed.getServerId() + "\""));
    }

    @Test
    public void tellsWhenTheSearchCannotBeMonitored() {
        // The stop is known by its id alone: the search finds the trips, but a monitor needs both ends' positions.
        Host.messagingToken("trip-no-position");
        TripInfoActivity info = MonitorHost.tripDetails(MonitorHost.start(),
                new Stop("", "", "T-Centralen", "Stockholm", "300109001"), MonitorHost.RADIOHUSET);
        TripMonitorButton button = info.findViewById(R.id.tripMonitorButton);
        waitFor(button::isOff);

        MonitorHost.choose(info, R.string.ONLY_ONE_TIME);
        // The toast itself is what is awaited here, so Host.waitFor is called directly.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(info.getString(R.string.ERROR_INTERNAL), ShadowToast.getTextOfLatestToast());
        // After the failure the button stays off and clickable, and nothing is stored locally.
        assertTrue(button.isOff());
        assertTrue(button.isClickable());
        assertTrue(MonitorHost.localMonitors().isEmpty());
    }

    @Test
    public void keepsToTheLimitOfOneTimeMonitors() {
        // Stores MAX_ONCE_TRIPS one-time monitors under the token before the screen opens. The
        // asserts below use 64, so they expect MAX_ONCE_TRIPS to be 64, and the refused attempt
        // leaves the count at 64.
        for (int i = 0; i < Monitor.MAX_ONCE_TRIPS; i++) {
            MonitorHost.store(MonitorHost.monitor(Monitor.Type.TRIP, Monitor.Recurrence.ONCE, "limit-" + i, "trip-limit"));
        }
        TripInfoActivity info = details("trip-limit");

        MonitorHost.choose(info, R.string.ONLY_ONE_TIME);
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(info.getString(R.string.MONITOR_LIMIT_PROBLEM_ONE_TIME, 64), ShadowToast.getTextOfLatestToast());
        assertTrue(((TripMonitorButton) info.findViewById(R.id.tripMonitorButton)).isOff());
        assertEquals(64, MonitorHost.localMonitors().size());
    }

    @Test
    public void explainsTheButtonTheFirstTimeOnly() {
        TripInfoActivity info = details("trip-intro");
        // Scrolls far past the end of the view and waits for the tooltip popup. Showing it must
        // store "tag_did_show_new_trip_monitor_intro" as true in the default preferences.
        info.findViewById(R.id.scrollview).scrollTo(0, 10000);
        Host.waitFor(() -> shadowOf(info.getApplication()).getLatestPopupWindow() != null);
        TextView tooltip = (TextView) shadowOf(info.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(info.getString(R.string.MONITOR_TOOLTIP_TEXT), tooltip.getText().toString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(info)
                .getBoolean("tag_did_show_new_trip_monitor_intro", false));
    }

    @Test
    public void refusesATripThatHasStarted() {
        TripInfoActivity info = details("trip-started");
        // The device's clock moves on past the departure.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+14"));

        MonitorHost.choose(info, R.string.ONLY_ONE_TIME);
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(info.getString(R.string.MONITOR_TRIP_STARTED_ERROR), ShadowToast.getTextOfLatestToast());
        // The refusal also leaves nothing in the local database.
        assertTrue(MonitorHost.localMonitors().isEmpty());
    }
}
