/*
 * Robolectric tests of MonitorFragment, the fourth main-screen tab, run against the backend stub.
 * Each test sets a messaging token and often seeds the stub through MonitorHost.serverSubscribe
 * and the device through MonitorHost.store, then starts MainActivity. The tab syncs with the
 * server when shown, so monitorsTab counts adapter changes to know that one sync has finished
 * before the lists are checked. The tests then compare the three lists, the device's stored
 * monitors and the server's listing after syncing, pausing, deleting, or following the empty-list
 * links.
 */
package com.talridor.resistockholm.resistockholm.feature.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talridor.resistockholm.resistockholm.Host;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.activity.TripInfoActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.TripMonitorButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import backendstub.BackendStub;

/** The monitors tab: its three lists after the sync with the server, pause, delete and the empty-list links. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTabTest {

    /**
     * Query templates for subscribe: TRIP takes a recurrence and a yyyy-MM-dd date through
     * String.format, while DEPARTURE is fixed. Their stop ids match MonitorHost's stops.
     */
    private static final String TRIP = "{\"type\":\"trip\",\"kind\":\"any\",\"recurrence\":\"%s\",\"season\":\"summer\","
            + "\"from\":{\"id\":\"300109001\"},\"to\":{\"id\":\"300101176\"},\"date\":\"%s\",\"time\":\"08:00\"}";
    private static final String DEPARTURE = "{\"type\":\"departure\",\"kind\":\"any\",\"recurrence\":\"always\","
            + "\"stop_id\":\"300109001\",\"line\":\"14\",\"direction\":1}";

    /**
     * The default zone, saved by Host.lateMorning before each test and restored after it.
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

    /** Has the stand-in take these queries for the token and returns the ids it gave them. */
    private static List<String> subscribe(String token, String... queries) throws Exception {
        // Joins the queries into one JSON array and reads the ids from the answer's success array
        // in order; the tests index these ids by the position of their query.
        JSONArray success = new JSONObject(MonitorHost.serverSubscribe(token, "[" + String.join(",", queries) + "]"))
                .getJSONArray("success");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < success.length(); i++) {
            ids.add(success.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    private static String day(int fromToday) {
        // The long literal widens fromToday, so the product can't overflow int. For example,
        // day(-1) gives yesterday and day(1) gives tomorrow, both in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    private static MonitorFragment fragment(MainActivity main) {
        // Finds the tab by its type among the activity's fragments rather than by its pager
        // position.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MonitorFragment) {
                return (MonitorFragment) fragment;
            }
        }
        throw new AssertionError("no monitors tab");
    }

    /**
     * Opens the monitors tab as the user does and returns it once the sync the tab runs when shown has filled
     * its lists (each sync empties them and fills them again). Callers that act on the lists first wait for
     * the sync the tab ran when the app made it off screen.
     */
    private static MonitorFragment monitorsTab(MainActivity main) {
        // Counts onChanged calls on the stop list's adapter. The observer is registered before the
        // tab is selected so the sync it starts is counted, and two calls mean one empty-then-fill
        // cycle.
        AtomicInteger fills = new AtomicInteger();
        fragment(main).getView().<RecyclerView>findViewById(R.id.stopMonitorsView).getAdapter()
                .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        fills.incrementAndGet();
                    }
                });
        // Index 3 is the monitors tab.
        main.<TabLayout>findViewById(R.id.tabs).getTabAt(3).select();
        Host.waitFor(() -> fills.get() >= 2);
        return fragment(main);
    }

    private static RecyclerView list(MonitorFragment tab, int id) {
        RecyclerView list = tab.getView().findViewById(id);
        // Width exact and height at most 4000, then laid out at the measured height so the
        // RecyclerView creates its row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /**
     * Reads the item count from the adapter; no layout is needed.
     */
    private static int count(MonitorFragment tab, int id) {
        return tab.getView().<RecyclerView>findViewById(id).getAdapter().getItemCount();
    }

    @Test
    public void listsTheMonitorsTheServerStillHas() throws Exception {
        Host.messagingToken("tab-list");
        // Five queries: ids 0 to 2 are stored below as a workday trip, a one-time trip and a
        // departure. Id 3 is stored with yesterday's date, and id 4 stays on the server only.
        List<String> ids = subscribe("tab-list", String.format(TRIP, "workday", day(1)),
                String.format(TRIP, "once", day(1)), DEPARTURE, String.format(TRIP, "once", day(-1)),
                String.format(TRIP, "workday", day(1)));
        MonitorHost.store(MonitorHost.monitor(Monitor.Type.TRIP, Monitor.Recurrence.WORKDAY, ids.get(0), "tab-list"));
        MonitorHost.store(MonitorHost.monitor(Monitor.Type.TRIP, Monitor.Recurrence.ONCE, ids.get(1), "tab-list"));
        MonitorHost.store(MonitorHost.monitor(Monitor.Type.DEPARTURE, Monitor.Recurrence.ALWAYS, ids.get(2), "tab-list"));
        Monitor past = MonitorHost.monitor(Monitor.Type.TRIP, Monitor.Recurrence.ONCE, ids.get(3), "tab-list");
        // The query for this id also used yesterday, so the device and the server agree that it is
        // past.
        past.setDate(day(-1));
        MonitorHost.store(past);
        // ids.get(4) is on the server only.

        MainActivity main = MonitorHost.start();
        // The stop list filling here marks the off-screen sync as done, so the count that
        // monitorsTab keeps covers only the next sync.
        Host.waitFor(() -> count(fragment(main), R.id.stopMonitorsView) == 1);
        MonitorFragment tab = monitorsTab(main);
        assertEquals(1, count(tab, R.id.repeatingMonitorsView));
        assertEquals(1, count(tab, R.id.onceMonitorsView));
        assertEquals(1, count(tab, R.id.stopMonitorsView));

        View stop = list(tab, R.id.stopMonitorsView).getChildAt(0);
        assertEquals("14 T-Centralen", stop.<TextView>findViewById(R.id.stopName).getText().toString());
        // The past one-time monitor and the one the device does not know are unsubscribed; the past one is
        // removed from the device.
        Host.waitFor(() -> MonitorHost.localMonitors().size() == 3);
        String server = MonitorHost.serverMonitors("tab-list");
        for (int i = 0; i < ids.size(); i++) {
            // Only the first three ids may remain: for i = 3 (past) and i = 4 (unknown to the
            // device), contains must be false. The listing serves as the failure message.
            assertEquals(server, i < 3, server.contains("\"id\":\"" + ids.get(i) + "\""));
        }
    }

    @Test
    public void emptyListsLeadToSearchAndDepartures() {
        Host.messagingToken("tab-empty");
        MainActivity main = MonitorHost.start();
        ViewPager pager = main.findViewById(R.id.pager);
        TabLayout tabs = main.findViewById(R.id.tabs);
        View tab = monitorsTab(main).getView();

        tab.findViewById(R.id.dummyRepeating).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Each empty-list link moves the pager to another page, so the monitors tab is selected
        // again before the next click. The repeating and one-time links lead to page 0, and the
        // stop link to page 1.
        tabs.getTabAt(3).select();
        tab.findViewById(R.id.dummyOnce).performClick();
        assertEquals(0, pager.getCurrentItem());
        tabs.getTabAt(3).select();
        tab.findViewById(R.id.dummyStop).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void pausesAndResumesARepeatingMonitor() {
        Host.messagingToken("tab-pause");
        MainActivity main = MonitorHost.start();
        TripInfoActivity info = MonitorHost.tripDetails(main, MonitorHost.T_CENTRALEN, MonitorHost.RADIOHUSET);
        TripMonitorButton button = info.findViewById(R.id.tripMonitorButton);
        // Waits until the button shows no monitor before choosing, so the choice starts from off.
        Host.waitFor(button::isOff);
        MonitorHost.choose(info, R.string.REPEATING);
        Host.waitFor(button::isRepeating);
        // Keeps the first server id to show later that resuming subscribes again under a new id.
        String subscribed = MonitorHost.localMonitors().get(0).getServerId();

        MonitorFragment tab = monitorsTab(main);
        assertEquals(1, count(tab, R.id.repeatingMonitorsView));
        // The toggle starts checked for the running monitor; each click flips between paused and
        // resumed.
        SwitchCompat toggle = list(tab, R.id.repeatingMonitorsView).getChildAt(0).findViewById(R.id.pauseToggle);
        assertTrue(toggle.isChecked());

        // Showing the monitor subscribed nothing more, so pausing leaves the server with none.
        toggle.performClick();
        // Pausing must both disable the local monitor and unsubscribe it, leaving the server's
        // listing for the token empty.
        Host.waitFor(() -> !MonitorHost.localMonitors().get(0).isEnabled()
                && MonitorHost.serverMonitors("tab-pause").equals("{\"queries\":[]}"));
        assertFalse(MonitorHost.localMonitors().get(0).isSavedOnServer());

        toggle.performClick();
        // Resuming subscribes again; the wait ends when the device marks the monitor as saved on
        // the server.
        Host.waitFor(() -> MonitorHost.localMonitors().get(0).isSavedOnServer());
        Monitor resumed = MonitorHost.localMonitors().get(0);
        assertTrue(resumed.isEnabled());
        String server = MonitorHost.serverMonitors("tab-pause");
        assertTrue(server, server.contains("\"id\":\"" + resumed.getServerId() + "\""));
        // The old id must be gone, so resuming does not reuse the paused subscription.
        assertFalse(server, server.contains("\"id\":\"" + subscribed + "\""));
    }

    @Test
    public void deletesAMonitor() throws Exception {
        Host.messagingToken("tab-delete");
        String id = subscribe("tab-delete", DEPARTURE).get(0);
        MonitorHost.store(MonitorHost.monitor(Monitor.Type.DEPARTURE, Monitor.Recurrence.ALWAYS, id, "tab-delete"));
        MainActivity main = MonitorHost.start();
        // The stop list fills from the off-screen sync before the tab is opened, as in
        // listsTheMonitorsTheServerStillHas.
        Host.waitFor(() -> count(fragment(main), R.id.stopMonitorsView) == 1);
        MonitorFragment tab = monitorsTab(main);
        assertEquals(1, count(tab, R.id.stopMonitorsView));

        list(tab, R.id.stopMonitorsView).getChildAt(0).findViewById(R.id.deleteButton).performClick();
        // Deletion is asynchronous; once the list empties, both the device and the server must
        // hold no monitors.
        Host.waitFor(() -> count(tab, R.id.stopMonitorsView) == 0);

        assertTrue(MonitorHost.localMonitors().isEmpty());
        assertEquals("{\"queries\":[]}", MonitorHost.serverMonitors("tab-delete"));
    }

    /**
     * The unsubscribe call reports a failure only once its retries (30 s of pauses) run out; the tab is told
     * as MonitorManager tells it then.
     */
    @Test
    public void tellsWhenADeleteFails() {
        Host.messagingToken("tab-fail");
        MonitorFragment tab = monitorsTab(MonitorHost.start());

        // Calls the failure callback directly with null instead of waiting out the retries.
        tab.onMonitorDeleteFailed(null);

        assertEquals("Failed to delete stop monitor", ShadowToast.getTextOfLatestToast());
    }
}
