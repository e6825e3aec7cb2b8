/*
 * Exercises the trip search screen of MainActivity end to end under Robolectric, with BackendStub
 * started once for the whole class. Each test gets a freshly set-up MainActivity and its
 * TripSearchFragment from startApp. Stops are filled in by answering the StopSelector results
 * through pick. Pressing search is checked through the TripSearchParameters carried by the intent
 * that starts TripListActivity. Results from other screens (TransportationSelector, FavoriteList,
 * TripListActivity) are fed back with receiveResult, and asynchronous database reads are polled
 * through Host.waitFor while the main looper is idled, so stored searches, favorites and settings
 * can be checked within a test.
 */
package com.talridor.resistockholm.resistockholm.feature.searchtrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.content.Intent;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talridor.resistockholm.resistockholm.Host;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.ResApplication;
import com.talridor.resistockholm.resistockholm.commonmodel.FavoriteTrip;
import com.talridor.resistockholm.resistockholm.commonmodel.RatingRequestCriterion;
import com.talridor.resistockholm.resistockholm.commonmodel.RecentTrip;
import com.talridor.resistockholm.resistockholm.commonmodel.SaveState;
import com.talridor.resistockholm.resistockholm.commonmodel.SelectedTransportations;
import com.talridor.resistockholm.resistockholm.commonmodel.Transportation;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.commonmodel.TripSearchParameters;
import com.talridor.resistockholm.resistockholm.commonui.SwipeController;
import com.talridor.resistockholm.resistockholm.commonui.SwipeControllerActions;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.ExcludeRoutesField;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.IncludeRoutesField;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.RouteNumbersField;
import com.talridor.resistockholm.resistockholm.feature.stopselection.StopSelector;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.activity.TripListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import backendstub.BackendStub;

/**
 * Robolectric simulates views, dialogs, toasts, broadcasts and activity results on the JVM, so
 * every click here runs the real screen code without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class TripSearchTest {

    /**
     * Kept so tests can drive the lifecycle of the activity built in startApp; tests that build a
     * second MainActivity replace activity but leave this controller on the first one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Found in startApp among the activity's fragments; the search form under test lives in it.
     */
    private TripSearchFragment fragment;

    @BeforeClass
    public static void startBackend() {
        // Runs once before any @Before method, so every search, line suggestion and card in the
        // tests below is answered by this backend.
        BackendStub.start();
    }

    @Before
    public void startApp() {
        // setup() takes the activity through create, start and resume, so its views exist and the
        // form is live before any click.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs tasks posted during startup, such as fragment transactions, so the fragment is
        // attached before the search below looks for it.
        ShadowLooper.idleMainLooper();
        // Keeps the last TripSearchFragment found; the assertion then fails the test if the screen
        // shows none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TripSearchFragment) {
                fragment = (TripSearchFragment) f;
            }
        }
        assertNotNull(fragment);
    }

    private static Stop stop(String id, String name) {
        // Only the id and name vary; coordinates and city are fixed, so tests compare stops by id
        // (sent in the parameters) and by name (shown in the form).
        return new Stop("59.33", "18.06", name, "Stockholm", id);
    }

    /** Taps the From, To or Via row and answers the StopSelector it starts with the given stop. */
    private void pick(int rowId, Stop stop) {
        // The click starts StopSelector for a result, and getNextStartedActivity removes that
        // intent from the queue, so each call consumes exactly one started activity.
        activity.findViewById(rowId).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StopSelector.class.getName(), started.getComponent().getClassName());
        // Answers with the same intent that was started, so the request code matches what the
        // screen expects, and passes the stop under the "stop" extra.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("stop", stop));
        // Lets the screen's result handling finish so the row text is updated before callers read
        // it.
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the recent searches stored in the database number the given count. */
    private List<RecentTrip> storedRecentTrips(int count) {
        // The holder lets the reader's callback hand its list out of the lambda, which can only
        // capture effectively final locals.
        AtomicReference<List<RecentTrip>> stored = new AtomicReference<>();
        // Every attempt issues a fresh read and idles the looper so the callback runs; the wait
        // ends only once the row count matches, e.g. 1 after one new search.
        Host.waitFor(() -> {
            new RecentTripsReader(stored::set).readRecentTrips((ResApplication) activity.getApplication(), 10);
            ShadowLooper.idleMainLooper();
            return stored.get() != null && stored.get().size() == count;
        });
        return stored.get();
    }

    private String text(int id) {
        // Throws ClassCastException if the id is not a TextView, which fails the test.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void searchWithoutFromOrToShowsItsMessage() {
        // With neither stop picked, search must show the toast and start nothing; a null next
        // activity proves no result list was opened.
        activity.findViewById(R.id.search_journey_search_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.from_and_to_must_be_populated), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pickedStopsAreSearchedStoredAndOpenTheResultList() {
        pick(R.id.search_journey_from, stop("9001", "T-Centralen"));
        pick(R.id.search_journey_to, stop("9192", "Slussen"));
        assertEquals("T-Centralen", text(R.id.search_journey_from_text));
        assertEquals("Slussen", text(R.id.search_journey_to_text));

        activity.findViewById(R.id.search_journey_search_button).performClick();
        // The search click starts TripListActivity at once, so the intent is read without idling.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripListActivity.class.getName(), started.getComponent().getClassName());
        TripSearchParameters parameters = started.getParcelableExtra("search_trip_parameters");
        assertNotNull(parameters);
        // The searched trip itself travels as a RecentTrip under the "favorite_trip" key, next to
        // the parameters.
        RecentTrip trip = started.getParcelableExtra("favorite_trip");
        assertEquals("T-Centralen", trip.getFrom().getName());

        // Storing the recent search is asynchronous, so the test waits for one stored row before
        // reading it.
        List<RecentTrip> stored = storedRecentTrips(1);
        assertEquals("Slussen", stored.get(0).getTo().getName());
    }

    /**
     * Fails the test if search opened something other than TripListActivity; if nothing was
     * started, the null intent ends it with NullPointerException instead.
     */
    private TripSearchParameters searchAndGetParameters() {
        activity.findViewById(R.id.search_journey_search_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripListActivity.class.getName(), started.getComponent().getClassName());
        return started.getParcelableExtra("search_trip_parameters");
    }

    @Test
    public void swapsFromAndToAndRemovesVia() {
        pick(R.id.search_journey_from, stop("9001", "T-Centralen"));
        pick(R.id.search_journey_to, stop("9192", "Slussen"));
        pick(R.id.search_journey_via, stop("9117", "Odenplan"));
        assertEquals("Odenplan", text(R.id.search_journey_via_text));
        // The via delete button appears only while a via stop is chosen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_journey_via_delete).getVisibility());

        // Swapping exchanges From and To but keeps the via stop; it is cleared separately below.
        activity.findViewById(R.id.search_journey_alter_trip_direction_button).performClick();
        assertEquals("Slussen", text(R.id.search_journey_from_text));
        assertEquals("T-Centralen", text(R.id.search_journey_to_text));

        activity.findViewById(R.id.search_journey_via_delete).performClick();
        // Deleting via puts back the placeholder text and hides the delete button again.
        assertEquals(activity.getString(R.string.no_stop_selected_yet_V2), text(R.id.search_journey_via_text));
        assertEquals(View.GONE, activity.findViewById(R.id.search_journey_via_delete).getVisibility());

        TripSearchParameters parameters = searchAndGetParameters();
        // After the swap the origin id is Slussen's 9192 and the destination T-Centralen's 9001,
        // so the swap reaches the request, not just the labels.
        assertEquals("9192", parameters.originId);
        assertEquals("9001", parameters.destId);
    }

    @Test
    public void advancedFormGoesIntoTheSearchParameters() {
        pick(R.id.search_journey_from, stop("9001", "T-Centralen"));
        pick(R.id.search_journey_to, stop("9192", "Slussen"));
        // Opens the advanced panel; the same button then offers to close it, as the text check
        // shows.
        activity.findViewById(R.id.search_journey_show_all_settings).performClick();
        assertEquals(activity.getString(R.string.close_advanced_mode), text(R.id.search_journey_show_all_settings));
        pick(R.id.search_journey_via, stop("9117", "Odenplan"));

        // Arrive and leave act as a pair: the chosen button is disabled and the other one enabled,
        // so a second click on the chosen one does nothing.
        activity.findViewById(R.id.search_journey_arrive_at_latest).performClick();
        assertFalse(activity.findViewById(R.id.search_journey_arrive_at_latest).isEnabled());
        assertTrue(activity.findViewById(R.id.search_journey_leave_at_earliest).isEnabled());

        activity.findViewById(R.id.search_journey_datepicker).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 0 must come out as "01" in the
        // formatted date parameter.
        datePicker.updateDate(2030, 0, 15);
        // Pressing the positive button is what hands the picked value to the form; updateDate
        // alone would leave the form unchanged.
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.search_journey_timepicker).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 8 and minute 45 must be zero-padded to "08:45" in the parameters.
        timePicker.updateTime(8, 45);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        SwitchCompat walk = activity.findViewById(R.id.walkDistanceSwitch);
        SwitchCompat alternative = activity.findViewById(R.id.search_journey_alternative_stops);
        // The starting state is read rather than assumed, so the expected value is whatever the
        // click flips it to: a checked walk switch gives 300, an unchecked one 2000.
        boolean shortWalk = !walk.isChecked();
        walk.performClick();
        // Same for alternative stops, expected as unsharp 1 when on and 0 when off.
        boolean alternativeStops = !alternative.isChecked();
        alternative.performClick();

        TripSearchParameters parameters = searchAndGetParameters();
        assertEquals("9117", parameters.viaId);
        assertEquals(TripSearchParameters.SEARCH_FOR_ARRIVAL_TRUE, parameters.searchForArrival);
        assertEquals("2030-01-15", parameters.date);
        assertEquals("08:45", parameters.time);
        assertEquals(Integer.valueOf(shortWalk ? 300 : 2000), parameters.maxWalkDist);
        assertEquals(alternativeStops ? 1 : 0, parameters.getUnsharp());
    }

    /** Another trip search screen, opened before this one is stored, starts from the defaults, not from this form. */
    @Test
    public void anotherSearchScreenDoesNotTakeThisOnesAdvancedForm() {
        // Changes the walk distance on the first screen only; it is never paused, so nothing is
        // stored from it.
        activity.findViewById(R.id.search_journey_show_all_settings).performClick();
        activity.findViewById(R.id.walkDistanceSwitch).performClick();

        // Builds a second MainActivity and fragment over the first; the search below must use the
        // default walk distance, not the first form's changed one.
        startApp();
        pick(R.id.search_journey_from, stop("9001", "T-Centralen"));
        pick(R.id.search_journey_to, stop("9192", "Slussen"));
        assertEquals(Integer.valueOf(RecentTrip.MAX_WALK_DISTANCE_DEFAULT), searchAndGetParameters().maxWalkDist);
    }

    @Test
    public void transportModesArePickedInTheSelectorAndSearched() {
        pick(R.id.search_journey_from, stop("9001", "T-Centralen"));
        pick(R.id.search_journey_to, stop("9192", "Slussen"));
        activity.findViewById(R.id.search_journey_show_all_settings).performClick();

        activity.findViewById(R.id.search_journey_transportation).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransportationSelector.class.getName(), started.getComponent().getClassName());
        // The system hands the selector a copy of the extras, as it parcels every intent between activities
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Builds the selector from the unparcelled copy, so the test also fails if the extras do
        // not survive parcelling.
        ActivityController<TransportationSelector> controller =
                Robolectric.buildActivity(TransportationSelector.class, Intent.CREATOR.createFromParcel(parcel)).setup();
        TransportationSelector selector = controller.get();
        ListView list = selector.findViewById(R.id.transport_selector_list);
        // A ListView creates its row views only during layout; without measure and layout
        // getChildCount is 0. The 5000-pixel height is enough to hold every row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        String buses = selector.getString(R.string.BUSES);
        // Rows are matched by their label, so only the row reading the BUSES string is unticked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (buses.equals(((TextView) row.findViewById(R.id.row_transport_name)).getText().toString())) {
                row.findViewById(R.id.row_transport_checkbox).performClick();
            }
        }
        // Row 0 holds the select-all box; removing one mode must clear it.
        CheckBox all = list.getChildAt(0).findViewById(R.id.row_transport_checkbox);
        assertFalse(all.isChecked());
        // The back key finishes the selector with RESULT_OK and the chosen modes, as the next
        // asserts check.
        selector.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent result = shadowOf(selector).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        SelectedTransportations modes = result.getParcelableExtra("selectedTransportationModes");
        assertFalse(modes.isModeSelected(Transportation.BUS));
        assertTrue(modes.isModeSelected(Transportation.METRO));

        // Replies with the intent the screen started, so the request code matches, then idles so
        // the label updates.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        assertEquals(modes.getDisplayString(activity), text(R.id.transportation_method));
        TripSearchParameters parameters = searchAndGetParameters();
        // Modes reach the request as 0 or 1 flags: buses off, metro still on.
        assertEquals(Integer.valueOf(0), parameters.useBus);
        assertEquals(Integer.valueOf(1), parameters.useMetro);
    }

    @Test
    public void tableTimeSettingBroadcastTurnsOffRealtime() {
        pick(R.id.search_journey_from, stop("9001", "T-Centralen"));
        pick(R.id.search_journey_to, stop("9192", "Slussen"));
        // With no setting changed, a search asks for realtime data.
        assertTrue(searchAndGetParameters().getRealtime());

        // The fragment listens on the local broadcast manager; setting 13 sent as "true" must turn
        // realtime off for the next search.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("setting_changed").putExtra("setting", new SaveState(13, "true")));
        // Idling delivers the broadcast; sendBroadcast only queues it.
        ShadowLooper.idleMainLooper();
        assertFalse(searchAndGetParameters().getRealtime());
    }

    @Test
    public void lastSearchIsStoredOnPauseAndRestoredOnStart() {
        pick(R.id.search_journey_from, stop("9001", "T-Centralen"));
        pick(R.id.search_journey_to, stop("9192", "Slussen"));
        // Pausing is what stores the form; destroy ends the old activity so the new one can only
        // get the stops from storage.
        controller.pause().stop().destroy();

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Restoring happens asynchronously after setup, so the test waits for the To text before
        // checking From.
        Host.waitFor(() -> "Slussen".equals(text(R.id.search_journey_to_text)));
        assertEquals("T-Centralen", text(R.id.search_journey_from_text));
    }

    /** Lays the list out as the screen would, so its rows exist. */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        // The width and height are large enough for every row to be created, so getChildAt can
        // reach any row by position.
        list.layout(0, 0, 1080, 5000);
        // Returns the same list so calls can be chained.
        return list;
    }

    /**
     * Does the host's part of a swipe: the touch gesture that uncovers the row's delete button and
     * taps it ends in the controller's onRightClicked for that row.
     */
    private static void swipeDelete(RecyclerView list, int position) throws Exception {
        // SwipeController keeps its SwipeControllerActions in a private field named "actions",
        // read here by reflection.
        java.lang.reflect.Field field = SwipeController.class.getDeclaredField("actions");
        field.setAccessible(true);
        SwipeController controller = null;
        // ItemTouchHelper stores its callback in "mCallback"; the helper attaches itself to the
        // list as an item decoration, which is how it is found below.
        java.lang.reflect.Field callback = androidx.recyclerview.widget.ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof androidx.recyclerview.widget.ItemTouchHelper) {
                // If several helpers are attached, the last one wins.
                controller = (SwipeController) callback.get(list.getItemDecorationAt(i));
            }
        }
        ((SwipeControllerActions) field.get(controller)).onRightClicked(position);
    }

    @Test
    public void starredSearchIsRunFromTheFavoriteList() throws Exception {
        pick(R.id.search_journey_from, stop("9001", "T-Centralen"));
        pick(R.id.search_journey_to, stop("9192", "Slussen"));
        activity.findViewById(R.id.search_journey_search_button).performClick();
        Intent resultList = shadowOf(activity).getNextStartedActivity();
        // Opens the result list from the search intent so its star can save this search as a
        // favorite.
        TripListActivity tripList = Robolectric.buildActivity(TripListActivity.class, resultList).setup().get();
        android.widget.ImageView star = tripList.findViewById(R.id.trip_list_favorite);
        assertEquals(View.VISIBLE, star.getVisibility());
        // The favorite is saved asynchronously; the loop rereads until exactly one is stored.
        star.performClick();
        AtomicReference<List<FavoriteTrip>> favorites = new AtomicReference<>();
        Host.waitFor(() -> {
            ((ResApplication) activity.getApplication()).database().favoriteTrips().readAll(favorites::set);
            ShadowLooper.idleMainLooper();
            return favorites.get() != null && favorites.get().size() == 1;
        });

        // The favorites button starts FavoriteList for a result, so its answer must be fed back
        // below.
        activity.findViewById(R.id.search_journey_favorites).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavoriteList.class.getName(), started.getComponent().getClassName());
        FavoriteList list = Robolectric.buildActivity(FavoriteList.class, started).setup().get();
        RecyclerView rows = list.findViewById(R.id.favorite_list);
        // The adapter is filled by an asynchronous read, so the test waits for its single row
        // before laying it out.
        Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        laidOut(rows);
        assertEquals("T-Centralen", ((TextView) rows.getChildAt(0).findViewById(R.id.row_favorite_origin)).getText().toString());
        // Tapping a row finishes the list with a result instead of searching there itself.
        rows.getChildAt(0).performClick();
        assertTrue(list.isFinishing());

        // Passes the list's result code and intent back to the main screen, which then starts the
        // result list again with the favorite's stops.
        shadowOf(activity).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripListActivity.class.getName(), again.getComponent().getClassName());
        TripSearchParameters parameters = again.getParcelableExtra("search_trip_parameters");
        assertEquals("9001", parameters.originId);
        assertEquals("9192", parameters.destId);
    }

    @Test
    public void swipeDeletesAFavorite() throws Exception {
        RecentTrip trip = new RecentTrip();
        trip.setFrom(stop("9001", "T-Centralen"));
        trip.setTo(stop("9192", "Slussen"));
        // A one-element array serves as a holder the save callback can write to from the lambda.
        FavoriteTrip[] saved = new FavoriteTrip[1];
        // Saves the favorite directly, without the search screens, so the list starts with exactly
        // one row.
        new com.talridor.resistockholm.resistockholm.feature.tripinfo.service.FavoriteTripSaver(t -> saved[0] = t)
                .saveFavoriteTrip((ResApplication) activity.getApplication(), new FavoriteTrip(trip), false);
        Host.waitFor(() -> saved[0] != null);

        // Built without an intent, so the list loads from storage and has no caller to answer.
        FavoriteList list = Robolectric.buildActivity(FavoriteList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.favorite_list);
        Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        swipeDelete(laidOut(rows), 0);
        // The row leaves the adapter at once and the empty view shows; the stored row is deleted
        // asynchronously, so that is checked by polling.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.favorite_list_empty).getVisibility());
        AtomicReference<List<FavoriteTrip>> favorites = new AtomicReference<>();
        Host.waitFor(() -> {
            ((ResApplication) activity.getApplication()).database().favoriteTrips().readAll(favorites::set);
            ShadowLooper.idleMainLooper();
            return favorites.get() != null && favorites.get().isEmpty();
        });
    }

    @Test
    public void recentSearchIsListedTappedToSearchAgainAndSwipedAway() throws Exception {
        pick(R.id.search_journey_from, stop("9001", "T-Centralen"));
        pick(R.id.search_journey_to, stop("9192", "Slussen"));
        searchAndGetParameters();
        // Waits for the stored row so that the reload on resume below finds it.
        List<RecentTrip> stored = storedRecentTrips(1);
        // Coming back from the result list reloads the recent searches.
        controller.pause().stop();
        // Resuming with restart again reloads the list from storage.
        controller.restart().start().resume();
        RecyclerView recent = activity.findViewById(R.id.search_journey_last_journey_list);
        Host.waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 1);
        // The empty view hides while the list holds a row.
        assertEquals(View.GONE, activity.findViewById(R.id.recent_list_empty).getVisibility());

        // Changes From first, so the tapped row can be shown to search its own stored stops, with
        // origin 9001, not the form's.
        pick(R.id.search_journey_from, stop("9117", "Odenplan"));
        // Laying out here also gives row 0 a view for the swipe below.
        laidOut(recent).getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9001", ((TripSearchParameters) started.getParcelableExtra("search_trip_parameters")).originId);

        // The list is already laid out by the tap above.
        swipeDelete(recent, 0);
        assertEquals(0, recent.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recent_list_empty).getVisibility());
    }

    /** Types a line number into a line field and takes the first suggestion the stand-in sends. */
    private void typeLine(int toggleId, RouteNumbersField field, String number) {
        // The toggle shows the hidden line field, which must be visible before typing.
        activity.findViewById(toggleId).performClick();
        assertEquals(View.VISIBLE, field.getVisibility());
        field.requestFocus();
        // Appending to the text triggers the field's suggestion lookup, which arrives
        // asynchronously, hence the wait for a non-empty adapter.
        field.getText().append(number);
        Host.waitFor(() -> field.getAdapter().getCount() > 0);
        // Completes with a suggestion, which adds a route to the field; idling then lets the
        // summary text update.
        field.performCompletion();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void lineFieldsSuggestLinesAndFilterTheSearch() {
        pick(R.id.search_journey_from, stop("9001", "T-Centralen"));
        pick(R.id.search_journey_to, stop("9192", "Slussen"));
        activity.findViewById(R.id.search_journey_show_all_settings).performClick();

        ExcludeRoutesField exclude = activity.findViewById(R.id.excludeRoutesField);
        typeLine(R.id.search_journey_exclude_routes, exclude, "17");
        assertEquals("17", exclude.getRoutes().get(0).getRouteNumber());
        assertTrue(text(R.id.search_journey_exclude_routes_text).contains("17"));

        IncludeRoutesField only = activity.findViewById(R.id.onlyRoutesField);
        typeLine(R.id.search_journey_only_routes, only, "14");
        assertEquals("14", only.getRoutes().get(0).getRouteNumber());
        assertTrue(text(R.id.search_journey_only_routes_text).contains("14"));

        TripSearchParameters parameters = searchAndGetParameters();
        // The parameter string doubles as the failure message, so a failing run shows what was
        // sent.
        assertTrue(parameters.lineExc, parameters.lineExc.contains("17"));
        assertTrue(parameters.lineInc, parameters.lineInc.contains("14"));

        // Clearing empties the excluded routes and puts back the NONE text.
        activity.findViewById(R.id.clearExcludeRoutes).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(exclude.getRoutes().isEmpty());
        assertEquals(activity.getString(R.string.NONE), text(R.id.search_journey_exclude_routes_text));
    }

    private InfoItemView card() {
        // Returns the first InfoItemView among the cards, or null when none is shown.
        LinearLayout cards = activity.findViewById(R.id.cardViews);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i) instanceof InfoItemView) {
                return (InfoItemView) cards.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void latestUpdateCardIsShownUntilDismissed() {
        // Cards are added asynchronously after start, so the test waits for one to appear.
        Host.waitFor(() -> card() != null);
        assertEquals(activity.getString(R.string.LatestUpdate_Android),
                ((TextView) card().findViewById(R.id.body)).getText().toString());
        // Dismissing removes the card and stores a flag in the default shared preferences; a new
        // screen reads the flag and shows no card.
        card().findViewById(R.id.dismissButton).performClick();
        Host.waitFor(() -> card() == null);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("tag_show_alt_stops_disabled", false));

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> true);
        assertEquals(null, card());
    }

    @Test
    public void ratingRequestAfterTheResultListOpensTheStorePage() {
        pick(R.id.search_journey_from, stop("9001", "T-Centralen"));
        pick(R.id.search_journey_to, stop("9192", "Slussen"));
        // Searching first gives an intent to reply to as the result list.
        activity.findViewById(R.id.search_journey_search_button).performClick();
        Intent resultList = shadowOf(activity).getNextStartedActivity();
        Host.waitFor(() -> card() != null);
        // The update card is dismissed first so card() finds the rating card later, not the update
        // card.
        card().findViewById(R.id.dismissButton).performClick();
        Host.waitFor(() -> card() == null);

        // The criterion as the trip details screen hands it back through the result list: a user of
        // a month with many launches who has seen trip details.
        RatingRequestCriterion criterion = new RatingRequestCriterion(0.95, RatingRequestCriterion.STATE_HAS_NOT_ASKED,
                System.currentTimeMillis() - 30L * 24 * 3600 * 1000, 60);
        criterion.setHasSeenDetailsScreen(true);
        // The request is only made at midday or in the evening; the device's clock is put at 13:00.
        TimeZone zone = TimeZone.getDefault();
        // Hours since the epoch, modulo 24, give the current UTC hour.
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        // Hours to add to UTC to reach 13, kept in 0..23 since Java's % can be negative: at UTC
        // hour 20, (13-20)%24 is -7, and (-7+24)%24 is 17.
        int offset = ((13 - utcHour) % 24 + 24) % 24;
        // Offsets above 12 become negative ones, so 17 turns into -7 and "%+03d" gives
        // "GMT-07:00"; at UTC hour 5 the offset is 8, giving "GMT+08:00". Minutes stay as they
        // are, so the local time falls in the 13 o'clock hour.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
        // The zone is changed only while the result is handled and put back in finally, so later
        // code and tests see the original zone even if delivery throws.
        try {
            shadowOf(activity).receiveResult(resultList, Activity.RESULT_OK, new Intent().putExtra("rating_criterion", criterion));
        } finally {
            TimeZone.setDefault(zone);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.RATING_REQUEST_TITLE_ANDROID),
                ((TextView) card().findViewById(R.id.title)).getText().toString());

        // Accepting opens an ACTION_VIEW intent whose address holds the app's package name,
        // removes the card and stores the accepted state under setting 21.
        card().findViewById(R.id.positiveButton).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains(activity.getPackageName()));
        Host.waitFor(() -> card() == null);
        SaveState[] state = new SaveState[1];
        Host.waitFor(() -> {
            ((ResApplication) activity.getApplication()).database().settings().read(21, s -> state[0] = s);
            ShadowLooper.idleMainLooper();
            return state[0] != null;
        });
        assertEquals(RatingRequestCriterion.STATE_USER_ACCEPTED, (int) state[0].getLongValue());
    }

    @Test
    public void ticketAppBannerLeadsToTheStoreAndStaysClosed() {
        // The banner button opens an ACTION_VIEW intent.
        activity.findViewById(R.id.travis_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());

        // Closing hides the banner and stores a preference flag so it stays closed.
        activity.findViewById(R.id.travis_close_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.travis_ad).getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("travis_ad_has_been_closed", false));
    }

    @Test
    public void sameStopForFromAndToIsNotSearched() {
        pick(R.id.search_journey_from, stop("9001", "T-Centralen"));
        // Picking the same stop for both ends is refused like missing stops: same toast, no
        // activity started.
        pick(R.id.search_journey_to, stop("9001", "T-Centralen"));
        activity.findViewById(R.id.search_journey_search_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.from_and_to_must_be_populated), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closedAdvancedPanelSearchesNowWithoutViaAndStoresTheSearchOnce() {
        pick(R.id.search_journey_from, stop("9001", "T-Centralen"));
        pick(R.id.search_journey_to, stop("9192", "Slussen"));
        activity.findViewById(R.id.search_journey_show_all_settings).performClick();
        pick(R.id.search_journey_via, stop("9117", "Odenplan"));
        // The via stop and the arrival choice are set while the panel is open, then the panel is
        // closed.
        activity.findViewById(R.id.search_journey_arrive_at_latest).performClick();
        activity.findViewById(R.id.search_journey_show_all_settings).performClick();
        assertEquals(activity.getString(R.string.open_advanced_mode), text(R.id.search_journey_show_all_settings));

        TripSearchParameters parameters = searchAndGetParameters();
        // With the panel closed the search sends an empty via id and searches for departure,
        // though both values were set.
        assertEquals("", parameters.viaId);
        assertEquals(TripSearchParameters.SEARCH_FOR_ARRIVAL_FALSE, parameters.searchForArrival);
        // Waits for the first stored row before searching again, so the second search finds it.
        storedRecentTrips(1);

        // The same search again counts one more use of the stored row instead of adding a row.
        searchAndGetParameters();
        // The same search again must count a second use of the single stored row instead of adding
        // a row; each poll rereads through storedRecentTrips.
        Host.waitFor(() -> storedRecentTrips(1).get(0).getTimesUsed() == 2);
    }
}
