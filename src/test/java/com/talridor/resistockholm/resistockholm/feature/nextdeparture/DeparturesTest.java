/*
 * Robolectric tests of MainActivity's departures tab run against BackendStub. They cover choosing
 * a stop through StopSelector, the reloads of the board, load-more, favourites, transport type
 * buttons, line filtering, traffic messages, opening from a journey point and creating stop
 * monitors through AddMonitorActivity. Helpers open the app on pager page 1 and pick a stop by
 * handing StopSelector's result back to MainActivity by hand. They also read the board from the
 * list adapter, where departures are BTST items and headers and the load-more row are other items.
 * Reads from activity.getDatabase() run through callbacks that Host.waitFor awaits.
 */
package com.talridor.resistockholm.resistockholm.feature.nextdeparture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.talridor.resistockholm.resistockholm.Host;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.departures.BTST;
import com.talridor.resistockholm.resistockholm.backend.model.departures.Bus;
import com.talridor.resistockholm.resistockholm.backend.model.departures.Metro;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Location;
import com.talridor.resistockholm.resistockholm.commonmodel.RecentStop;
import com.talridor.resistockholm.resistockholm.commonmodel.SaveState;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Site;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;
import com.talridor.resistockholm.resistockholm.feature.monitor.AddMonitorActivity;
import com.talridor.resistockholm.resistockholm.feature.stopselection.StopSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import backendstub.BackendStub;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class DeparturesTest {

    /**
     * Holds the zone returned by Host.lateMorning so restoreClock can reset the JVM-wide default
     * after each test.
     */
    private TimeZone zone;

    @Before
    public void startBackend() {
        // Here BackendStub.start() runs before every test rather than once for the class.
        BackendStub.start();
        // The device's clock reads late morning, when the stand-in's lines run.
        zone = Host.lateMorning();
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    /** The monitors the stand-in keeps for a token, as it lists them. */
    static String serverMonitors(String token) throws Exception {
        // Asks the backend for the monitors of one token over OkHttp and returns the body
        // unparsed, so callers match JSON by substring; try-with-resources closes the response.
        Request request = new Request.Builder()
                .url("https://api.transit-service.example/api/monitor?token=" + token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Opens the app on the departures tab. */
    public static ActivityController<MainActivity> open(Intent intent) {
        // Host.waitFor with a condition that already holds serves as a settle step before and
        // after the switch to page 1.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Host.waitFor(() -> true);
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(1);
        Host.waitFor(() -> true);
        return controller;
    }

    /** Picks a stop as the user does: the stop button, then a search hit in StopSelector. */
    public static void chooseStop(MainActivity activity, String query) {
        activity.findViewById(R.id.realtime_stop).performClick();
        // Robolectric only records an activity started for result, so StopSelector is built from
        // that intent by hand and its result is passed back through receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StopSelector.class.getName(), request.intent.getComponent().getClassName());
        StopSelector selector = Robolectric.buildActivity(StopSelector.class, request.intent).setup().get();
        SearchView search = selector.findViewById(R.id.stopselector_searchview);
        // The query is typed without submitting; the wait for suggestions comes before the first
        // hit is clicked, and the wait for finishing comes before its result code and intent are
        // read.
        search.setQuery(query, false);
        Host.waitFor(() -> search.getSuggestionsAdapter().getCount() > 0);
        selector.onSuggestionClick(0);
        Host.waitFor(selector::isFinishing);
        shadowOf(activity).receiveResult(request.intent, shadowOf(selector).getResultCode(),
                shadowOf(selector).getResultIntent());
        ListView list = activity.findViewById(android.R.id.list);
        // Returns only once the board's adapter has rows, so callers can read departures at once.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    static ListAdapter rows(MainActivity activity) {
        // The adapter can be null before the board is first filled;
        // aJourneyPointSelectsTheNearestStopTypeAndLine checks for that.
        return ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Departures shown on the board, without headers and the load-more row. */
    static int departures(MainActivity activity, Class<? extends BTST> type, String line) {
        int n = 0;
        ListAdapter rows = rows(activity);
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            // Only BTST rows are counted. Each of them must be of the given type and, when line is
            // not null, have that line, so a stray row fails the test here instead of being
            // skipped.
            if (row instanceof BTST) {
                assertTrue(row.getClass().getSimpleName(), type.isInstance(row));
                if (line != null) {
                    assertEquals(line, ((BTST) row).getLineNumber());
                }
                n++;
            }
        }
        return n;
    }

    static BTST firstDeparture(MainActivity activity) {
        // Returns the first BTST object itself, and the reload tests compare it by identity, so a
        // reload counts only when the board holds new row objects.
        ListAdapter rows = rows(activity);
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof BTST) {
                return (BTST) rows.getItem(i);
            }
        }
        throw new AssertionError("no departure shown");
    }

    /** Taps the first departure row of the given line, as drawn by the list. */
    static void tapLine(MainActivity activity, String line) {
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof BTST && line.equals(((BTST) row).getLineNumber())) {
                // getView builds a new row view and performClick runs that view's own click
                // listener. idleMainLooper then runs what the click posted before the caller
                // checks the board.
                list.getAdapter().getView(i, null, list).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("line " + line + " not shown");
    }

    @Test
    public void showsTheBoardOfTheChosenStopAndStoresTheStop() {
        MainActivity activity = open(new Intent()).get();
        chooseStop(activity, "Odenplan");

        assertEquals("Odenplan", text(activity, R.id.realtime_stop_text).trim());
        assertFalse(text(activity, R.id.realtime_stop_updated).isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.realtime_no_departures).getVisibility());
        assertTrue(departures(activity, Bus.class, null) > 0);

        AtomicReference<SaveState> setting = new AtomicReference<>();
        activity.getDatabase().settings().read(0, setting::set);
        Host.waitFor(() -> setting.get() != null);
        assertEquals("300109117", setting.get().getValue());
        AtomicReference<RecentStop> recent = new AtomicReference<>();
        activity.getDatabase().recentStops().read("300109117", -1L, recent::set);
        Host.waitFor(() -> recent.get() != null);
        assertEquals("300109117", recent.get().getIdentifier());
    }

    @Test
    public void reloadsOnItsTimerOnResumeAndOnPullToRefresh() {
        ActivityController<MainActivity> controller = open(new Intent());
        MainActivity activity = controller.get();
        chooseStop(activity, "Odenplan");

        // The tick reloads once 50 s have passed since the last attempt.
        Object before = firstDeparture(activity);
        // 30 s is short of the 50 s tick, so the first row must still be the same object; the
        // second 30 s makes 60 s, past 50, and a new first row must appear.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Host.waitFor(() -> true);
        assertTrue(before == firstDeparture(activity));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Host.waitFor(() -> firstDeparture(activity) != before);

        Object beforeResume = firstDeparture(activity);
        // Pausing and resuming the activity must reload the board on its own, without any time
        // passing.
        controller.pause().resume();
        Host.waitFor(() -> firstDeparture(activity) != beforeResume);

        Object beforeRefresh = firstDeparture(activity);
        DeparturesFragment fragment = fragment(activity);
        // onRefresh is called directly, as the pull gesture would call it.
        fragment.onRefresh();
        Host.waitFor(() -> firstDeparture(activity) != beforeRefresh);
    }

    static DeparturesFragment fragment(MainActivity activity) {
        // The tab is found by type among the activity's fragments; a board without it fails with
        // "no departures tab".
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeparturesFragment) {
                return (DeparturesFragment) f;
            }
        }
        throw new AssertionError("no departures tab");
    }

    @Test
    public void loadMoreWidensTheWindowOnce() {
        MainActivity activity = open(new Intent()).get();
        chooseStop(activity, "Odenplan");
        ListView list = activity.findViewById(android.R.id.list);
        int shown = departures(activity, Bus.class, null);
        int last = list.getAdapter().getCount() - 1;
        // The last adapter item is null for the load-more row, and its view carries
        // show_later_departures.
        assertEquals(null, list.getAdapter().getItem(last));
        assertEquals(activity.getString(R.string.show_later_departures),
                ((TextView) list.getAdapter().getView(last, null, list).findViewById(R.id.row_trip_load_more_text)).getText().toString());

        // Clicking the load-more row's view must bring more bus departures than the count taken
        // before.
        list.getAdapter().getView(last, null, list).performClick();
        Host.waitFor(() -> departures(activity, Bus.class, null) > shown);
        // The wider window offers no second load-more row.
        assertTrue(list.getAdapter().getItem(list.getAdapter().getCount() - 1) instanceof BTST);
    }

    @Test
    public void togglesTheStopAsFavourite() {
        MainActivity activity = open(new Intent()).get();
        chooseStop(activity, "Odenplan");
        Stop odenplan = Stop.getSLStop("300109117");

        activity.findViewById(R.id.realtime_favorite_star).performClick();
        AtomicReference<Boolean> stored = new AtomicReference<>();
        // Each pass of the condition asks the database again and idles the main looper so the
        // callback can set stored. stored keeps TRUE from the first wait, so the second wait needs
        // an actual FALSE answer.
        Host.waitFor(() -> {
            activity.database().lookForFavoriteStop(odenplan, (s, exists) -> stored.set(exists));
            ShadowLooper.idleMainLooper();
            return Boolean.TRUE.equals(stored.get());
        });

        activity.findViewById(R.id.realtime_favorite_star).performClick();
        Host.waitFor(() -> {
            activity.database().lookForFavoriteStop(odenplan, (s, exists) -> stored.set(exists));
            ShadowLooper.idleMainLooper();
            return Boolean.FALSE.equals(stored.get());
        });
    }

    @Test
    public void typeButtonsFilterTheBoardAndGreyUnavailableTypes() {
        MainActivity activity = open(new Intent()).get();
        chooseStop(activity, "Odenplan");
        // At Odenplan only the bus and metro buttons are enabled, and train, tram and ship are
        // greyed out.
        assertTrue(activity.findViewById(R.id.realtime_bus).isEnabled());
        assertTrue(activity.findViewById(R.id.realtime_metro).isEnabled());
        assertFalse(activity.findViewById(R.id.realtime_train).isEnabled());
        assertFalse(activity.findViewById(R.id.realtime_tram).isEnabled());
        assertFalse(activity.findViewById(R.id.realtime_ship).isEnabled());

        // A bus line's filter ends with the switch to metro, also for the reloads after it.
        tapLine(activity, firstDeparture(activity).getLineNumber());
        activity.findViewById(R.id.realtime_metro).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(departures(activity, Metro.class, null) > 0);
        assertTrue(activity.findViewById(R.id.realtime_metro).isSelected());
        assertEquals(activity.getString(R.string.METRO), text(activity, R.id.realtime_stop_transportation));
        // The selected-line bar is gone, which shows the switch to metro ended the line filter.
        assertEquals(View.GONE, activity.findViewById(R.id.realtime_transportation_selected_bar).getVisibility());
        Object before = firstDeparture(activity);
        // The refresh must still show metro rows, so the type choice holds through reloads.
        fragment(activity).onRefresh();
        Host.waitFor(() -> firstDeparture(activity) != before);
        assertTrue(departures(activity, Metro.class, null) > 0);
    }

    @Test
    public void tappingADepartureFiltersOnItsLineUntilXOrBack() {
        MainActivity activity = open(new Intent()).get();
        chooseStop(activity, "T-Centralen");
        int all = departures(activity, Metro.class, null);
        String line = firstDeparture(activity).getLineNumber();

        tapLine(activity, line);
        // A line filter shows the selected bar and the stop monitor button, and leaves fewer rows
        // than the unfiltered count of metro departures.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.realtime_transportation_selected_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stopMonitorButton).getVisibility());
        assertEquals(activity.getString(R.string.FILTERING_LINE) + " " + line, text(activity, R.id.realtime_selected_text));
        assertTrue(departures(activity, Metro.class, line) < all);

        activity.findViewById(R.id.realtime_cancel_selected_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.realtime_transportation_selected_bar).getVisibility());
        assertEquals(all, departures(activity, Metro.class, null));

        tapLine(activity, line);
        View root = fragment(activity).getView();
        // The back key sent to the fragment's root view must be consumed (true) and clear the
        // filter like the cancel button.
        assertTrue(root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, activity.findViewById(R.id.realtime_transportation_selected_bar).getVisibility());
        assertEquals(all, departures(activity, Metro.class, null));
    }

    @Test
    public void trafficMessagesOfTheStopExpandAndCollapse() {
        MainActivity activity = open(new Intent()).get();
        chooseStop(activity, "Odenplan");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.traffic_status_messages).getVisibility());
        TextView messages = activity.findViewById(R.id.realtime_warning);
        // The messages start collapsed while their container is shown, and each tap of the toggle
        // flips them between visible and gone.
        assertEquals(View.GONE, messages.getVisibility());

        activity.findViewById(R.id.expandTrafficInfoToggle).performClick();
        assertEquals(View.VISIBLE, messages.getVisibility());
        assertTrue(messages.getText().toString(), messages.getText().toString().contains("Buss 4"));

        activity.findViewById(R.id.expandTrafficInfoToggle).performClick();
        assertEquals(View.GONE, messages.getVisibility());
    }

    @Test
    public void aJourneyPointSelectsTheNearestStopTypeAndLine() {
        Location point = new Location();
        point.name = "Odenplan";
        point.lat = 59.3429;
        point.lon = 18.0498;
        Intent intent = new Intent();
        intent.putExtra(MainActivity.KEY_FRAGMENT_NAME, "DeparturesFragment");
        intent.putExtra(DeparturesFragment.KEY_JOURNEY_POINT, point);
        intent.putExtra(DeparturesFragment.KEY_TRANSPORT_TYPE, "METRO");
        intent.putExtra(DeparturesFragment.KEY_LINE_NUMBER, "17");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // With KEY_FRAGMENT_NAME the pager is on page 1 straight after setup, without the switch
        // that open performs.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        // rows can be null until the board is first filled, hence the null check before counting.
        Host.waitFor(() -> rows(activity) != null && departures(activity, Metro.class, null) > 0);
        assertEquals("Odenplan", text(activity, R.id.realtime_stop_text).trim());
        assertTrue(departures(activity, Metro.class, "17") > 0);
        assertEquals(activity.getString(R.string.FILTERING_LINE) + " 17", text(activity, R.id.realtime_selected_text));
    }

    /** Filters on a line and fills in AddMonitorActivity's form as the user does; returns the form's answer. */
    static void watchLine(MainActivity activity) {
        tapLine(activity, firstDeparture(activity).getLineNumber());
        activity.findViewById(R.id.stopMonitorButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddMonitorActivity.class.getName(), request.intent.getComponent().getClassName());
        AddMonitorActivity form = Robolectric.buildActivity(AddMonitorActivity.class, request.intent).setup().get();
        ((Spinner) form.findViewById(R.id.monitorOccurrence)).setSelection(1);
        ((Spinner) form.findViewById(R.id.monitorKind)).setSelection(1);
        form.findViewById(R.id.confirmButton).performClick();
        // The confirm button must finish the form, and its result code and intent are then passed
        // back to MainActivity by hand.
        assertTrue(form.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    static List<Monitor> monitors(MainActivity activity) {
        AtomicReference<List<Monitor>> read = new AtomicReference<>();
        // Reads only monitors whose type column equals Monitor.Type.DEPARTURE.toString(), so trip
        // monitors are left out of the count.
        activity.getDatabase().getMonitors().read("type=?", new String[] {Monitor.Type.DEPARTURE.toString()}, read::set);
        Host.waitFor(() -> read.get() != null);
        return read.get();
    }

    @Test
    public void createsAStopMonitorOnceForTheChosenLine() throws Exception {
        Host.messagingToken("departures-token");
        MainActivity activity = open(new Intent()).get();
        chooseStop(activity, "T-Centralen");
        String line = firstDeparture(activity).getLineNumber();

        watchLine(activity);
        Host.waitFor(() -> activity.getString(R.string.STOP_IS_NOW_WATCHED).equals(ShadowToast.getTextOfLatestToast()));
        List<Monitor> stored = monitors(activity);
        assertEquals(1, stored.size());
        Monitor monitor = stored.get(0);
        assertEquals(line, monitor.getLine());
        // The chosen T-Centralen stop is stored as the monitor's from site with id "300109001".
        assertEquals("300109001", monitor.getFrom().getId());
        assertEquals(Monitor.Kind.DELAY, monitor.getKind());
        assertEquals(Monitor.Recurrence.WORKDAY, monitor.getRecurrence());
        String server = serverMonitors("departures-token");
        assertTrue(server, server.contains("\"id\":\"" + monitor.getServerId() + "\""));
        assertTrue(server, server.contains("\"line\":\"" + line + "\""));

        // The same monitor again is reported as watched without a second one.
        ShadowToast.reset();
        // The line filter is cleared first so that watchLine taps the line from the unfiltered
        // board again.
        activity.findViewById(R.id.realtime_cancel_selected_button).performClick();
        watchLine(activity);
        Host.waitFor(() -> activity.getString(R.string.STOP_IS_NOW_WATCHED).equals(ShadowToast.getTextOfLatestToast()));
        // The second attempt shows the same toast and leaves the single stored monitor.
        assertEquals(1, monitors(activity).size());
    }

    /** Taps the interval button and sets this time in its picker. */
    static void pickTime(AddMonitorActivity form, int button, int hour, int minute) {
        form.findViewById(button).performClick();
        // The latest dialog must be the TimePickerDialog opened by the tap; the time is set and
        // the positive button clicked as a user would.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aStopMonitorsIntervalReachesTheBackendAsHHmmOnA12HourClock() throws Exception {
        // Setting TIME_12_24 to "12" makes the form show 9:05 AM and 5:30 PM. The backend must
        // still get "09:05" and "17:30", zero-padded on a 24-hour clock.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "12");
        Host.messagingToken("interval-token");
        MainActivity activity = open(new Intent()).get();
        chooseStop(activity, "T-Centralen");
        tapLine(activity, firstDeparture(activity).getLineNumber());
        activity.findViewById(R.id.stopMonitorButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        AddMonitorActivity form = Robolectric.buildActivity(AddMonitorActivity.class, request.intent).setup().get();

        ((Switch) form.findViewById(R.id.intervalSwitch)).setChecked(true);
        pickTime(form, R.id.intervalFrom, 9, 5);
        pickTime(form, R.id.intervalTo, 17, 30);
        assertEquals("9:05 AM", ((TextView) form.findViewById(R.id.intervalFrom)).getText().toString());
        assertEquals("5:30 PM", ((TextView) form.findViewById(R.id.intervalTo)).getText().toString());
        form.findViewById(R.id.confirmButton).performClick();
        shadowOf(activity).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        Host.waitFor(() -> activity.getString(R.string.STOP_IS_NOW_WATCHED).equals(ShadowToast.getTextOfLatestToast()));
        String server = serverMonitors("interval-token");
        assertTrue(server, server.contains("\"interval\":[\"09:05\",\"17:30\"]"));
    }

    @Test
    public void keepsAtMost64StopMonitors() {
        MainActivity activity = open(new Intent()).get();
        AtomicInteger written = new AtomicInteger();
        // Writes 64 departure monitors straight into the database, and each write callback counts
        // one, so the wait below ends once all 64 are in.
        for (int i = 0; i < 64; i++) {
            Monitor monitor = new Monitor(Monitor.Type.DEPARTURE, Monitor.Kind.ANY, Monitor.Recurrence.ALWAYS, "s" + i,
                    new Site("300109117", "Odenplan", "18.049790", "59.342900"), new Site(null, "Radiohuset"),
                    "4", 1);
            monitor.setSeason(Monitor.Season.SUMMER);
            monitor.setToken("departures-token");
            activity.getDatabase().getMonitors().write(monitor, data -> written.incrementAndGet());
        }
        Host.waitFor(() -> written.get() == 64);
        assertEquals(64, monitors(activity).size());
        chooseStop(activity, "T-Centralen");

        watchLine(activity);
        // The 65th monitor, made through the form, is refused with the limit toast formatted with
        // 64, and the count stays at 64.
        Host.waitFor(() -> activity.getString(R.string.MONITOR_LIMIT_PROBLEM_STOP_MONITOR, 64)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(64, monitors(activity).size());
    }
}
