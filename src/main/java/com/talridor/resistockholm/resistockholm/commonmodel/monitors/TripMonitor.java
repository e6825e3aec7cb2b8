/*
 * Represents one trip that is watched, alarmed or tied to a repeating schedule. It holds the
 * search and suggestion specifications, an alarm, the trip as JSON with its start and end times,
 * and ids that link it to a local database row, a server record and an optional schedule. Static
 * factories set the watch, alarm and schedule fields for each use, and fromDatabase rebuilds the
 * specifications from JSON. The trip JSON is parsed lazily into a cached Trip, and encode packs it
 * into a gzip/Base64 form that getFirebaseData later hands out with the uid.
 * getNotificationTimings turns leg times and fixed pre-check offsets into successive delays, and
 * generateMissingScheduleTimes lists the days a schedule still needs a monitor for.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.monitors;

import android.util.Base64;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Leg;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.database.DatabaseEntity;
import com.talridor.resistockholm.resistockholm.util.GzipUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@IgnoreExtraProperties
public class TripMonitor
        implements DatabaseEntity, Alarm
{
    public static final double ACTIVE_INACTIVE_RATIO_MIN = 1.0;
    // Time after the trip's end at which the monitor counts as expired.
    public static final long INVALID_AFTER = 1000 * 60 * 45;
    /**
     * Added to the first transport departure in earliestDisconnectFrom, which gives ten minutes
     * after boarding.
     */
    public static final long TIME_LISTEN_MIN = 1000 * 60 * 10;
    /**
     * Pre-check offsets of 5, 15, 31 and 62 minutes and 8 hours. The 5-minute one is taken from
     * the transport departure; the others are taken from the earlier of trip and transport
     * departure in the static getNotificationTimings.
     */
    private static final long TIME_PRE_CHECK_0 = 1000 * 60 * 5;
    private static final long TIME_PRE_CHECK_1 = 1000 * 60 * 15;
    private static final long TIME_PRE_CHECK_2 = 1000 * 60 * 31;
    private static final long TIME_PRE_CHECK_3 = 1000 * 60 * 62;
    private static final long TIME_PRE_CHECK_4 = 1000 * 60 * 60 * 8;

    /**
     * Tolerance for treating an existing monitor's start as the same slot as a schedule occurrence
     * in generateMissingScheduleTimes.
     */
    private static final long MAX_TIME_ERROR_MS = 1000 * 60; // 1 minute
    /**
     * Also the threshold unit for legs: a leg is classed by whether it lasts more than one or two
     * of these.
     */
    public static final int ALARM_TIMING_DEFAULT_MS = 1000 * 60 * 10; // 10 minutes

    /**
     * -1 means no local database row; setNoLongerStoredInDb returns the monitor to that state.
     */
    private long id = -1;
    /**
     * Null or empty means the monitor is not on the server; see isSavedOnServer.
     */
    private String serverId;
    private String uid;
    private TripSearchSpecification searchSpec;
    private TripSpecification suggestionSpec;
    private TripAlarm alarm;
    private long updateReceivedDate;
    private String tripJson;
    // Gzip-compressed, Base64-encoded trip JSON.
    private String tripJsonEncoded;
    private boolean doWatch;
    private long tripStart;
    private long tripEnd;
    private String legsJson;
    /**
     * Only values of 1 or more count as belonging to a schedule, so both -1 and 0 read as "not
     * scheduled".
     */
    private long scheduleId = -1;

    /**
     * Parsed from tripJson on first getTrip call and reused after that.
     */
    @Exclude
    private Trip trip;
    /**
     * Created on first use by getGson. Like every Gson here, it reads and writes only fields
     * annotated for exposure.
     */
    @Exclude
    private Gson gson;

    /**
     * Leaves id at -1, serverId and tripJsonEncoded null and updateReceivedDate 0. The alarm flag
     * and date are wrapped in a new TripAlarm.
     */
    public TripMonitor(String uid,
            TripSearchSpecification searchSpec,
            TripSpecification suggestionSpec,
            boolean alarmIsSet,
            long alarmDate,
            String tripJson,
            long tripStart,
            long tripEnd,
            String legsJson,
            boolean doWatch,
            long scheduleId)
    {
        this.uid = uid;
        this.searchSpec = searchSpec;
        this.suggestionSpec = suggestionSpec;
        this.alarm = new TripAlarm(alarmIsSet, alarmDate);
        this.tripJson = tripJson;
        this.tripStart = tripStart;
        this.tripEnd = tripEnd;
        this.legsJson = legsJson;
        this.doWatch = doWatch;
        this.scheduleId = scheduleId;
    }

    /**
     * Full constructor that restores every stored field; deepCopy relies on it to keep the ids and
     * the encoded trip.
     */
    public TripMonitor(long id,
            String serverId,
            String uid,
            TripSearchSpecification searchSpec,
            TripSpecification suggestionSpec,
            boolean alarmIsSet,
            long alarmDate,
            long updateReceivedDate,
            String tripJson,
            String tripJsonEncoded,
            long tripStart,
            long tripEnd,
            String legsJson,
            boolean doWatch,
            long scheduleId)
    {
        this.id = id;
        this.serverId = serverId;
        this.uid = uid;
        this.searchSpec = searchSpec;
        this.suggestionSpec = suggestionSpec;
        this.alarm = new TripAlarm(alarmIsSet, alarmDate);
        this.updateReceivedDate = updateReceivedDate;
        this.tripJson = tripJson;
        this.tripJsonEncoded = tripJsonEncoded;
        this.tripStart = tripStart;
        this.tripEnd = tripEnd;
        this.legsJson = legsJson;
        this.doWatch = doWatch;
        this.scheduleId = scheduleId;
    }

    // Used when loading from a database.
    public static TripMonitor fromDatabase(
                String searchSpec,
                String suggestionSpec,
                boolean alarmIsSet,
                long alarmDate,
                String tripJson,
                long tripStart,
                long tripEnd,
                String legsJson,
                boolean doWatch,
                long scheduleId)
    {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        TripSearchSpecification searchSpecObject =
                gson.fromJson(searchSpec, TripSearchSpecification.class);
        TripSpecification suggestionSpecObject =
                gson.fromJson(suggestionSpec, TripSpecification.class);
        // The rebuilt monitor has an empty uid, id -1 and a null serverId. Only the listed columns
        // are restored.
        return new TripMonitor("",
                searchSpecObject,
                suggestionSpecObject,
                alarmIsSet,
                alarmDate,
                tripJson,
                tripStart,
                tripEnd,
                legsJson,
                doWatch,
                scheduleId);
    }

    /**
     * Watched monitor with no alarm (alarm date -1) and no schedule.
     */
    public static TripMonitor monitor(TripSearchSpecification searchSpec,
            TripSpecification suggestionSpec,
            String tripJson,
            String legsJson,
            long tripStart,
            long tripEnd)
    {
        return new TripMonitor(null,
                searchSpec,
                suggestionSpec,
                false,
                -1,
                tripJson,
                tripStart,
                tripEnd,
                legsJson,
                true,
                -1);
    }

    /**
     * Same as monitor but tied to scheduleId, so isPartOfSchedule is true when that id is 1 or
     * more.
     */
    public static TripMonitor forSchedule(TripSearchSpecification searchSpec,
            TripSpecification suggestionSpec,
            String tripJson,
            String legsJson,
            long tripStart,
            long tripEnd,
            long scheduleId)
    {
        return new TripMonitor(null,
                searchSpec,
                suggestionSpec,
                false,
                -1,
                tripJson,
                tripStart,
                tripEnd,
                legsJson,
                true,
                scheduleId);
    }

    /**
     * Alarm-only monitor: the alarm is set at alarmDate, but the trip is not watched and has no
     * schedule.
     */
    public static TripMonitor alarm(TripSearchSpecification searchSpec,
            TripSpecification suggestionSpec,
            long alarmDate,
            String tripJson,
            String legsJson,
            long tripStart,
            long tripEnd)
    {
        return new TripMonitor(null,
                searchSpec,
                suggestionSpec,
                true,
                alarmDate,
                tripJson,
                tripStart,
                tripEnd,
                legsJson,
                false,
                -1);
    }

    /**
     * Empty monitor with every time at -1, no alarm, nothing watched and no schedule.
     */
    public TripMonitor()
    {
        this(null, null, null, false, -1, null, -1, -1, null, false, -1);
    }

    /**
     * Both specifications are copied through their own deepCopy, so changing the copy's legs
     * leaves the source alone. The ids, encoded trip and strings carry over as they are.
     */
    public static TripMonitor deepCopy(TripMonitor tripMonitor)
    {
        TripSearchSpecification searchSpecCopy =
                TripSearchSpecification.deepCopy(tripMonitor.getSearchSpec());
        TripSpecification suggestionSpecCopy =
                TripSpecification.deepCopy(tripMonitor.getSuggestionSpec());
        return new TripMonitor(
                tripMonitor.id,
                tripMonitor.serverId,
                tripMonitor.uid,
                searchSpecCopy,
                suggestionSpecCopy,
                tripMonitor.isAlarmSet(),
                tripMonitor.getAlarmDate(),
                tripMonitor.updateReceivedDate,
                tripMonitor.tripJson,
                tripMonitor.tripJsonEncoded,
                tripMonitor.tripStart,
                tripMonitor.tripEnd,
                tripMonitor.legsJson,
                tripMonitor.doWatch,
                tripMonitor.scheduleId);
    }

    /**
     * Unlike deepCopy, this shares the specification objects with the source and drops id,
     * serverId, updateReceivedDate and tripJsonEncoded.
     */
    public TripMonitor(TripMonitor tripMonitor)
    {
        this(
                tripMonitor.getUid(),
                tripMonitor.getSearchSpec(),
                tripMonitor.getSuggestionSpec(),
                tripMonitor.isAlarmSet(),
                tripMonitor.getAlarmDate(),
                tripMonitor.getTripJson(),
                tripMonitor.getTripStart(),
                tripMonitor.getTripEnd(),
                tripMonitor.getLegsJson(),
                tripMonitor.isMonitored(),
                tripMonitor.getScheduleId());
    }

    @Exclude
    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public void setId(long id)
    {
        this.id = id;
    }

    public void setNoLongerStoredInDb()
    {
        this.id = -1;
    }

    @Exclude
    public String getServerId()
    {
        return serverId;
    }

    /**
     * An empty string makes isSavedOnServer false, just as null does.
     */
    public void setNoLongerStoredOnServer()
    {
        this.serverId = "";
    }

    @Exclude
    public boolean isSavedOnServer()
    {
        return (serverId != null && serverId.length() > 0);
    }

    public void setServerId(String serverId)
    {
        this.serverId = serverId;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    @Exclude
    public String getSearchAsJSON()
    {
        // Uses the same exposure-only Gson setup that fromDatabase uses to parse these strings
        // back.
        return getGson().toJson(searchSpec);
    }

    public TripSearchSpecification getSearchSpec()
    {
        return searchSpec;
    }

    @Exclude
    public String getSuggestionAsJSON()
    {
        return getGson().toJson(suggestionSpec);
    }

    public TripSpecification getSuggestionSpec()
    {
        return suggestionSpec;
    }

    @Override
    public boolean isAlarmSet()
    {
        return alarm.isAlarmSet();
    }

    @Override
    public long getAlarmDate()
    {
        return alarm.getAlarmDate();
    }

    @Override
    public void setAlarm(boolean alarmIsSet, long alarmDate)
    {
        // Replaces the TripAlarm object rather than changing the existing one.
        alarm = new TripAlarm(alarmIsSet, alarmDate);
    }

    @Override
    public int getMinutesBefore(long tripDepartureMs)
    {
        return alarm.getMinutesBefore(tripDepartureMs);
    }

    @Exclude
    public long getUpdateReceivedDate()
    {
        return updateReceivedDate;
    }

    public void setUpdateReceivedDate(long updateReceivedDate)
    {
        this.updateReceivedDate = updateReceivedDate;
    }

    public Trip getTrip()
    {
        // A failed parse returns null and leaves the cache empty, so the next call tries again.
        if (trip == null) {
            try {
                trip = getGson().fromJson(tripJson, Trip.class);
            } catch (Exception e) {
                return null;
            }
        }
        return trip;
    }

    public String getTripJson()
    {
        return tripJson;
    }

    /**
     * Parses a fresh Trip so the cached one is not touched, then empties every leg's track to keep
     * the payload small. The JSON is gzip-compressed and Base64-encoded without line breaks; an
     * IOException from compression reaches the caller.
     */
    public String getEncodedTripJson()
            throws IOException
    {
        Trip trip = getGson().fromJson(tripJson, Trip.class);
        for (Leg l : trip.getLegs()) {
            l.setTrack(new ArrayList<>());
        }
        byte[] compressedJson = GzipUtil.compress(getGson().toJson(trip));
        return Base64.encodeToString(compressedJson, Base64.NO_WRAP);
    }

    public long getTripStart()
    {
        return tripStart;
    }

    public long getTripEnd()
    {
        return tripEnd;
    }

    public String getLegsJson()
    {
        return legsJson;
    }

    public boolean isMonitored()
    {
        return doWatch;
    }

    public void setIsMonitored(boolean value)
    {
        this.doWatch = value;
    }

    /**
     * Strictly greater: with the trip ending at 10:00, a check at 10:45 still counts as valid and
     * one at 10:46 counts as expired.
     */
    public boolean hasExpired(long currentTime)
    {
        long timePassedSinceTripEnd = currentTime - tripEnd;
        return (timePassedSinceTripEnd > INVALID_AFTER);
    }

    /**
     * Shifts the whole monitor so that tripStart becomes time, applying the same diff to the end,
     * the suggestion legs and the trip JSON. For example, 08:00 Monday moved to 08:00 Tuesday adds
     * 24 h everywhere. Both specifications must be non-null.
     */
    public void updateTimes(long time, String searchDateStr)
    {
        long diff = time - (this.tripStart);
        this.tripStart += diff;
        this.tripEnd += diff;
        this.searchSpec.date = searchDateStr;
        this.suggestionSpec.moveForwardByMs(diff);

        Trip modifiedTrip = getGson().fromJson(this.tripJson, Trip.class);
        modifiedTrip.moveForward(diff);
        this.tripJson = getGson().toJson(modifiedTrip);
    }

    /**
     * Builds per-leg checkpoints, then delegates. A leg over 20 minutes gets one check 10 minutes
     * before arrival plus one at departure; a leg of 10 to 20 minutes gets only the pre-arrival
     * check; a shorter leg gets only its departure. A 08:00–08:30 leg gives 08:20 and 08:00. The
     * suggestion needs at least one leg, or the get calls below throw.
     */
    public List<Long> getNotificationTimings(long currentTime)
    {
        List<Long> delaysMs = new ArrayList<>(suggestionSpec.getLegs().size());
        for (LegSpecification leg: suggestionSpec.getLegs()) {
            if (leg.duration() > ALARM_TIMING_DEFAULT_MS * 2) {
                delaysMs.add(leg.destination.getDateMs() - ALARM_TIMING_DEFAULT_MS);
                delaysMs.add(leg.origin.getDateMs());
            } else if (leg.duration() > ALARM_TIMING_DEFAULT_MS) {
                delaysMs.add(leg.destination.getDateMs() - ALARM_TIMING_DEFAULT_MS);
            } else {
                delaysMs.add(leg.origin.getDateMs());
            }
        }
        long finalDestination = suggestionSpec
                .getLegs()
                .get(suggestionSpec.getLegs().size() - 1)
                .destination
                .getDateMs();
        // Once the last leg's arrival has passed, a check five minutes from now is added so the
        // list still has a future point.
        if (currentTime > finalDestination) {
            delaysMs.add(currentTime + TIME_PRE_CHECK_0);
        }

        long startTime = tripStart;
        long firstLegStart = suggestionSpec.getLegs().get(0).origin.getDateMs();
        return getNotificationTimings(
                currentTime,
                startTime,
                firstLegStart,
                delaysMs);
    }

    /**
     * Checks numberOfDaysAhead + 1 days, starting at endDate's day. On each day the clock is set
     * to the schedule trip's start hour and minute, while seconds and milliseconds stay as in
     * endDate. A day is returned when its weekday is in the schedule and no monitor starts within
     * a minute of it. For example, a weekday schedule at 07:30, starting Friday with 3 days ahead,
     * returns Friday and Monday at 07:30 unless monitors already exist.
     */
    public static List<Long> generateMissingScheduleTimes(TripMonitorSchedule tripMonitorSchedule,
        List<TripMonitor> allTripMonitors,
        Calendar endDate,
        int numberOfDaysAhead)
    {
        List<Long> scheduleTimes = new ArrayList<>();
        Calendar otherDate = Calendar.getInstance();
        Calendar tempDate = Calendar.getInstance();
        tempDate.setTimeInMillis(endDate.getTimeInMillis());
        // Only the hour and minute of the template trip's start are read from this.
        otherDate.setTimeInMillis(tripMonitorSchedule.getTripMonitor().getTripStart());
        for (int daysSinceEndDate = 0; daysSinceEndDate <= numberOfDaysAhead; daysSinceEndDate++) {
            tempDate.set(
                Calendar.HOUR_OF_DAY,
                otherDate.get(Calendar.HOUR_OF_DAY));
            tempDate.set(
                Calendar.MINUTE,
                otherDate.get(Calendar.MINUTE));
            final int dayOfWeek = tempDate.get(Calendar.DAY_OF_WEEK);
            final boolean shouldAdvance = (
                (dayOfWeek == Calendar.MONDAY &&
                 tripMonitorSchedule.repeatsMondays()))
                ||
                (dayOfWeek == Calendar.TUESDAY &&
                 tripMonitorSchedule.repeatsTuesdays())
                ||
                (dayOfWeek == Calendar.WEDNESDAY &&
                 tripMonitorSchedule.repeatsWednesdays())
                ||
                (dayOfWeek == Calendar.THURSDAY &&
                 tripMonitorSchedule.repeatsThursdays())
                ||
                (dayOfWeek == Calendar.FRIDAY &&
                 tripMonitorSchedule.repeatsFridays())
                ||
                (dayOfWeek == Calendar.SATURDAY &&
                 tripMonitorSchedule.repeatsSaturdays())
                ||
                (dayOfWeek == Calendar.SUNDAY &&
                 tripMonitorSchedule.repeatsSundays());

            if (shouldAdvance) {
                boolean foundMatch = false;
                for (TripMonitor potential: allTripMonitors) {
                    if (Math.abs(potential.getTripStart() -
                        tempDate.getTimeInMillis()) < MAX_TIME_ERROR_MS) {
                        foundMatch = true;
                        break;
                    }
                }
                // The day must be advanced here as well, because continue skips the increment at
                // the end of the loop.
                if (foundMatch) {
                    tempDate.add(Calendar.DAY_OF_YEAR, 1);
                    continue;
                }
                scheduleTimes.add(tempDate.getTimeInMillis());
            }
            tempDate.add(Calendar.DAY_OF_YEAR, 1);
        }
        return scheduleTimes;
    }

    /**
     * Returns gaps rather than absolute times: the first entry is the wait from currentTime, and
     * each later entry is the wait after the previous check. For example, with trip 10:00,
     * transport 10:05, now 09:40 and no extra timings, the checkpoints are 02:00, 08:58, 09:29,
     * 09:45 and 10:00. Dropping the past ones leaves [5 min, 15 min].
     */
    static List<Long> getNotificationTimings(long currentTime,
        long tripDeparture,
        long transportDeparture,
        List<Long> disconnectTimings)
    {
        List<Long> delaysMs = new ArrayList<>();

        long scheduleStart = tripDeparture;
        if (scheduleStart > transportDeparture)
            scheduleStart = transportDeparture;

        long disconnectDate_0 = scheduleStart - TIME_PRE_CHECK_4;
        long disconnectDate_1 = scheduleStart - TIME_PRE_CHECK_3;
        long disconnectDate_2 = scheduleStart - TIME_PRE_CHECK_2;
        long disconnectDate_3 = scheduleStart - TIME_PRE_CHECK_1;
        long disconnectDate_4 = transportDeparture - TIME_PRE_CHECK_0;

        List<Long> disconnectDates = new ArrayList<>(5 + disconnectTimings.size());
        disconnectDates.add(disconnectDate_0);
        disconnectDates.add(disconnectDate_1);
        disconnectDates.add(disconnectDate_2);
        disconnectDates.add(disconnectDate_3);
        disconnectDates.add(disconnectDate_4);
        disconnectDates.addAll(disconnectTimings);
        // Sorting has to come before the gap calculation; otherwise differences could be negative.
        // Equal checkpoints give a zero gap.
        Collections.sort(disconnectDates);

        // Walks backwards so that removing an element does not shift indices that have not been
        // visited yet. A checkpoint exactly at currentTime is kept and gives a zero delay.
        for (int i = disconnectDates.size() - 1; i >= 0; i--) {
            long timeUntilCheck = disconnectDates.get(i) - currentTime;
            if (timeUntilCheck < 0)
                disconnectDates.remove(i);
        }

        for (int i = 0; i < disconnectDates.size(); i++) {
            if (i == 0)
                delaysMs.add(disconnectDates.get(i) - currentTime);
            else
                delaysMs.add(disconnectDates.get(i) - disconnectDates.get(i - 1));
        }
        // An empty list becomes a single zero delay, meaning check at once.
        if (delaysMs.size() == 0)
            delaysMs.add(0L);

        return delaysMs;
    }

    /**
     * Ten minutes after the first transport leg departs. If that departure cannot be parsed, it
     * falls back to ten minutes after the trip's own departure.
     */
    public static long earliestDisconnectFrom(Trip t)
    {
        long transportStart;
        try {
            transportStart = t.getFirstTransportLeg()
                    .getDepartureAsCalendar()
                    .getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            return t.getDepartureAsCalendar().getTimeInMillis() + TIME_LISTEN_MIN;
        }
        return (transportStart + TIME_LISTEN_MIN);
    }

    /**
     * Must run before getFirebaseData, which only reads the stored encoded string.
     */
    public void encode()
            throws IOException
    {
        this.tripJsonEncoded = getEncodedTripJson();
    }

    public void setNoLongerPartOfSchedule()
    {
        this.scheduleId = -1;
    }

    public boolean isPartOfSchedule()
    {
        return this.scheduleId >= 1;
    }

    public void setScheduleId(long scheduleId)
    {
        this.scheduleId = scheduleId;
    }

    public long getScheduleId()
    {
        return this.scheduleId;
    }

    private Gson getGson()
    {
        if (gson == null) {
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }
        return gson;
    }

    /**
     * Keeps, in input order, monitors that are watched, not expired at currentDate and not tied to
     * a schedule.
     */
    public static List<TripMonitor> getVisible(List<TripMonitor> monitors, long currentDate)
    {
        List<TripMonitor> visible = new ArrayList<>();
        for (TripMonitor monitor : monitors) {
            if (monitor.isMonitored() && !monitor.hasExpired(currentDate) && !monitor.isPartOfSchedule()) {
                visible.add(monitor);
            }
        }
        return visible;
    }

    @Override
    public String toString()
    {
        String legsStr = "";
        // Needs a non-null suggestion specification.
        for (LegSpecification legSpecification : this.suggestionSpec.getLegs()) {
            legsStr += legSpecification.transport.type + " " +
                    legSpecification.transport.lineNumber + " ";
        }
        return "Reminder ids: " + id + ", " + serverId + " trip: " + legsStr;
    }

    /**
     * The encoded trip is whatever encode or the full constructor last stored; it is null if
     * neither supplied one.
     */
    public FirebaseData getFirebaseData()
    {
        return new FirebaseData(tripJsonEncoded, uid);
    }

    /**
     * Value pair of encoded trip and uid, exposed as public final fields.
     */
    public static class FirebaseData {
        public final String encodedTrip;
        public final String uid;

        public FirebaseData(String encodedTrip, String uid)
        {
            this.encodedTrip = encodedTrip;
            this.uid = uid;
        }
    }
}
