/*
 * Robolectric tests for the deviation search form in TrafficStatusFragment. Each test opens the
 * traffic status tab through TrafficStatusTest.openTab and switches to the deviations view. It
 * then sets transport-mode toggles, lines, a stop or a date range and checks which deviation
 * headers a search hands to DeviationsActivity. Unfiltered, the stub backend yields three: the red
 * line, bus 4 and commuter train 40. Each search is also stored and listed in
 * deviationSearchListView. The list holds two children per stored search, with the entries at odd
 * indexes, newest first. search() waits for that list to be rebuilt so the next step sees the
 * state the search leaves behind.
 */
package com.talridor.resistockholm.resistockholm.feature.trafficstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.talridor.resistockholm.resistockholm.Host;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.deviations.Deviation;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.IncludeRoutesField;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;
import com.talridor.resistockholm.resistockholm.feature.stopselection.StopSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class DeviationSearchTest {

    private MainActivity activity;
    private View view;

    @Before
    public void openDeviationsTab() {
        // Started before every test here, not once per class.
        BackendStub.start();
        TrafficStatusFragment fragment = TrafficStatusTest.openTab(Robolectric.buildActivity(MainActivity.class));
        activity = (MainActivity) fragment.getActivity();
        view = fragment.getView();
        view.findViewById(R.id.deviationsButton).performClick();
        // A condition that is already true, used as a pause after switching views before the test
        // starts.
        Host.waitFor(() -> true);
    }

    /**
     * Idles after the click so handlers that post their work have finished before the next
     * assertion.
     */
    private void click(int id) {
        view.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Presses Search and returns the headers of the deviations it opens DeviationsActivity with, once the recent
     * searches have been read back and the form refilled from the newest one.
     */
    private List<String> search() {
        // Child 1 is the newest stored search; keeping the view object lets the wait below notice
        // when the list has been rebuilt.
        View newestBefore = recentSearches().getChildAt(1);
        // Old intents and toasts are cleared so the wait below reacts only to this search's
        // outcome.
        shadowOf(activity).clearNextStartedActivities();
        ShadowToast.reset();
        click(R.id.searchButton);
        // A search ends either by starting DeviationsActivity or, when nothing matches, with a
        // toast and no activity.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        List<String> headers = new ArrayList<>();
        // No started activity means the toast case, so an empty header list is returned.
        if (started != null) {
            assertEquals(DeviationsActivity.class.getName(), started.getComponent().getClassName());
            ArrayList<Deviation> list = started.getParcelableArrayListExtra(DeviationsActivity.DEVIATION_LIST);
            for (Deviation d : list) {
                headers.add(d.Header);
            }
        }
        // Rebuilding replaces child 1 with a new view, so a differing object shows this search was
        // stored and the form refilled.
        Host.waitFor(() -> recentSearches().getChildCount() > 0 && recentSearches().getChildAt(1) != newestBefore);
        return headers;
    }

    private ViewGroup recentSearches() {
        return view.findViewById(R.id.deviationSearchListView);
    }

    /** Picks a date in the dialog the from or to button opens, days from today. */
    private DatePickerDialog pickDate(int buttonId, int days) {
        click(buttonId);
        // The click has just opened a date picker, so the newest dialog is that picker.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls into the next month or year, so 5 days after the 30th of a 30-day
        // month is the 5th of the next month.
        day.add(Calendar.DAY_OF_MONTH, days);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void searchOpensTheDeviationsFoundAndIsKeptAsRecent() {
        // No searches are stored when a test begins.
        assertEquals(0, recentSearches().getChildCount());
        click(R.id.searchButton);
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // One stored search adds two children to the list.
        Host.waitFor(() -> recentSearches().getChildCount() == 2);

        // The captured intent is used to build DeviationsActivity and check how it shows the
        // deviations.
        DeviationsActivity deviations = Robolectric.buildActivity(DeviationsActivity.class, started).setup().get();
        RecyclerView list = deviations.findViewById(R.id.deviationsList);
        // An unfiltered search returns all three stub deviations.
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Röda linjen: förseningar", ((TextView) row.findViewById(R.id.deviation_row_heading)).getText().toString());
        assertEquals("Signalfel vid Gamla stan ger förseningar på röda linjen.",
                ((TextView) row.findViewById(R.id.deviation_row_details)).getText().toString());
        assertEquals("Tunnelbana 14", ((TextView) row.findViewById(R.id.deviation_row_scope)).getText().toString());
        // The creation time is only checked to be filled.
        assertFalse(((TextView) row.findViewById(R.id.deviation_row_created)).getText().toString().isEmpty());

        // Up leads to MainActivity, the parent the system navigates to.
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(deviations).getComponent().getClassName());
    }

    @Test
    public void onlyMetroOffersTheLineTogglesAndSearchesTheChosenLine() {
        // Turning off train, tram and bus leaves metro alone, which swaps the line-number field
        // for the metro line toggles.
        click(R.id.trainToggle);
        click(R.id.tramToggle);
        click(R.id.busToggle);
        assertEquals(View.VISIBLE, view.findViewById(R.id.redMetroToggle).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.selectedLineNumbers).getVisibility());

        click(R.id.redMetroToggle);
        // With only the red line chosen, only its deviation comes back.
        assertEquals(List.of("Röda linjen: förseningar"), search());
    }

    @Test
    public void searchWithNothingFoundSaysSoAndIsStillKept() {
        // Leaves tram as the only mode; no stub deviation is for trams, so nothing is found.
        click(R.id.metroToggle);
        click(R.id.trainToggle);
        click(R.id.busToggle);
        assertEquals(List.of(), search());
        assertEquals(activity.getString(R.string.NO_DEVIATIONS_FOUND), ShadowToast.getTextOfLatestToast());
        // The empty search is still stored as a recent search.
        assertEquals(2, recentSearches().getChildCount());

        click(R.id.tramToggle);
        // With every mode off there is nothing to search, so the button is disabled.
        assertFalse(view.findViewById(R.id.searchButton).isEnabled());
    }

    @Test
    public void lineFieldSuggestsLinesAndSearchesTheChosenOne() {
        IncludeRoutesField field = view.findViewById(R.id.selectedLineNumbers);
        field.requestFocus();
        // Typing a digit makes the field offer matching lines; performCompletion accepts one,
        // turning the text into a route.
        field.append("4");
        Host.waitFor(() -> field.getAdapter().getCount() > 0);
        field.performCompletion();
        ShadowLooper.idleMainLooper();
        assertEquals("4", field.getRoutes().get(0).getRouteNumber());

        assertEquals(List.of("Buss 4: hållplats flyttad"), search());
    }

    @Test
    public void stopPickerNarrowsTheSearchUntilCleared() {
        // Advanced mode reveals the stop and date-range controls.
        click(R.id.advancedButton);
        click(R.id.selectedStop);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(StopSelector.class.getName(), picker.getComponent().getClassName());
        // The picker is asked for locationtype "1" in a string extra.
        assertEquals("1", picker.getStringExtra("locationtype"));
        // The picker's answer is faked with a Stop under the "stop" extra key.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("stop", new Stop("59.3429", "18.0498", "Odenplan", "Stockholm", "300109117")));
        ShadowLooper.idleMainLooper();
        assertEquals("Odenplan", text(R.id.selectedStop));
        assertEquals(View.VISIBLE, view.findViewById(R.id.clearStopButton).getVisibility());

        // Limiting the search to Odenplan leaves only the bus 4 deviation.
        assertEquals(List.of("Buss 4: hållplats flyttad"), search());

        click(R.id.clearStopButton);
        // Clearing the stop shows the ALL label again and brings back all three results.
        assertEquals(activity.getString(R.string.ALL), text(R.id.selectedStop));
        assertEquals(3, search().size());
    }

    @Test
    public void dateRangeNarrowsTheSearchUntilCleared() {
        click(R.id.advancedButton);
        // An unset date shows the NOW label.
        assertEquals(activity.getString(R.string.NOW), text(R.id.dateRangeFromButton));
        pickDate(R.id.dateRangeFromButton, 5);
        // The range runs from 5 to 6 days ahead; the returned dialog is used below to read its
        // minimum date.
        DatePickerDialog to = pickDate(R.id.dateRangeToButton, 6);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 5);
        // %tF formats a Calendar as year-month-day, which is how the button shows a picked date.
        assertEquals(String.format("%tF", from), text(R.id.dateRangeFromButton));
        // The to date cannot be picked before the from date.
        assertEquals(String.format("%tF", from), String.format("%tF", to.getDatePicker().getMinDate()));

        // Only the commuter train 40 deviation falls in a range 5 to 6 days ahead.
        assertEquals(List.of("Pendeltåg 40: banarbete"), search());

        click(R.id.clearDateRangeButton);
        assertEquals(activity.getString(R.string.NOW), text(R.id.dateRangeFromButton));
        assertEquals(activity.getString(R.string.NOW), text(R.id.dateRangeToButton));
        // After clearing, both buttons are back at NOW and the search returns all three.
        assertEquals(3, search().size());
    }

    @Test
    public void datesAreSentOnlyWithAToDateWhichStartsTheRangeToday() {
        click(R.id.advancedButton);
        pickDate(R.id.dateRangeFromButton, 5);
        // A from date alone sends no dates.
        assertEquals(3, search().size());

        click(R.id.clearDateRangeButton);
        // A to date of today, with no from date.
        pickDate(R.id.dateRangeToButton, 0);
        // A to date alone searches from today.
        assertEquals(List.of("Röda linjen: förseningar", "Buss 4: hållplats flyttad"), search());
        // After such a search the from button shows today's date.
        assertEquals(String.format("%tF", Calendar.getInstance()), text(R.id.dateRangeFromButton));

        // Dates are not sent outside advanced mode.
        click(R.id.advancedButton);
        // Leaving advanced mode drops the range from the search, so all three return.
        assertEquals(3, search().size());
    }

    @Test
    public void tappingARecentSearchRefillsTheFormAndSearchesAgain() {
        // The first search is red line only, the same filter as in
        // onlyMetroOffersTheLineTogglesAndSearchesTheChosenLine.
        click(R.id.trainToggle);
        click(R.id.tramToggle);
        click(R.id.busToggle);
        click(R.id.redMetroToggle);
        search();
        click(R.id.busToggle);
        // The second search is made with bus turned back on, which hides the metro line toggles.
        search();
        assertEquals(View.GONE, view.findViewById(R.id.redMetroToggle).getVisibility());

        // Newest first: the red line search is the second one listed.
        assertEquals(4, recentSearches().getChildCount());
        shadowOf(activity).clearNextStartedActivities();
        // Index 3 is the older, red-line search.
        recentSearches().getChildAt(3).performClick();
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ArrayList<Deviation> list = shadowOf(activity).getNextStartedActivity()
                .getParcelableArrayListExtra(DeviationsActivity.DEVIATION_LIST);
        // Tapping it runs the stored red-line search again, with one result.
        assertEquals(1, list.size());
        assertEquals("Röda linjen: förseningar", list.get(0).Header);
        // The form is refilled from the tapped search: the red line toggle is shown and active
        // again.
        assertEquals(View.VISIBLE, view.findViewById(R.id.redMetroToggle).getVisibility());
        assertTrue(view.findViewById(R.id.redMetroToggle).isActivated());
    }

    @Test
    public void deletingARecentSearchAsksFirst() {
        search();
        assertEquals(2, recentSearches().getChildCount());

        // A long press on the only stored search opens a confirmation dialog with the delete
        // message.
        recentSearches().getChildAt(1).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.DELETE_DEVIATION_SEARCH_BODY),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Declining keeps the search.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.waitFor(() -> true);
        assertEquals(2, recentSearches().getChildCount());

        recentSearches().getChildAt(1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> recentSearches().getChildCount() == 0);

        // Gone from the database too: the next start lists no recent search.
        TrafficStatusFragment next = TrafficStatusTest.openTab(Robolectric.buildActivity(MainActivity.class));
        Host.waitFor(() -> true);
        // A fresh activity lists no recent search.
        assertEquals(0, ((ViewGroup) next.getView().findViewById(R.id.deviationSearchListView)).getChildCount());
    }
}
