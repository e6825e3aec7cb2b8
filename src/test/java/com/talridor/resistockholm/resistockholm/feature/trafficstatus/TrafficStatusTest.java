/*
 * Robolectric tests of the traffic status tab on the main screen. Each test builds MainActivity,
 * moves its pager to the tab, and inspects the views that the fragment fills in after fetching
 * from the BackendStub, which is started before every test. Small static helpers find the
 * fragment, its list of cards, a card by its heading, the event rows under a card's header, the
 * icon resources of a card, and whether an event body is drawn bold. Some tests destroy one
 * activity and build another, so state kept between starts carries over: which events were seen
 * and which sub-tab was chosen. The system clock is advanced between those starts.
 */
package com.talridor.resistockholm.resistockholm.feature.trafficstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.talridor.resistockholm.resistockholm.Host;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class TrafficStatusTest {

    /**
     * Runs before each test, not once per class, so BackendStub.start() is called again for every
     * test.
     */
    @Before
    public void startBackend() {
        BackendStub.start();
    }

    /** Starts the app and opens its traffic status tab. */
    static TrafficStatusFragment openTab(ActivityController<MainActivity> controller) {
        // setup() takes the activity through create, start and resume, so its fragments exist
        // before the pager page is changed.
        MainActivity activity = controller.setup().get();
        Host.waitFor(() -> true);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        TrafficStatusFragment fragment = null;
        // If several TrafficStatusFragment instances are attached, the last one listed is
        // returned. If there are none, fragment stays null and assertNotNull fails the test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TrafficStatusFragment) {
                fragment = (TrafficStatusFragment) f;
            }
        }
        assertNotNull(fragment);
        return fragment;
    }

    private static ViewGroup cards(TrafficStatusFragment fragment) {
        ViewGroup list = fragment.getView().findViewById(R.id.trafficstatus_list);
        // The list is empty until the status has loaded. Waiting for at least one child keeps
        // callers from indexing into an empty list.
        Host.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static ViewGroup card(TrafficStatusFragment fragment, String name) {
        ViewGroup list = cards(fragment);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Headings must match exactly. The first matching card is returned, and an unknown
            // name throws AssertionError instead of returning null.
            if (text(list.getChildAt(i), R.id.traffictype_heading).equals(name)) {
                return (ViewGroup) list.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + name);
    }

    /** The event rows of a card, below its header. */
    private static List<View> eventRows(ViewGroup card) {
        // A card's first child is a vertical layout whose child 0 is the header, so event rows
        // start at index 1. A card with no events gives an empty list, as the tram card shows.
        LinearLayout rows = (LinearLayout) card.getChildAt(0);
        List<View> list = new ArrayList<>();
        for (int i = 1; i < rows.getChildCount(); i++) {
            list.add(rows.getChildAt(i));
        }
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<Integer> icons(ViewGroup card) {
        // The icon row lives inside the header layout. Each icon is identified through its
        // Robolectric shadow by the drawable resource it was created from, so comparisons depend
        // on icon order.
        ViewGroup iconRow = card.getChildAt(0).findViewById(R.id.row_traffictype_icons);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < iconRow.getChildCount(); i++) {
            ids.add(shadowOf(((ImageView) iconRow.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        return ids;
    }

    private static boolean highlighted(View eventRow) {
        Typeface typeface = ((TextView) eventRow.findViewById(R.id.trafficevent_body)).getTypeface();
        // A null typeface counts as not highlighted. Only a style exactly equal to BOLD counts, so
        // BOLD_ITALIC would not.
        return typeface != null && typeface.getStyle() == Typeface.BOLD;
    }

    @Test
    public void showsACardPerTransportTypeWithItsStatusAndEvents() {
        TrafficStatusFragment fragment = openTab(Robolectric.buildActivity(MainActivity.class));
        // One card is expected for each of five transport types.
        assertEquals(5, cards(fragment).getChildCount());

        ViewGroup metro = card(fragment, "Tunnelbana");
        assertEquals(Arrays.asList(R.drawable.ic_varning), icons(metro));
        List<View> events = eventRows(metro);
        assertEquals(1, events.size());
        assertEquals("Tunnelbanans röda linje", text(events.get(0), R.id.trafficevent_heading));
        assertEquals("Röda linjen: förseningar. Signalfel vid Gamla stan ger förseningar på röda linjen.",
                text(events.get(0), R.id.trafficevent_body));
        assertTrue(highlighted(events.get(0)));

        ViewGroup train = card(fragment, "Pendeltåg");
        // Icons are compared as ordered lists: ic_storningsinfo_planerad must come before
        // ic_varning.
        assertEquals(Arrays.asList(R.drawable.ic_storningsinfo_planerad, R.drawable.ic_varning), icons(train));
        ViewGroup tram = card(fragment, "Spårväg");
        assertEquals(Arrays.asList(R.drawable.ic_storningsinfo_atgardad), icons(tram));
        // A card can show a status icon and still have no event rows.
        assertEquals(0, eventRows(tram).size());

        Context context = fragment.getContext();
        // Only the prefix is checked, because the time that follows depends on the clock. The
        // prefix is the two strings, each followed by a single space.
        assertTrue(text(fragment.getView(), R.id.fragment_trafficstatus_reload_time).startsWith(
                context.getString(R.string.TRAFFIC_STATE) + " " + context.getString(R.string.at_time) + " "));
        // After a successful load the error line stays hidden.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.fragment_trafficstatus_error).getVisibility());
    }

    @Test
    public void eventsStayHighlightedUntilSeenOnAnEarlierVisit() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class);
        assertTrue(highlighted(eventRows(card(openTab(first), "Buss")).get(0)));
        // The first activity is destroyed before the next one is built, so each visit is a
        // separate start of the app.
        first.pause().stop().destroy();

        // Fetched while the tab was on screen: still new on the next visit, which marks it read.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class);
        assertTrue(highlighted(eventRows(card(openTab(second), "Buss")).get(0)));
        second.pause().stop().destroy();

        // Ten minutes after the first visit, the second visit has marked the event read. The third
        // visit draws it in plain text.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        ActivityController<MainActivity> third = Robolectric.buildActivity(MainActivity.class);
        assertFalse(highlighted(eventRows(card(openTab(third), "Buss")).get(0)));
    }

    @Test
    public void subTabChoiceIsShownAndKeptForTheNextStart() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class);
        TrafficStatusFragment fragment = openTab(first);
        // The test waits for the first load before clicking, so the sub-tab switch happens on a
        // filled screen.
        cards(fragment);
        View view = fragment.getView();
        // Choosing the deviations sub-tab shows the search card, hides both the card list and the
        // reload time, and turns off pull-to-refresh.
        view.findViewById(R.id.deviationsButton).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.newSearchCard).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.trafficstatus_list).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.fragment_trafficstatus_reload_time).getVisibility());
        assertFalse(((SwipeRefreshLayout) view.findViewById(R.id.traffic_status_swiperefreshlayout)).isEnabled());
        Host.waitFor(() -> true);
        first.pause().stop().destroy();

        View next = openTab(Robolectric.buildActivity(MainActivity.class)).getView();
        // The new start restores the sub-tab asynchronously, so the test waits for the search card
        // instead of asserting at once.
        Host.waitFor(() -> next.findViewById(R.id.newSearchCard).getVisibility() == View.VISIBLE);
        // The button of the sub-tab already selected is shown disabled.
        assertFalse(next.findViewById(R.id.deviationsButton).isEnabled());
        assertEquals(View.GONE, next.findViewById(R.id.trafficstatus_list).getVisibility());

        // Switching back takes effect in the same activity with no wait: the list returns and the
        // search card hides.
        next.findViewById(R.id.trafficStateButton).performClick();
        assertEquals(View.GONE, next.findViewById(R.id.newSearchCard).getVisibility());
        assertEquals(View.VISIBLE, next.findViewById(R.id.trafficstatus_list).getVisibility());
    }

    @Test
    public void subTabChoiceIsReportedToThePin() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        TrafficStatusFragment fragment = openTab(controller);
        cards(fragment);
        View view = fragment.getView();
        Toolbar toolbar = controller.get().findViewById(R.id.toolbar);
        // The pin is set from the toolbar menu while the traffic state sub-tab is shown.
        toolbar.getMenu().performIdentifierAction(R.id.action_toggle_pin, 0);
        Host.waitFor(() -> true);
        assertTrue(toolbar.getMenu().findItem(R.id.action_toggle_pin).isChecked());

        // With no further menu action, the pin's checked mark follows the sub-tab: it clears for
        // deviations and returns for traffic state.
        view.findViewById(R.id.deviationsButton).performClick();
        assertFalse(toolbar.getMenu().findItem(R.id.action_toggle_pin).isChecked());
        view.findViewById(R.id.trafficStateButton).performClick();
        assertTrue(toolbar.getMenu().findItem(R.id.action_toggle_pin).isChecked());
    }

    @Test
    public void pullToRefreshShowsTheErrorLineWhileOfflineAndClearsItOnceBack() {
        TrafficStatusFragment fragment = openTab(Robolectric.buildActivity(MainActivity.class));
        cards(fragment);
        TextView error = fragment.getView().findViewById(R.id.fragment_trafficstatus_error);
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.traffic_status_swiperefreshlayout);

        // The device loses its network: no connection, and nothing answers.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be put back once the offline part is over.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // HTTPS is routed to a proxy on a local port, so requests fail even when the connectivity
        // state is not consulted. The finally block clears both properties so they do not leak
        // into later tests.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            // The spinner is set as a real pull would set it before onRefresh is called directly,
            // so the test can check that the failure turns it off.
            swipe.setRefreshing(true);
            fragment.onRefresh();
            Host.waitFor(() -> error.getVisibility() == View.VISIBLE);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        assertEquals(fragment.getString(R.string.ERROR_NO_TRAFFIC_STATUS), error.getText().toString());
        // The failure shows both the error line and a toast with a different message.
        assertEquals(fragment.getString(R.string.AN_ERROR_OCCURED_WHILE_FETCHING_DATA_FROM_SERVER), ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
        // The five cards from the earlier load stay on screen after a failed refresh.
        assertEquals(5, cards(fragment).getChildCount());

        // Restoring the network info is enough for the next refresh to succeed, since the proxy
        // properties were already cleared.
        shadowOf(cm).setActiveNetworkInfo(network);
        swipe.setRefreshing(true);
        fragment.onRefresh();
        // Both conditions are polled together: the error line must be hidden and the spinner
        // stopped.
        Host.waitFor(() -> error.getVisibility() == View.GONE && !swipe.isRefreshing());
        assertEquals(5, cards(fragment).getChildCount());
    }
}
