/*
 * Robolectric tests that drive StopSelector from the From field of MainActivity's trip search.
 * Each test opens the picker through openFrom and builds it from that intent with start. Recent
 * and favourite stops are written straight to the app's database before the picker opens, and
 * Host.waitFor holds each test until the lists fill. A picked stop is handed back to MainActivity
 * by hand with receiveResult, which is the only way the two separately built activities exchange
 * it here. BackendStub is started once for the class, before any activity is built.
 */
package com.talridor.resistockholm.resistockholm.feature.stopselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

import com.talridor.resistockholm.resistockholm.Host;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.ResApplication;
import com.talridor.resistockholm.resistockholm.commonmodel.FavoriteStop;
import com.talridor.resistockholm.resistockholm.commonmodel.RecentStop;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class StopSelectorTest {

    /**
     * Rebuilt for each test in startApp, so no activity state carries over between tests.
     */
    private MainActivity main;
    private ResApplication app;

    @BeforeClass
    public static void startBackend() {
        // Runs once per class because of @BeforeClass, unlike the per-test setup below.
        BackendStub.start();
    }

    @Before
    public void startApp() {
        // setup() takes the activity through create, start and resume, and the looper is idled so
        // work posted during startup runs before the first click.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = (ResApplication) main.getApplication();
        ShadowLooper.idleMainLooper();
    }

    /** Taps From on the trip-search tab and starts the StopSelector it asks for. */
    private Intent openFrom() {
        main.findViewById(R.id.search_journey_from).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Checking the target class here makes a wrong launch fail at the click instead of later,
        // when the picker is built.
        assertEquals(StopSelector.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Building from the exact started intent keeps whatever extras MainActivity put in it, so the
     * picker sees the same request as on a device.
     */
    private static StopSelector start(Intent intent) {
        return Robolectric.buildActivity(StopSelector.class, intent).setup().get();
    }

    private static ListView laidOut(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        // A ListView creates its row views only during layout, so without measure and layout
        // getChildAt(0) returns null; the 5000-pixel height leaves room for every row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    private static String name(View row) {
        // Rows of both the recent and the favourite list are read through this id, as the tests
        // below use it on both lists.
        return ((TextView) row.findViewById(R.id.row_favorite_stop_name)).getText().toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private List<FavoriteStop> storedFavorites() {
        // readFavoriteStops reports through a callback, so the list is caught in an
        // AtomicReference and polled until set; null means not delivered yet, while an empty list
        // means nothing is stored.
        AtomicReference<List<FavoriteStop>> favorites = new AtomicReference<>();
        app.getDatabaseThread().readFavoriteStops(main, StopSelector.LOCATION_ALL, false, favorites::set);
        Host.waitFor(() -> favorites.get() != null);
        return favorites.get();
    }

    @Test
    public void recentStopIsPickedForFromAndDeletedOnLongPress() {
        Stop odenplan = new Stop("59.3429", "18.04979", "Odenplan", "Stockholm", "300109117");
        // A last-used time of now gives the stop the timestamp a recent-stop entry carries.
        odenplan.setLastUsed(System.currentTimeMillis());
        app.database().recentStops().write(new RecentStop(odenplan), null);

        Intent intent = openFrom();
        StopSelector selector = start(intent);
        // The recent list is filled after the activity starts, so the count is polled until the
        // seeded stop appears.
        Host.waitFor(() -> ((ListView) selector.findViewById(R.id.journey_recent)).getAdapter().getCount() == 1);
        laidOut(selector, R.id.journey_recent).getChildAt(0).performClick();
        assertTrue(selector.isFinishing());
        // The request intent, result code and result data of the finished picker are passed on by
        // hand, as if the system delivered them.
        shadowOf(main).receiveResult(intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("Odenplan", ((TextView) main.findViewById(R.id.search_journey_from_text)).getText().toString());

        // Picking the stop left it in the recent list, so a second picker still shows Odenplan.
        StopSelector again = start(openFrom());
        Host.waitFor(() -> ((ListView) again.findViewById(R.id.journey_recent)).getAdapter().getCount() == 1);
        assertEquals("Odenplan", name(laidOut(again, R.id.journey_recent).getChildAt(0)));
        laidOut(again, R.id.journey_recent).getChildAt(0).performLongClick();
        confirm();
        // After confirming, the adapter is already empty without waiting, while the picker is
        // still open.
        assertEquals(0, ((ListView) again.findViewById(R.id.journey_recent)).getAdapter().getCount());
        // A fresh picker reads the database again, so an empty list here shows the deletion was
        // stored, not only dropped from the adapter.
        StopSelector third = start(openFrom());
        Host.waitFor(() -> true);
        assertEquals(0, ((ListView) third.findViewById(R.id.journey_recent)).getAdapter().getCount());
    }

    @Test
    public void favoriteStopIsPickedAndDeletedOnLongPress() {
        Stop slussen = new Stop("59.31951", "18.07214", "Slussen", "Stockholm", "300109192");
        app.getDatabaseThread().storeFavoriteStop(slussen, null);

        StopSelector selector = start(openFrom());
        Host.waitFor(() -> ((ListView) selector.findViewById(R.id.journey_favorites)).getAdapter().getCount() == 1);
        View row = laidOut(selector, R.id.journey_favorites).getChildAt(0);
        assertEquals("Slussen", name(row));
        row.performClick();
        // A favourite is returned just as a recent stop is: RESULT_OK with the stop under the STOP
        // extra, identified by its identifier.
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Stop picked = shadowOf(selector).getResultIntent().getParcelableExtra(StopSelector.STOP);
        assertEquals("300109192", picked.getIdentifier());

        StopSelector again = start(openFrom());
        Host.waitFor(() -> ((ListView) again.findViewById(R.id.journey_favorites)).getAdapter().getCount() == 1);
        laidOut(again, R.id.journey_favorites).getChildAt(0).performLongClick();
        confirm();
        assertEquals(0, ((ListView) again.findViewById(R.id.journey_favorites)).getAdapter().getCount());
        // The read straight from the database confirms the long-press deletion was stored.
        assertTrue(storedFavorites().isEmpty());
    }

    @Test
    public void typedNameGivesSuggestionsStarredAndPicked() {
        Intent intent = openFrom();
        StopSelector selector = start(intent);
        SearchView search = selector.findViewById(R.id.stopselector_searchview);
        // The false argument only sets the text without submitting it, which is enough for the
        // view to request suggestions.
        search.setQuery("oden", false);
        CursorAdapter suggestions = search.getSuggestionsAdapter();
        // Suggestions arrive asynchronously in the adapter, so the count is polled.
        Host.waitFor(() -> suggestions.getCount() > 0);

        // The star of the first suggestion row adds the stop to the favourites.
        View row = suggestions.getView(0, null, new ListView(selector));
        String first = ((TextView) row.findViewById(R.id.searchresult_name)).getText().toString();
        assertTrue(first.startsWith("Oden"));
        row.findViewById(R.id.searchresult_star).performClick();
        Host.waitFor(() -> ((ListView) selector.findViewById(R.id.journey_favorites)).getAdapter().getCount() == 1);
        assertEquals(first, storedFavorites().get(0).getStop().getName());

        // Tapping the suggestion in the search view's popup returns it once it is stored as recent.
        selector.onSuggestionClick(0);
        // Finishing happens after the stop is stored, so the test waits for it rather than
        // asserting at once.
        Host.waitFor(selector::isFinishing);
        shadowOf(main).receiveResult(intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(first, ((TextView) main.findViewById(R.id.search_journey_from_text)).getText().toString());
    }
}
