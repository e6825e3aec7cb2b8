/*
 * Drives the trip result list under Robolectric against a stub backend. Each search starts on
 * MainActivity's trip tab: the test answers both stop pickers with fixed stops, presses search,
 * and builds TripListActivity from the intent the button fired. Each test then waits for the
 * adapter to fill. It forces a measure and layout so the RecyclerView creates child views, and
 * inspects those children by type: load-more cells, date headers and trip cells. Every test starts
 * from its own search, while the backend stub is started once for the whole class.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talridor.resistockholm.resistockholm.Host;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.ResApplication;
import com.talridor.resistockholm.resistockholm.commonmodel.FavoriteTrip;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Site;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;
import com.talridor.resistockholm.resistockholm.feature.searchtrip.TripSearchFragment;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.activity.TripInfoActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.activity.TripListActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.DateCell;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.LoadMoreCell;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.TripCell;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class TripListTest {

    /**
     * Runs once for the class, before any test; every search below depends on the stub backend it
     * starts.
     */
    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    /** Searches T-Centralen to Slussen on the trip-search tab and opens the result list as the tab starts it. */
    private static TripListActivity searchFromTheTab() {
        return openResultList().get();
    }

    /**
     * Returns the controller rather than the activity so a test can later cycle the list through
     * pause, stop and resume. Both stops are picked before the search button is pressed. The
     * assertion checks that the button started TripListActivity before that same intent is used to
     * build it.
     */
    private static ActivityController<TripListActivity> openResultList() {
        // setup() runs create, start and resume; idling the main looper then runs posted work so
        // the search screen is ready for clicks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        pick(main, R.id.search_journey_from, new Stop("59.33134", "18.05972", "T-Centralen", "Stockholm", "300109001"));
        pick(main, R.id.search_journey_to, new Stop("59.31951", "18.07214", "Slussen", "Stockholm", "300109192"));
        main.findViewById(R.id.search_journey_search_button).performClick();
        // Reading the started intent takes it off the shadow's record, so it is read straight
        // after the click that produced it.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TripListActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(TripListActivity.class, started).setup();
    }

    /**
     * Clicking the row starts the stop picker. Instead of running that screen, the test hands back
     * RESULT_OK with the stop under the "stop" extra, then idles so the result is applied before
     * the next step.
     */
    private static void pick(Activity main, int rowId, Stop stop) {
        main.findViewById(rowId).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("stop", stop));
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.trip_list);
    }

    /**
     * Counts only TripCell children among the views currently attached, so headers and load-more
     * cells are skipped and rows without a view are not counted.
     */
    private static int countTrips(RecyclerView list) {
        int trips = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TripCell) {
                trips++;
            }
        }
        return trips;
    }

    @Test
    public void listsTheTripsFoundAndOpensATappedOne() {
        TripListActivity activity = searchFromTheTab();
        RecyclerView list = list(activity);
        // The first two positions hold a load-more cell and a date header, as the asserts below
        // show, so more than two items means trips have arrived.
        Host.waitFor(() -> list.getAdapter().getItemCount() > 2);
        // Robolectric runs no layout pass by itself; measuring and laying out is what makes the
        // RecyclerView bind rows as children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);

        assertTrue(list.getChildAt(0) instanceof LoadMoreCell);
        assertTrue(list.getChildAt(1) instanceof DateCell);
        TripCell first = (TripCell) list.getChildAt(2);
        assertEquals("T-Centralen", ((TextView) first.findViewById(R.id.trip_from)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.trip_list_progressbar).getVisibility());

        // The click target is the trip_info view inside the cell; the opened details intent
        // carries the trip as a parcelable under TripInfoActivity.TRIP.
        first.findViewById(R.id.trip_info).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripInfoActivity.class.getName(), details.getComponent().getClassName());
        Trip trip = details.getParcelableExtra(TripInfoActivity.TRIP);
        assertEquals("Slussen", trip.getNameOfDestination());
    }

    /**
     * Lays the list out into a 20000-pixel-high area so rows loaded so far get child views. Tests
     * call it again after each load because newly added rows have no views until the next layout.
     */
    private static RecyclerView laidOut(Activity activity) {
        RecyclerView list = list(activity);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    @Test
    public void loadsEarlierAndLaterTrips() {
        TripListActivity activity = searchFromTheTab();
        RecyclerView list = list(activity);
        Host.waitFor(() -> list.getAdapter().getItemCount() > 2);
        int found = countTrips(laidOut(activity));
        // Position 2 is the first trip, after the top load-more cell and the first date header.
        String firstDeparture = ((TextView) list.getChildAt(2).findViewById(R.id.trip_time_of_departure)).getText().toString();

        // The last child is the bottom load-more cell. Later trips are appended, so the first
        // departure must stay the same and a load-more cell must still end the list.
        list.getChildAt(list.getChildCount() - 1).performClick();
        Host.waitFor(() -> countTrips(laidOut(activity)) > found);
        int afterLater = countTrips(list);
        assertEquals(firstDeparture, ((TextView) list.getChildAt(2).findViewById(R.id.trip_time_of_departure)).getText().toString());
        assertTrue(list.getChildAt(list.getChildCount() - 1) instanceof LoadMoreCell);

        // The top load-more cell fetches earlier trips. The check compares the clock texts as
        // strings, which orders equal-width times such as 08:40 before 09:10.
        list.getChildAt(0).performClick();
        Host.waitFor(() -> countTrips(laidOut(activity)) > afterLater);
        String newFirst = ((TextView) list.getChildAt(2).findViewById(R.id.trip_time_of_departure)).getText().toString();
        assertTrue(newFirst.compareTo(firstDeparture) < 0);
        assertTrue(list.getChildAt(0) instanceof LoadMoreCell);
    }

    /**
     * Collects the text of each date header in view order, giving the day labels from top to
     * bottom.
     */
    private static List<String> headers(RecyclerView list) {
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof DateCell) {
                headers.add(((TextView) list.getChildAt(i).findViewById(R.id.row_trip_date_separtor_date)).getText().toString());
            }
        }
        return headers;
    }

    @Test
    public void earlierTripsFromTheDayBeforeAndLaterTripsShowOneHeaderPerDay() {
        // The zone returned is put back in the finally block, so later tests run with the default
        // zone they started with.
        TimeZone zone = Host.earlyMorning();
        try {
            TripListActivity activity = searchFromTheTab();
            RecyclerView list = list(activity);
            Host.waitFor(() -> list.getAdapter().getItemCount() > 2);
            int found = countTrips(laidOut(activity));
            assertEquals(Arrays.asList("Today"), headers(list));

            list.getChildAt(0).performClick();
            Host.waitFor(() -> countTrips(laidOut(activity)) > found);
            int afterEarlier = countTrips(list);
            // Earlier trips that fall on the previous day get their own header above the existing
            // one.
            assertEquals(Arrays.asList("Yesterday", "Today"), headers(list));

            // Loading later trips adds trips but no third header, so the header list stays the
            // same.
            list.getChildAt(list.getChildCount() - 1).performClick();
            Host.waitFor(() -> countTrips(laidOut(activity)) > afterEarlier);
            assertEquals(Arrays.asList("Yesterday", "Today"), headers(list));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void ticketCardOffersTheTicketAppAndTheStarTogglesTheFavorite() {
        TripListActivity activity = searchFromTheTab();
        Host.waitFor(() -> list(activity).getAdapter().getItemCount() > 2);
        View ticket = activity.findViewById(R.id.trip_list_ticket);
        assertEquals(View.VISIBLE, ticket.getVisibility());
        // Only the action of the intent this tap starts is checked, not its target.
        ticket.findViewById(R.id.display_trip_zoneInfo).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());

        // Favorites are read back through the application's database. readAll answers through a
        // callback, so each poll reads, idles the main looper so a callback posted there can run,
        // then checks the count.
        ResApplication app = (ResApplication) activity.getApplication();
        View star = activity.findViewById(R.id.trip_list_favorite);
        star.performClick();
        AtomicReference<List<FavoriteTrip>> favorites = new AtomicReference<>();
        Host.waitFor(() -> {
            app.database().favoriteTrips().readAll(favorites::set);
            ShadowLooper.idleMainLooper();
            return favorites.get() != null && favorites.get().size() == 1;
        });

        star.performClick();
        // Clearing the reference makes the wait pass only on a list read after the second tap.
        favorites.set(null);
        Host.waitFor(() -> {
            app.database().favoriteTrips().readAll(favorites::set);
            ShadowLooper.idleMainLooper();
            return favorites.get() != null && favorites.get().isEmpty();
        });
    }

    /**
     * Returns the nth TripCell among current children, counting from zero; null if fewer have
     * views. Because of the &&, n only counts down on trip cells, and n-- compares before
     * decrementing: for n = 1 the first trip cell turns n to 0, and the second matches.
     */
    private static TripCell tripCell(RecyclerView list, int n) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TripCell && n-- == 0) {
                return (TripCell) list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Lays the list out again before each look so the cell shows its current watched mark.
     */
    private static boolean watched(Activity activity, int n) {
        return tripCell(laidOut(activity), n).findViewById(R.id.watched_icon).getVisibility() == View.VISIBLE;
    }

    /** Stores a workday monitor for the nth trip shown, as the server has registered it, the way the details screen does. */
    private static Monitor storeMonitor(TripListActivity activity, int n) {
        // Opening the details screen is how the test gets the trip; the intent this click starts
        // supplies the trip the monitor stores.
        tripCell(laidOut(activity), n).findViewById(R.id.trip_info).performClick();
        Monitor monitor = new Monitor();
        // Server ids "1" and "2" for trips 0 and 1 keep the two stored monitors distinct.
        monitor.setServerId(String.valueOf(n + 1));
        monitor.setToken("token");
        monitor.setType(Monitor.Type.TRIP);
        monitor.setKind(Monitor.Kind.ANY);
        monitor.setRecurrence(Monitor.Recurrence.WORKDAY);
        monitor.setSeason(Monitor.Season.SUMMER);
        monitor.setTrip(shadowOf(activity).getNextStartedActivity().getParcelableExtra(TripInfoActivity.TRIP));
        monitor.setFrom(new Site("300109001", "T-Centralen", "18.05972", "59.33134"));
        monitor.setTo(new Site("300109192", "Slussen", "18.07214", "59.31951"));
        boolean[] written = new boolean[1];
        // The write reports completion through a callback; the one-element array lets the lambda
        // set a flag the wait can poll.
        activity.getDatabase().getMonitors().write(monitor, m -> written[0] = true);
        Host.waitFor(() -> written[0]);
        return monitor;
    }

    @Test
    public void tripsWithRepeatingMonitorsAreMarkedWatchedWhileTheMonitorsAreOn() {
        ActivityController<TripListActivity> controller = openResultList();
        TripListActivity activity = controller.get();
        Host.waitFor(() -> list(activity).getAdapter().getItemCount() > 2);
        assertTrue(!watched(activity, 0) && !watched(activity, 1));
        List<Monitor> monitors = Arrays.asList(storeMonitor(activity, 0), storeMonitor(activity, 1));

        // The test relies on this stop, restart and resume cycle for the list to pick up the
        // stored monitors.
        controller.pause().stop().restart().start().resume();
        Host.waitFor(() -> watched(activity, 0) && watched(activity, 1));

        // The user switches both monitors off on the details screen and comes back.
        for (Monitor monitor : monitors) {
            // Each monitor is saved disabled, and the next cycle must clear both watched marks.
            monitor.setEnabled(false);
            activity.getDatabase().getMonitors().update(monitor);
        }
        controller.pause().stop().restart().start().resume();
        Host.waitFor(() -> !watched(activity, 0) && !watched(activity, 1));
    }
}
