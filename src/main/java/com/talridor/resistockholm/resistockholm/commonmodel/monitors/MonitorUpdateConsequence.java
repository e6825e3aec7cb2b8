package com.talridor.resistockholm.resistockholm.commonmodel.monitors;

import android.util.Log;

import com.talridor.resistockholm.resistockholm.backend.model.trips.Leg;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.WatchUpdate;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Instances of this class are used for resolving implications of updates
 * to a trip, as in monitors.
 * <p>
 *     Using {@link #resolveConsequences(Trip, WatchUpdate)} one can obtain
 *     a sorted set of {@link MonitorUpdateConsequence}s from a {@link Trip}
 *     and a {@link WatchUpdate}. For each such example, e.g., resolving
 *     {@link Code#CodeTripNotFound}, this class has an associated {@link Code}.
 *     Implications, such as delays, will be handled via {@link #minutes}.
 * </p>
 */
public class MonitorUpdateConsequence implements Comparable<MonitorUpdateConsequence> {
    // Constants for resolving consequences
    private static final int DELAY_IGNORE_MINUTES = 1; // one minute
    // Six minutes
    private static final long ANNOYING_TRANSFER_TIME_MS = 6 * 60 * 1000;
    /**
     * A realtime change gap above this (15 min) is never reported as unusually short, however much
     * it shrank.
     */
    private static final long LONG_TRANSFER_TIME_MS = 15 * 60 * 1000;
    // 25 % longer
    private static final double LONG_TRANSFER_TIME_RATIO = 1.25;
    /**
     * A change counts as unusually short when realtime gap / table gap falls below this. For
     * example, 8 of 10 minutes gives 0.8.
     */
    private static final double SHORT_TRANSFER_TIME_RATIO = .81;
    /**
     * Added to arrival or departure times to give validUntil for most consequences, keeping them
     * valid ten minutes past the event.
     */
    private static final long VALID_DELAY_MS = 10 * 60 * 1000;


    private Code messageCode;
    private int minutes;
    private long time;

    /**
     * The index of the leg where the message was thrown.
     */
    private int legIndex;

    /** The index of the change that this message was created for. */
    private int changeIndex;

    /** The value in milliseconds. */
    private long validUntil;

    /** Whether the message is considered to be good news. */
    private boolean goodNews;

    /**
     * changeIndex and legIndex default to -1, meaning the consequence is tied to no change or leg;
     * minutes and time are 0.
     */
    public MonitorUpdateConsequence(Code messageCode, long validUntil) {
        this(messageCode, -1, -1, 0, 0, validUntil);
    }

    public MonitorUpdateConsequence(Code messageCode, int minutes, long time, long validUntil) {
        this(messageCode, -1, -1, minutes, time, validUntil);
    }

    /**
     * goodNews is derived from the code here; only CodeDepartureOnTime counts as good news.
     */
    public MonitorUpdateConsequence(Code messageCode, int changeIndex, int legIndex, int minutes, long time, long validUntil) {
        this.messageCode = messageCode;
        this.changeIndex = changeIndex;
        this.legIndex = legIndex;
        this.minutes = minutes;
        this.time = time;
        this.validUntil = validUntil;

        if (messageCode == Code.CodeDepartureOnTime) {
            this.goodNews = true;
        }
    }

    /**
     * Resolves a monitorUpdate (i.e. a specification of an update to a trip)
     * to a set consequences of the update.
     * @param trip the trip
     * @param update the monitorUpdate for the trip
     * @return consequences of the update
     */
    static SortedSet<MonitorUpdateConsequence> resolveConsequences(Trip trip, WatchUpdate update) {
        // Ordered by compareTo, which looks only at the message code. The set therefore keeps at
        // most one consequence per code: a later add with an equal code is ignored, even for
        // another change.
        SortedSet<MonitorUpdateConsequence> consequences = new TreeSet<>();

        // Indices of the changes to inspect below. Only CodeTripNotValid fills it, so for every
        // other code the change loop adds nothing.
        Set<Integer> affectedChanges = new HashSet<>();

        long departureMillis = trip.getDepartureAsCalendar().getTimeInMillis();
        long arrivalMillis = trip.getArrivalAsCalendar().getTimeInMillis();

        switch (update.code) {
            case CodeTripNotFound:
                // Returns at once: a trip that was not found gets no change analysis.
                consequences.add(new MonitorUpdateConsequence(Code.CodeTripNotFound, arrivalMillis + VALID_DELAY_MS));
                return consequences;
            case CodeTripCancelled:
                consequences.add(new MonitorUpdateConsequence(Code.CodeTripCancelled, arrivalMillis + VALID_DELAY_MS)
                        .withLegIndex(update.idx));
                break;
            case CodeTripNote:
                // The update's idx becomes the leg index that the notification later uses to look
                // up a leg.
                consequences.add(new MonitorUpdateConsequence(
                        Code.MESSAGE_NOTE_UPDATE,
                        arrivalMillis + VALID_DELAY_MS)
                        .withLegIndex(update.idx));
                break;
            // Values of exactly 1 or -1 produce nothing. A value of 5 gives time = arrival + 300
            // 000 ms. Late stays valid ten minutes past arrival; early and on time stay valid only
            // until arrival.
            case CodeTripDelayed:

                // uses a code message of delay
                if (update.value > DELAY_IGNORE_MINUTES) {
                    // trip is late
                    consequences.add(new MonitorUpdateConsequence(
                            Code.MESSAGE_DESTINATION_LATE,
                            update.value,
                            arrivalMillis + update.value * 60000,
                            arrivalMillis + VALID_DELAY_MS));

                } else if (update.value < -DELAY_IGNORE_MINUTES) {
                    // trip is early
                    consequences.add(new MonitorUpdateConsequence(
                            Code.MESSAGE_DESTINATION_EARLY,
                            update.value,
                            arrivalMillis + update.value * 60000,
                            arrivalMillis));

                } else if (update.value == 0) {
                    consequences.add(new MonitorUpdateConsequence(
                            Code.MESSAGE_DESTINATION_ON_TIME,
                            update.value,
                            arrivalMillis + update.value * 60000,
                            arrivalMillis));
                }
                break;
            case CodeTripNotValid:
                {
                    // Looking at the changes
                    int i = 0;
                    // An unreachable leg i marks the change into it, i - 1. An unreachable first
                    // leg yields -1, which the change loop never checks.
                    for (Leg leg : trip.getTransportLegs()) {
                        if (!leg.isReachable()) {
                            Log.d("MonitorConsequence", "Change " + (i - 1) + " is not reachable");
                            // Change i - 1 will not be resolvable
                            affectedChanges.add(i - 1);
                        }

                        i++;
                    }
                }
                break;
            // Uses the same thresholds as the arrival delay, measured from the trip departure.
            // This case falls through to default, which only breaks.
            case CodeTripDepartureDelayed:
                if (update.value > DELAY_IGNORE_MINUTES) {
                    consequences.add(new MonitorUpdateConsequence(
                            Code.MESSAGE_ORIGIN_LATE,
                            update.value,
                            departureMillis + update.value * 60000,
                            departureMillis + VALID_DELAY_MS));
                } else if (update.value < -DELAY_IGNORE_MINUTES) {
                    consequences.add(new MonitorUpdateConsequence(
                            Code.MESSAGE_ORIGIN_EARLY,
                            update.value,
                            departureMillis + update.value * 60000,
                            departureMillis));
                } else if (update.value == 0) {
                    consequences.add(new MonitorUpdateConsequence(
                            Code.MESSAGE_ORIGIN_ON_TIME,
                            update.value,
                            departureMillis + update.value * 60000,
                            departureMillis));
                }

            default:
                break;
        }

        // Find changes that may have changed
        List<Leg> transportLegs = trip.getTransportLegs();
        // Change k lies between transport legs k and k + 1, so changeNo runs from 1 to size - 1. A
        // trip with one leg has no changes.
        int changeNo = 1;
        // size = number of changes + 1. To get a change, use (changeNo - 1).
        for (; changeNo < transportLegs.size(); changeNo++) {
            if (!affectedChanges.contains(changeNo - 1)) {
                Log.d("MonitorConsequence", "Change " + (changeNo - 1) + " unaffected");
                continue;
            }
            Log.d("MonitorConsequence", "Change " + (changeNo - 1) + " affected");

            // Resolving consequence for this leg
            // Leg before the change
            Leg legBeforeChange = transportLegs.get(changeNo - 1);
            // Leg after the change
            Leg legAfterChange = transportLegs.get(changeNo);

            // Ignore changes between the first walk-portion, and the first transport-leg
            if (changeNo == 1 && legBeforeChange.getTransport().getType().equals("WALK")) {
                Log.d("MonitorConsequence", "Ignoring change between first walk and first transport.");
                continue;
            }

            // Ignore changes from transports to walk
            if (changeNo != 0 && legAfterChange.getTransport().getType().equals("WALK")) {
                Log.d("MonitorConsequence", "Ignoring change from transport to walk.");
                continue;
            }

            Log.d("MonitorConsequence", "Change from " + legBeforeChange.getLineNumber() +
                    " to " + legAfterChange.getLineNumber());


            try {
                Calendar calDepartureRealtime = legAfterChange.getDepartureAsCalendarRealtime();
                Calendar calArrivalRealtime = legBeforeChange.getArrivalAsCalendarRealtime();

                // Without realtime times on both sides the change cannot be measured, so it is
                // skipped.
                if (calDepartureRealtime == null || calArrivalRealtime == null) continue;

                long departureTimeMs = calDepartureRealtime.getTimeInMillis();
                long arrivalTimeMs = calArrivalRealtime.getTimeInMillis();
                // Time in ms left for the transfer
                long realtimeUpdateDifference = departureTimeMs - arrivalTimeMs;
                Log.d("MonitorConsequence", "Change realtime " + realtimeUpdateDifference + " ms");


                // The next leg departs before the previous one arrives. For the minutes, the cast
                // applies before the division, which truncates toward zero: -90 000 ms gives -1.
                if (realtimeUpdateDifference < 0) {
                    // You have missed your transfer.
                    Log.d("MonitorConsequence", "Change impossible");
                    consequences.add(new MonitorUpdateConsequence(
                            Code.MESSAGE_CHANGE_IMPOSSIBLE,
                            changeNo - 1, changeNo,
                            (int) realtimeUpdateDifference / 60000,
                            departureTimeMs,
                            departureTimeMs + VALID_DELAY_MS));
                } else if (!legAfterChange.isReachable()) {
                    // The next leg is not reachable in time
                    Log.d("MonitorConsequence", "Change too short");
                    consequences.add(new MonitorUpdateConsequence(
                            Code.MESSAGE_CHANGE_TOO_SHORT,
                            changeNo - 1, changeNo,
                            (int) realtimeUpdateDifference / 60000,
                            departureTimeMs,
                            departureTimeMs + VALID_DELAY_MS));
                } else {
                    // Compare the realtime transfer time with the time table transfer time
                    Calendar calDepartureTable = legAfterChange.getDepartureAsCalendar();
                    Calendar calArrivalTable = legBeforeChange.getArrivalAsCalendar();

                    // Missing timetable times skip the change; the impossible and too-short checks
                    // above never need them.
                    if (calDepartureTable == null || calArrivalTable == null) {
                        Log.d("MonitorConsequence", "Table time null");
                        continue;
                    }

                    long departureTimeTableMs = calDepartureTable.getTimeInMillis();
                    long arrivalTimeTableMs = calArrivalTable.getTimeInMillis();
                    // Time in ms left for the transfer according to time table
                    long tableUpdateDifference = departureTimeTableMs - arrivalTimeTableMs;


                    // Short means the gap shrank, is at most 15 min and is below 81 % of the table
                    // gap (table 10 min, realtime 8 min gives 0.8). Long means the gap grew, is at
                    // least 6 min and is above 125 % of the table gap (table 4 min, realtime 6 min
                    // gives 1.5). A zero table gap makes the long ratio infinite.
                    Log.d("MonitorConsequence", "Change table time " + tableUpdateDifference + " ms");

                    // Check if change is short
                    if (realtimeUpdateDifference < tableUpdateDifference &&
                            realtimeUpdateDifference <= LONG_TRANSFER_TIME_MS &&
                            (((double) realtimeUpdateDifference) / tableUpdateDifference < SHORT_TRANSFER_TIME_RATIO)) {

                        Log.d("MonitorConsequence", "Change unusually short");
                        consequences.add(new MonitorUpdateConsequence(
                                Code.MESSAGE_CHANGE_UNUSUALLY_SHORT,
                                changeNo - 1, changeNo,
                                (int) realtimeUpdateDifference / 60000,
                                departureTimeMs,
                                departureTimeMs + VALID_DELAY_MS));


                    } else if (realtimeUpdateDifference > tableUpdateDifference &&
                            realtimeUpdateDifference >= ANNOYING_TRANSFER_TIME_MS &&
                            ((double) realtimeUpdateDifference / tableUpdateDifference > LONG_TRANSFER_TIME_RATIO)) {

                        Log.d("MonitorConsequence", "Change unusually long");

                        // Unlike the other change messages, this one stays valid only until the
                        // next departure, not ten minutes past it.
                        consequences.add(new MonitorUpdateConsequence(
                                Code.MESSAGE_CHANGE_UNUSUALLY_LONG,
                                changeNo - 1, changeNo,
                                (int) realtimeUpdateDifference / 60000,
                                departureTimeMs,
                                departureTimeMs));
                    }
                }

            } catch (ParseException e) {
                // A time that cannot be parsed skips only this change; the remaining changes are
                // still checked.
                e.printStackTrace();
            }
        }

        return consequences;
    }

    /**
     * Sets the leg index of this consequence.
     * @param legIndex the leg index
     * @return this consequence
     */
    public MonitorUpdateConsequence withLegIndex(int legIndex) {
        this.legIndex = legIndex;
        return this;
    }

    public int getLegIndex() {
        return legIndex;
    }

    public int getMinutes() {
        return minutes;
    }

    public Code getMessageCode() {
        return messageCode;
    }

    public long getTime() {
        return time;
    }


    public long getValidUntil() {
        return validUntil;
    }

    public boolean isGoodNews() {
        return goodNews;
    }

    @Override
    public int compareTo(MonitorUpdateConsequence o) {
        // The TreeSet orders and deduplicates by code value alone, whereas equals also compares
        // changeIndex.
        return this.messageCode.getValue() - o.messageCode.getValue();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MonitorUpdateConsequence that = (MonitorUpdateConsequence) o;

        // Equality and hashCode use only the code and changeIndex; minutes, time and legIndex are
        // ignored.
        if (messageCode != that.messageCode) return false;
        return changeIndex == that.changeIndex;
    }

    @Override
    public int hashCode() {
        int result = messageCode.getValue();
        result = 31 * result + changeIndex;
        return result;
    }
}
