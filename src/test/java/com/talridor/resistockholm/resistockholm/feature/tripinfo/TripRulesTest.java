/*
 * Checks trip detail rules on one trip parsed from the JSON template below. trip() fills the bus
 * leg's flags into that template and parses it. The tests either call Trip and Leg getters
 * directly or render a leg in a LegView and read its StartRow and EndRow. The reminder tests call
 * TripAlarm.getTimeBeforeOptions with times set relative to the timetabled departure, and feed its
 * result into AlarmCreateView. The shared-text tests split getTextMessage into lines and compare
 * them one by one.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.responses.GetTrips;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Leg;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripAlarm;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.AlarmCreateView;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.EndRow;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.LegView;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.StartRow;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the trip details rest on: leg times and realtime, the reminder choices and the shared text. Trips are
 * read from the backend's JSON with the app's own Gson setup, on a fixed date so any time of day gives the same.
 */
@RunWith(RobolectricTestRunner.class)
public class TripRulesTest {

    /**
     * One minute in milliseconds, the unit of the calendar differences and of the reminder
     * options.
     */
    private static final long MINUTE = 60 * 1000;

    /**
     * A walk from an address to Odenplan, then bus 4 to Radiohuset: timetabled 10:00, leaving at 10:02 by realtime,
     * arriving on time at 10:20. The bus leg's cancelled and reachable flags are filled in per test.
     */
    private static final String TRIPS = "{\"TripList\":{\"noNamespaceSchemaLocation\":\"\",\"Trip\":[{"
            + "\"dur\":\"25\",\"chg\":\"0\",\"co2\":\"0\",\"valid\":\"true\",\"alternative\":\"false\","
            + "\"LegList\":{\"Leg\":["
            + "{\"type\":\"WALK\",\"name\":\"Gå\",\"dist\":\"250\",\"hide\":\"false\","
            + "\"Origin\":{\"name\":\"Drottninggatan 10\",\"lat\":59.3309,\"lon\":18.0635,\"type\":\"ADR\","
            + "\"date\":\"2026-03-02\",\"time\":\"09:55\"},"
            + "\"Destination\":{\"name\":\"Odenplan\",\"_id\":\"300109117\",\"lat\":59.3429,\"lon\":18.0498,\"type\":\"ST\","
            + "\"date\":\"2026-03-02\",\"time\":\"10:00\"}},"
            + "{\"type\":\"BUS\",\"line\":\"4\",\"name\":\"buss 4\",\"dir\":\"Radiohuset\",\"hide\":\"%s\","
            + "\"cancelled\":\"%s\",\"reachable\":\"%s\","
            + "\"Origin\":{\"name\":\"Odenplan\",\"_id\":\"300109117\",\"lat\":59.3429,\"lon\":18.0498,\"routeIdx\":\"3\","
            + "\"type\":\"ST\",\"date\":\"2026-03-02\",\"time\":\"10:00\",\"rtDate\":\"2026-03-02\",\"rtTime\":\"10:02\"},"
            + "\"Destination\":{\"name\":\"Radiohuset\",\"_id\":\"300101176\",\"lat\":59.3342,\"lon\":18.1124,\"routeIdx\":\"12\","
            + "\"type\":\"ST\",\"date\":\"2026-03-02\",\"time\":\"10:20\",\"rtDate\":\"2026-03-02\",\"rtTime\":\"10:20\"},"
            + "\"JourneyDetailRef\":{\"ref\":\"4-1\"},\"GeometryRef\":{\"ref\":\"4-1\"}}"
            + "]},\"PriceInfo\":{\"TariffZones\":{\"$\":\"A\"}}}]}}";

    /**
     * The arguments follow the placeholders' order in the template, which is hide, cancelled,
     * reachable, not the parameter order. The parsed response holds a single trip under
     * TripList.Trip_2, and that trip is returned.
     */
    private static Trip trip(boolean cancelled, boolean reachable, boolean hidden) {
        String json = String.format(TRIPS, hidden, cancelled, reachable);
        GetTrips response = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, GetTrips.class);
        return response.TripList.Trip_2.get(0);
    }

    private static Trip trip() {
        // The default trip: running, reachable and not hidden.
        return trip(false, true, false);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Expected times go through the same DateUtil clock format instead of being written as
     * literals, so the asserts hold for either clock format.
     */
    private static String clock(String time) {
        return DateUtil.formatClockToLocalSetting(time, context());
    }

    /**
     * Returns the first direct child of the given type, failing the test if there is none; the
     * leg's start and end rows are found this way, not by id.
     */
    private static <T extends View> T child(LegView view, Class<T> type) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (type.isInstance(view.getChildAt(i))) {
                return type.cast(view.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static LegView legView(Leg leg) {
        // The rows are read straight after setLeg, which fills them from the leg.
        LegView view = new LegView(context());
        view.setLeg(leg);
        return view;
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    // (1) Leg times and realtime

    @Test
    public void realtimeIsShownWithTheTimetableTimeStruckOnlyWhereTheyDiffer() throws Exception {
        Trip trip = trip();
        Leg bus = trip.getLegs().get(1);

        // Realtime where the server sent it, else the timetable time; the timetable time is kept apart.
        assertEquals("10:02", bus.getRealTimeOfDeparture());
        // The trip departs with the walk, which has no realtime, so the timetable 09:55 comes
        // back.
        assertEquals("09:55", trip.getTimeOfDepartureRealTime());
        assertEquals("10:00", bus.getTableTimeOfDeparture());
        // Realtime 10:02 minus timetable 10:00 gives 2 minutes.
        assertEquals(2 * MINUTE, bus.getDepartureAsCalendarRealtime().getTimeInMillis() - bus.getDepartureAsCalendar().getTimeInMillis());
        // Departure 09:55 to arrival 10:20 is 25 minutes, matching "dur" in the JSON.
        assertEquals(25 * MINUTE, trip.getArrivalAsCalendar().getTimeInMillis() - trip.getDepartureAsCalendar().getTimeInMillis());

        // Delayed departure: realtime first, the timetable time struck through beside it.
        LegView view = legView(bus);
        StartRow start = child(view, StartRow.class);
        assertEquals(clock("10:02"), text(start, R.id.startTime).getText().toString());
        // startTimeInvalid holds the timetable time, shown beside the realtime and struck through.
        assertEquals(clock("10:00"), text(start, R.id.startTimeInvalid).getText().toString());
        assertEquals(View.VISIBLE, start.findViewById(R.id.startTimeInvalid).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.startTimeInvalidStrike).getVisibility());

        // Realtime equal to the timetable: one time, nothing struck.
        EndRow end = child(view, EndRow.class);
        // The end row shows its time in a view that also has the startTime id.
        assertEquals(clock("10:20"), text(end, R.id.startTime).getText().toString());
        assertEquals(View.GONE, end.findViewById(R.id.startTimeInvalid).getVisibility());
        assertEquals(View.GONE, end.findViewById(R.id.startTimeInvalidStrike).getVisibility());

        // No realtime at all (the walk): the timetable time, nothing struck.
        StartRow walkStart = child(legView(trip.getLegs().get(0)), StartRow.class);
        assertEquals(clock("09:55"), text(walkStart, R.id.startTime).getText().toString());
        assertEquals(View.GONE, walkStart.findViewById(R.id.startTimeInvalid).getVisibility());
        assertEquals(View.GONE, walkStart.findViewById(R.id.cancelledText).getVisibility());
    }

    @Test
    public void cancelledOrUnreachableLegIsToldOnItsDepartureRow() {
        // The grey used for a cancelled leg, compared against the text colours below.
        int grey = context().getResources().getColor(R.color.grey_disabled);

        Trip cancelled = trip(true, true, false);
        assertTrue(cancelled.isCancelled());
        // A cancellation is reported by line ("4") and by mode ("BUS"), each in a one-item list.
        assertEquals(Collections.singletonList("4"), cancelled.getCancelledRoutes());
        assertEquals(Collections.singletonList("BUS"), cancelled.getCancelledModes());
        LegView view = legView(cancelled.getLegs().get(1));
        StartRow start = child(view, StartRow.class);
        assertEquals(View.VISIBLE, start.findViewById(R.id.cancelledText).getVisibility());
        assertEquals(context().getString(R.string.DEPARTURE_CANCELLED), text(start, R.id.cancelledText).getText().toString());
        assertEquals(grey, text(start, R.id.startTime).getCurrentTextColor());
        // The arrival is greyed too but tells nothing itself.
        EndRow end = child(view, EndRow.class);
        assertEquals(grey, text(end, R.id.startName).getCurrentTextColor());
        assertEquals(View.GONE, end.findViewById(R.id.cancelledText).getVisibility());

        // A leg that can no longer be reached says so; a cancellation is told before that.
        assertFalse(trip(false, false, false).isCancelled());
        // reachable=false with cancelled=false gives the TRIP_INVALID text.
        StartRow unreachable = child(legView(trip(false, false, false).getLegs().get(1)), StartRow.class);
        assertEquals(context().getString(R.string.TRIP_INVALID), text(unreachable, R.id.cancelledText).getText().toString());
        // With both flags set, the cancellation text is the one shown.
        StartRow both = child(legView(trip(true, false, false).getLegs().get(1)), StartRow.class);
        assertEquals(context().getString(R.string.DEPARTURE_CANCELLED), text(both, R.id.cancelledText).getText().toString());

        // A running, reachable leg shows no warning and keeps its colours.
        StartRow running = child(legView(trip().getLegs().get(1)), StartRow.class);
        assertEquals(View.GONE, running.findViewById(R.id.cancelledText).getVisibility());
        assertFalse(grey == text(running, R.id.startTime).getCurrentTextColor());
    }

    // (2) Reminder choices

    @Test
    public void reminderChoicesAreWholeFiveMinutesBeforeTheTimetabledDeparture() {
        // The details screen counts from the timetable departure (10:00), not the realtime one (10:02).
        long departure = trip().getDepartureAsCalendar().getTimeInMillis();

        // With 17 minutes left, 5, 10 and 15 fit; 20 would ring 3 minutes before now. Options are
        // whole multiples of five minutes whose ring time, departure minus option, is not before
        // now.
        assertEquals(Arrays.asList(5 * MINUTE, 10 * MINUTE, 15 * MINUTE),
                TripAlarm.getTimeBeforeOptions(departure - 17 * MINUTE, departure));
        // Exactly five minutes left still offers five; any less offers none, and none once it has left.
        assertEquals(Collections.singletonList(5 * MINUTE), TripAlarm.getTimeBeforeOptions(departure - 5 * MINUTE, departure));
        // At 4 minutes 59 seconds left, not even five minutes fits.
        assertEquals(Collections.emptyList(), TripAlarm.getTimeBeforeOptions(departure - 5 * MINUTE + 1000, departure));
        assertEquals(Collections.emptyList(), TripAlarm.getTimeBeforeOptions(departure + MINUTE, departure));
        // Far ahead: at most half an hour before.
        assertEquals(Arrays.asList(5 * MINUTE, 10 * MINUTE, 15 * MINUTE, 20 * MINUTE, 25 * MINUTE, 30 * MINUTE),
                TripAlarm.getTimeBeforeOptions(departure - 3 * 60 * MINUTE, departure));
        // Every choice still rings before the departure and not before now.
        long now = departure - 23 * MINUTE;
        // With 23 minutes left the options are 5, 10, 15 and 20; each ring time, departure minus
        // option, must be at or after now.
        for (long before : TripAlarm.getTimeBeforeOptions(now, departure)) {
            assertTrue(departure - before >= now);
        }
    }

    @Test
    public void reminderPopupLabelsEachChoiceAndOffersOffOnlyForASetReminder() {
        long departure = trip().getDepartureAsCalendar().getTimeInMillis();
        // With 12 minutes left this gives 5 and 10 minutes.
        List<Long> options = TripAlarm.getTimeBeforeOptions(departure - 12 * MINUTE, departure);
        // The label suffix is built from resources, so the expected text matches the test's
        // locale.
        String before = " " + context().getString(R.string.minutes) + " " + context().getString(R.string.BEFORE);

        AlarmCreateView fresh = new AlarmCreateView(context());
        // Without the off option, the labels are just the timings, in order.
        fresh.setHasOffOption(false);
        fresh.setAlarmTimings(options);
        assertEquals(Arrays.asList("5" + before, "10" + before), labels(fresh));

        AlarmCreateView set = new AlarmCreateView(context());
        // With the off option, OFF comes first, followed by the same timings.
        set.setHasOffOption(true);
        set.setAlarmTimings(options);
        assertEquals(Arrays.asList(context().getString(R.string.OFF), "5" + before, "10" + before),
                labels(set));
    }

    private static List<String> labels(AlarmCreateView popup) {
        // Reads the texts under testList through TripInfoTest's helper; empty texts are removed so
        // only labelled entries are compared.
        List<String> labels = new ArrayList<>(TripInfoTest.texts(popup.findViewById(R.id.testList)));
        labels.removeAll(Collections.singletonList(""));
        return labels;
    }

    // (3) What is shared

    @Test
    public void sharedTextGivesLinkEndsDateAndEachLegByTimetable() {
        Context context = context();
        Trip trip = trip();
        trip.setLink("https://backend.example/link/abc");
        // A limit of -1 keeps trailing empty strings, so an extra blank line at the end would add
        // an element and fail the exact comparison.
        List<String> lines = Arrays.asList(trip.getTextMessage(context).split("\n", -1));

        assertEquals(Arrays.asList(
                "https://backend.example/link/abc",
                "",
                context.getString(R.string.FROM) + " Drottninggatan 10",
                context.getString(R.string.TO) + " Radiohuset",
                "2026-03-02",
                "",
                "09:55 Drottninggatan 10"), lines.subList(0, 7));
        // The walk gives its distance, the bus its name and direction; times are the timetable's, not realtime.
        assertTrue(lines.get(7), lines.get(7).startsWith(context.getString(R.string.WALK_1) + " ") && lines.get(7).endsWith("250 m"));
        // The bus section gives 10:00, the timetable time, although realtime says 10:02.
        assertEquals(Arrays.asList(
                "10:00 Odenplan",
                "",
                "10:00 Odenplan",
                "Buss 4",
                context.getString(R.string.towards) + " Radiohuset",
                "10:20 Radiohuset"), lines.subList(8, lines.size()));
    }

    @Test
    public void hiddenLegIsLeftOutButTheTextStillEndsAtTheDestination() {
        Context context = context();
        // The third flag hides the bus leg.
        Trip trip = trip(false, true, true);
        trip.setLink("https://backend.example/link/abc");
        String text = trip.getTextMessage(context);

        assertFalse(text, text.contains("Buss 4"));
        // The walk still ends at Odenplan, and the text closes with the trip's destination and its
        // 10:20 arrival even though the bus leg is left out.
        assertTrue(text, text.endsWith("10:00 Odenplan\n\n10:20 Radiohuset"));
    }
}
