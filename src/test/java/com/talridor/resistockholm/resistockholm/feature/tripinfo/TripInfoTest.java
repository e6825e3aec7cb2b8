/*
 * Robolectric tests of the trip details screen and of the activities it starts. Helpers run a real
 * search from MainActivity by answering its stop pickers with activity results. They build the
 * TripListActivity it starts, lay out that list at a fixed size so trip cells exist, and build
 * TripInfoActivity from the intent that tapping a cell starts. Tests then read the LegView
 * children of the track layout and the intents the details screen starts. Some tests first edit
 * the Trip parcelled in the intent. The backend stub is started once per class and again before
 * every test, and each test runs in the default time zone set by Host.lateMorning.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talridor.resistockholm.resistockholm.Host;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.activity.TripInfoActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.activity.TripListActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.activity.TrackMapActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.LegView;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.TripCell;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;

import com.talridor.resistockholm.resistockholm.backend.model.trips.Terminal;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitor;
import com.talridor.resistockholm.resistockholm.commonui.view.SingleChoiceList;
import com.talridor.resistockholm.resistockholm.feature.pdfviewer.PdfUrl;
import com.talridor.resistockholm.resistockholm.feature.pdfviewer.PdfViewerActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.AlarmCreateView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class TripInfoTest {

    /**
     * The zone returned by Host.lateMorning is set back as the default after each test, so the
     * change does not carry into other tests.
     */
    private TimeZone zone;

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    /**
     * The device is in a time zone where it is late morning, so the lines run and their next trips are a few
     * minutes ahead whenever the test runs.
     */
    @Before
    public void lateMorning() {
        // Another test run may have held the stand-in's port when the class started.
        BackendStub.start();
        // The returned zone is kept for restoreZone.
        zone = Host.lateMorning();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    static Stop stop(String id, String name, String lat, String lon) {
        // Stop takes latitude and longitude first and the id last, the reverse of this helper's
        // order. The city is always Stockholm.
        return new Stop(lat, lon, name, "Stockholm", id);
    }

    /** Searches from the search tab and returns the result list once its trips are shown. */
    static TripListActivity search(Stop from, Stop to) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pending main-looper work runs first, so the search tab is in place before its fields are
        // clicked.
        ShadowLooper.idleMainLooper();
        ShadowActivity shadowMain = shadowOf(main);
        // Clicking a field starts a stop picker for a result. The picker never runs: the test
        // takes its queued intent and answers it with RESULT_OK and the stop under the extra
        // "stop". The order matters, because each getNextStartedActivityForResult call consumes
        // the picker just started.
        main.findViewById(R.id.search_journey_from).performClick();
        shadowMain.receiveResult(shadowMain.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("stop", from));
        main.findViewById(R.id.search_journey_to).performClick();
        shadowMain.receiveResult(shadowMain.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("stop", to));
        main.findViewById(R.id.search_journey_search_button).performClick();
        // The list is started asynchronously after the search, so the test polls until a
        // started-for-result intent is queued.
        Host.waitFor(() -> shadowMain.peekNextStartedActivityForResult() != null);
        Intent listIntent = shadowMain.getNextStartedActivityForResult().intent;
        assertEquals(TripListActivity.class.getName(), listIntent.getComponent().getClassName());

        TripListActivity list = Robolectric.buildActivity(TripListActivity.class, listIntent).setup().get();
        RecyclerView trips = list.findViewById(R.id.trip_list);
        // Trips arrive after the list is built. tripCells lays the list out again on each poll, so
        // cells appear once data is bound.
        Host.waitFor(() -> tripCells(trips).size() > 0);
        return list;
    }

    static List<TripCell> tripCells(RecyclerView list) {
        // Measuring and laying out at 1080 by 4000 pixels makes RecyclerView create its child
        // views. Only items that fit in that height become children. Children that are not
        // TripCell are skipped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<TripCell> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TripCell) {
                cells.add((TripCell) list.getChildAt(i));
            }
        }
        return cells;
    }

    /** Taps the n-th trip of the list and opens the details screen as the list starts it. */
    static TripInfoActivity open(TripListActivity list, int n) {
        RecyclerView trips = list.findViewById(R.id.trip_list);
        // The click goes to the cell's trip_info view, not the cell itself. Reading the started
        // intent consumes it from the list's queue, so a second open needs a second tap.
        tripCells(trips).get(n).findViewById(R.id.trip_info).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(TripInfoActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(TripInfoActivity.class, started.intent).setup().get();
    }

    /** Taps the n-th trip of the list and returns the intent the list starts the details screen with. */
    static Intent tripIntent(TripListActivity list, int n) {
        // This is the same tap as open, but the intent is returned without building the screen. A
        // test can then change its trip or pass it to newIntent.
        tripCells((RecyclerView) list.findViewById(R.id.trip_list)).get(n).findViewById(R.id.trip_info).performClick();
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    /** The last activity started so far; the host keeps one list for the whole app, newest first. */
    static Intent lastStarted(Activity activity) {
        // Returns null when nothing was started. Clearing the queue afterwards means a later call
        // sees only activities started after this one.
        Intent last = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).clearNextStartedActivities();
        return last;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Visible text is collected depth-first. Only a TextView's own visibility is checked, so a
        // visible TextView inside a hidden ViewGroup is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static List<LegView> legViews(TripInfoActivity info) {
        // Only direct LegView children count, so a leg that is never added to the track shrinks
        // the list.
        ViewGroup track = info.findViewById(R.id.tripTrackLayout);
        List<LegView> legs = new ArrayList<>();
        for (int i = 0; i < track.getChildCount(); i++) {
            if (track.getChildAt(i) instanceof LegView) {
                legs.add((LegView) track.getChildAt(i));
            }
        }
        return legs;
    }

    static final Stop T_CENTRALEN = stop("300109001", "T-Centralen", "59.331340", "18.059720");
    static final Stop RADIOHUSET = stop("300101176", "Radiohuset", "59.334200", "18.112400");
    static final Stop ODENPLAN = stop("300109117", "Odenplan", "59.342900", "18.049790");

    /** The details of the last trip found, which leaves far enough ahead for a reminder. */
    static TripInfoActivity openLast(Stop from, Stop to) {
        TripListActivity list = search(from, to);
        // The index is the cell count minus one. search has already waited for at least one cell,
        // so the index is never negative.
        return open(list, tripCells((RecyclerView) list.findViewById(R.id.trip_list)).size() - 1);
    }

    static final Stop SLUSSEN = stop("300109192", "Slussen", "59.319500", "18.072100");

    static View transportCell(LegView leg) {
        // Returns the first TransportInfoCell child of the leg. A leg without one fails the test.
        for (int i = 0; i < leg.getChildCount(); i++) {
            if (leg.getChildAt(i) instanceof com.talridor.resistockholm.resistockholm.feature.tripinfo.view.TransportInfoCell) {
                return leg.getChildAt(i);
            }
        }
        throw new AssertionError("no transport cell");
    }

    static LegView legWith(TripInfoActivity info, String text) {
        // A leg matches only if one of its visible texts equals the given text exactly. The first
        // such leg is returned.
        for (LegView leg : legViews(info)) {
            if (texts(leg).contains(text)) {
                return leg;
            }
        }
        throw new AssertionError("no leg shows " + text);
    }

    @Test
    public void opensTripFromResultList() {
        // Slussen to Radiohuset: a metro through the city to a stop of bus 4, then bus 4.
        TripInfoActivity info = open(search(SLUSSEN, RADIOHUSET), 0);

        List<LegView> legs = legViews(info);
        // Two legs are expected: the metro and then bus 4.
        assertEquals(2, legs.size());
        assertEquals("Slussen", ((TextView) legs.get(0).findViewById(R.id.startName)).getText().toString());
        // Stops in between are not listed while the leg is collapsed.
        assertFalse(texts(legs.get(0)).contains("Gamla stan"));
        assertTrue(texts(legs.get(1)).contains("Radiohuset"));
        assertTrue(texts(legs.get(1)).contains("Buss 4"));

        // The stops in between are fetched per leg and shown when the leg is expanded.
        View metro = transportCell(legs.get(0));
        // The test waits until the metro's transport cell is clickable before expanding the leg.
        Host.waitFor(metro::isClickable);
        legs.get(0).findViewById(R.id.expandToggle).performClick();
        // The collected texts serve as the failure message, to show what the leg held instead.
        assertTrue(texts(legs.get(0)).toString(), texts(legs.get(0)).contains("Gamla stan"));

        // The bus leg's live vehicles are offered on the map.
        TextView overlay = info.findViewById(R.id.mapOverlayText);
        Host.waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        // The overlay text is the string resource, a space, and line number 4.
        assertEquals(info.getString(R.string.TAP_TO_SHOW_BUS_XYZ) + " 4", overlay.getText().toString());
    }

    @Test
    public void hiddenBusLegIsLeftOutWhileItsDetailsStillCome() {
        // Slussen to Radiohuset with the bus leg marked hidden: only the metro is shown.
        Intent intent = tripIntent(search(SLUSSEN, RADIOHUSET), 0);
        // Leg 1 of the list with merged walks is the bus. Its hide field is a string set to
        // "true", and the changed trip must be put back into the intent before the screen is built
        // from it.
        Trip trip = intent.getParcelableExtra(TripInfoActivity.TRIP);
        trip.getLegsMergeWalks().get(1).hide = "true";
        intent.putExtra(TripInfoActivity.TRIP, trip);
        TripInfoActivity info = Robolectric.buildActivity(TripInfoActivity.class, intent).setup().get();

        // The hidden bus's details and live vehicles still come, for the map.
        TextView overlay = info.findViewById(R.id.mapOverlayText);
        Host.waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        assertEquals(info.getString(R.string.TAP_TO_SHOW_BUS_XYZ) + " 4", overlay.getText().toString());
        // Only the metro leg is drawn, and the wait that follows checks that its details still
        // load.
        assertEquals(1, legViews(info).size());
        Host.waitFor(transportCell(legViews(info).get(0))::isClickable);
    }

    @Test
    public void anotherTripSentToTheOpenScreenReplacesTheOneShown() {
        ActivityController<TripInfoActivity> details =
                Robolectric.buildActivity(TripInfoActivity.class, tripIntent(search(ODENPLAN, RADIOHUSET), 0)).setup();
        // newIntent hands a second trip to the screen that is already created. The legs read
        // afterwards must belong to the Slussen trip, not the Odenplan trip shown first.
        details.newIntent(tripIntent(search(SLUSSEN, RADIOHUSET), 0));

        List<LegView> legs = legViews(details.get());
        assertEquals(2, legs.size());
        assertEquals("Slussen", ((TextView) legs.get(0).findViewById(R.id.startName)).getText().toString());
        assertTrue(texts(legs.get(1)).contains("Radiohuset"));
    }

    @Test
    public void closingTheScreenEndsItsWorkerThread() {
        ActivityController<TripInfoActivity> details =
                Robolectric.buildActivity(TripInfoActivity.class, tripIntent(search(ODENPLAN, RADIOHUSET), 0)).setup();
        // Threads are counted after setup, so the count includes this screen's worker. Other
        // screens still alive keep their own workers, so the check is relative: exactly one fewer
        // once this one is destroyed.
        int workers = workerThreads();
        details.pause().stop().destroy();
        Host.waitFor(() -> workerThreads() == workers - 1);
    }

    static int workerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads with exactly this name are counted.
            if (thread.getName().equals("trip-info-activity-worker")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void walkToOpensWalkingDirections() {
        // From an address: the trip starts with a walk to the nearest stop.
        TripInfoActivity info = open(search(stop("0", "Drottninggatan 10", "59.330900", "18.063500"), ODENPLAN), 0);
        LegView walk = legViews(info).get(0);
        walk.findViewById(R.id.walkToButton).performClick();

        Intent intent = lastStarted(info);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The coordinates in the link drop trailing zeros: 59.330900 becomes 59.3309. The link
        // ends with mode=w.
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("http://maps.google.com/maps?saddr=59.3309,18.0635("));
        assertTrue(intent.getDataString(), intent.getDataString().endsWith("&mode=w"));
    }

    @Test
    public void showDeparturesOpensDeparturesTabAtTheStop() {
        TripInfoActivity info = open(search(ODENPLAN, RADIOHUSET), 0);
        legViews(info).get(0).findViewById(R.id.startName).performClick();

        Intent intent = lastStarted(info);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("DeparturesFragment", intent.getStringExtra("key_fragment_name"));
        assertEquals("BUS", intent.getStringExtra("key_transport_type"));
        assertEquals("4", intent.getStringExtra("key_line_number"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // When MainActivity handles that intent, tab index 1 must be selected.
        assertEquals(1, ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
    }

    @Test
    public void calendarButtonAddsTheTrip() {
        TripInfoActivity info = open(search(ODENPLAN, RADIOHUSET), 0);
        info.findViewById(R.id.calendarButton).performClick();

        Intent intent = lastStarted(info);
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals(android.provider.CalendarContract.Events.CONTENT_URI, intent.getData());
        // The title is the TO string followed by the destination. The location is the origin.
        assertEquals(info.getString(R.string.TO) + " Radiohuset", intent.getStringExtra(android.provider.CalendarContract.Events.TITLE));
        assertEquals("Odenplan", intent.getStringExtra(android.provider.CalendarContract.Events.EVENT_LOCATION));
        // A missing extra defaults to 0 on both sides, which fails this strict comparison.
        assertTrue(intent.getLongExtra(android.provider.CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)
                < intent.getLongExtra(android.provider.CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }


    @Test
    public void reminderIsSetAndTurnedOff() {
        TripInfoActivity info = openLast(ODENPLAN, RADIOHUSET);
        View alarmButton = info.findViewById(R.id.alarmButton);
        // The test waits for the alarm button to be enabled before clicking it.
        Host.waitFor(alarmButton::isEnabled);
        alarmButton.performClick();
        AlarmCreateView popup = info.findViewById(R.id.alarmPopup);
        popup.findViewById(R.id.confirmButton).performClick();

        AlarmManager alarms = (AlarmManager) info.getSystemService(Context.ALARM_SERVICE);
        // Each poll idles the main looper for 100 ms so delayed posts run, until the AlarmManager
        // shadow lists a scheduled alarm.
        Host.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !shadowOf(alarms).getScheduledAlarms().isEmpty();
        });
        TextView setting = info.findViewById(R.id.alarmSetting);
        Host.waitFor(() -> setting.getText().length() > 0);
        // The setting text must end with the MINUTES_BEFORE string. The full text is the failure
        // message.
        assertTrue(setting.getText().toString(), setting.getText().toString().endsWith(info.getString(R.string.MINUTES_BEFORE)));
        List<TripMonitor> stored = readAlarms(info);
        // Exactly one reminder is stored in the database.
        assertEquals(1, stored.size());
        assertTrue(alarmButton.isSelected());

        // Another lead time replaces the reminder; the screen opened again shows and turns off that one.
        alarmButton.performClick();
        ((SingleChoiceList) popup.findViewById(R.id.testList)).setSelectedIndex(1);
        // The popup view found before is reused, and index 1 picks a different lead time.
        popup.findViewById(R.id.confirmButton).performClick();
        Host.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !shadowOf(alarms).getScheduledAlarms().isEmpty();
        });
        // A fresh screen built from the same intent must read the replaced reminder back from
        // storage and mark its button selected.
        TripInfoActivity again = Robolectric.buildActivity(TripInfoActivity.class, info.getIntent()).setup().get();
        View againButton = again.findViewById(R.id.alarmButton);
        TextView againSetting = again.findViewById(R.id.alarmSetting);
        Host.waitFor(againButton::isSelected);
        // The text must match the first screen's setting, which by now reflects the replacement.
        assertEquals(setting.getText().toString(), againSetting.getText().toString());
        // Still one row is stored: the second reminder replaced the first instead of adding to it.
        assertEquals(1, readAlarms(again).size());

        // Off is offered first once a reminder is set.
        againButton.performClick();
        AlarmCreateView againPopup = again.findViewById(R.id.alarmPopup);
        ((SingleChoiceList) againPopup.findViewById(R.id.testList)).setSelectedIndex(0);
        againPopup.findViewById(R.id.confirmButton).performClick();
        // Turning the reminder off cancels the scheduled alarm, deletes the stored row, and
        // empties the setting text.
        Host.waitFor(() -> shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(0, readAlarms(again).size());
        assertEquals("", againSetting.getText().toString());
    }

    static List<TripMonitor> readAlarms(TripInfoActivity info) {
        List<List<TripMonitor>> read = new ArrayList<>();
        // Reading with two null arguments returns all stored reminders through a callback. The
        // list is polled until the first delivery, and that delivery is returned.
        info.getDatabase().tripAlarms().read(null, null, read::add);
        Host.waitFor(() -> !read.isEmpty());
        return read.get(0);
    }

    @Test
    public void shareStoresTheTripAndSharesItsShortLink() {
        TripInfoActivity info = open(search(ODENPLAN, RADIOHUSET), 0);
        // The share action is chosen through the activity's options menu.
        shadowOf(info).clickMenuItem(R.id.action_share_trip);

        List<Intent> started = new ArrayList<>();
        // Each poll takes and clears the newest started intent and keeps it only if it is a
        // chooser. Other intents started along the way are dropped.
        Host.waitFor(() -> {
            Intent next = lastStarted(info);
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        Intent chooser = started.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual send intent is carried inside the chooser under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Radiohuset", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text begins with the short link and contains the FROM string followed by the origin.
        assertTrue(text, text.startsWith("https://backend.example/link/"));
        assertTrue(text, text.contains(info.getString(R.string.FROM) + " Odenplan"));
    }

    @Test
    public void buyTicketOpensTheTicketAppsStorePage() {
        TripInfoActivity info = open(search(ODENPLAN, RADIOHUSET), 0);
        shadowOf(info).clickMenuItem(R.id.action_hide_ticket);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The menu item opens a dialog. Its positive button starts a view of a store details page
        // for a package id, handled once the looper idles.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent intent = lastStarted(info);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.talridor.travis", intent.getDataString());
    }

    @Test
    public void ratingCriterionGoesBackToTheSearchTab() {
        TripListActivity list = search(ODENPLAN, RADIOHUSET);
        TripInfoActivity info = open(list, 0);
        // The details screen sets its result on its own, without finishing, so the test waits
        // until a result intent exists.
        Host.waitFor(() -> shadowOf(info).getResultIntent() != null);
        Intent result = shadowOf(info).getResultIntent();
        assertNotNull(result.getParcelableExtra("rating_criterion"));

        info.finish();
        // The result is handed to the list manually, because the two activities were built
        // separately. The list must then set RESULT_OK and forward the rating_criterion extra.
        shadowOf(list).receiveResult(new Intent(list, TripInfoActivity.class), shadowOf(info).getResultCode(), result);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertNotNull(shadowOf(list).getResultIntent().getParcelableExtra("rating_criterion"));
    }

    @Test
    public void terminalRowOpensTheTerminalMap() {
        // The stand-in names no terminals, so the trip the list passes gets one.
        TripListActivity list = search(ODENPLAN, RADIOHUSET);
        RecyclerView trips = list.findViewById(R.id.trip_list);
        tripCells(trips).get(0).findViewById(R.id.trip_info).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        Trip trip = intent.getParcelableExtra(TripInfoActivity.TRIP);
        // The terminal gets a name, a PDF link and one stop. It is set on the first leg of getLegs
        // before the trip goes back into the intent.
        Terminal terminal = new Terminal();
        terminal.name = "Odenplan terminal";
        terminal.link = "https://backend.example/api/resources/maps/bus.pdf";
        terminal.stops = java.util.Collections.singletonList("F");
        trip.getLegs().get(0).Terminal = terminal;
        intent.putExtra(TripInfoActivity.TRIP, trip);
        TripInfoActivity info = Robolectric.buildActivity(TripInfoActivity.class, intent).setup().get();

        LegView leg = legViews(info).get(0);
        // Every TerminalRow child of the first leg is clicked. If there is none, no activity is
        // started and the lookup below fails.
        for (int i = 0; i < leg.getChildCount(); i++) {
            if (leg.getChildAt(i) instanceof com.talridor.resistockholm.resistockholm.feature.tripinfo.view.TerminalRow) {
                leg.getChildAt(i).performClick();
            }
        }
        Intent pdf = lastStarted(info);
        assertEquals(PdfViewerActivity.class.getName(), pdf.getComponent().getClassName());
        // The viewer receives the link as a PdfUrl under DATA_PDF_URL.
        PdfUrl url = pdf.getParcelableExtra("DATA_PDF_URL");
        assertNotNull(url);
    }

    @Test
    public void legTapOpensTheMapFollowingThatLeg() {
        TripInfoActivity info = open(search(SLUSSEN, RADIOHUSET), 0);
        View metro = transportCell(legViews(info).get(0));
        Host.waitFor(metro::isClickable);
        metro.performClick();

        Intent intent = lastStarted(info);
        assertEquals(TrackMapActivity.class.getName(), intent.getComponent().getClassName());
        // Both indexes are 0 for the metro leg. A result of -1 would mean the extra is missing.
        assertEquals(0, intent.getIntExtra(TrackMapActivity.DATA_LEG_INDEX, -1));
        assertEquals(0, intent.getIntExtra(TrackMapActivity.DATA_FOLLOWED_LEG_INDEX, -1));
        TrackMapActivity map = Robolectric.buildActivity(TrackMapActivity.class, intent).setup().get();
        // The map's title is the TO string followed by the destination, the same form used for the
        // calendar event.
        assertEquals(info.getString(R.string.TO) + " Radiohuset", map.getTitle().toString());
    }
}
