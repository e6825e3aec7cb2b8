/*
 * Describes a repeating trip: one template TripMonitor plus a bitmask of weekdays, a paused flag
 * and a database id. getSchedule sets the days from the departure's weekday: a Monday–Friday
 * departure repeats on all weekdays, while Saturday or Sunday repeats only on that day. fromDb
 * rebuilds a schedule from stored JSON and flags with the monitor's scheduleId equal to the id,
 * and setId keeps the two in step. The repeats queries feed
 * TripMonitor.generateMissingScheduleTimes, and matches treats two schedules as the same by id or
 * by near-identical suggestions.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.monitors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.database.DatabaseEntity;

import java.util.Calendar;

public class TripMonitorSchedule
        implements DatabaseEntity
{
    private TripMonitor tripMonitor;
    /**
     * Defaults to 0, not -1, until fromDb or setId assigns a value.
     */
    private long id;
    /**
     * -1 has every bit set, so each repeats-day query returns true while the value is
     * REPEAT_NEVER, but the repeatsOnly queries return false.
     */
    private int repeatFlags = REPEAT_NEVER;

    private boolean paused;

    /**
     * Parsed from the monitor's trip JSON on first use by getTrip.
     */
    private Trip trip;

    // Bit flags for repeatFlags
    private static final int REPEAT_MONDAY = 1;
    private static final int REPEAT_TUESDAY = 1 << 1;
    private static final int REPEAT_WEDNESDAY = 1 << 2;
    private static final int REPEAT_THURSDAY = 1 << 3;
    private static final int REPEAT_FRIDAY = 1 << 4;
    /**
     * 31 is 1+2+4+8+16, the Monday through Friday bits. Saturday and Sunday are 32 and 64.
     */
    private static final int REPEAT_WEEKDAYS = 31;
    private static final int REPEAT_SATURDAY = 1 << 5;
    private static final int REPEAT_SUNDAY = 1 << 6;
    private static final int REPEAT_NEVER = -1;

    private static final int EXCEPT_HOLIDAY_ON_WEEKDAY = 1 << 7;
    private static final int EXCEPT_HOLIDAY_ON_SATURDAY = 1 << 8;
    private static final int EXCEPT_HOLIDAY_ON_SUNDAY = 1 << 9;
    public static final int UPDATE_DAYS_AHEAD = 8;

    /**
     * The new schedule keeps id 0, and its monitor keeps scheduleId -1 until setId is called.
     */
    public static TripMonitorSchedule getSchedule(TripSearchSpecification searchSpecification,
                                                  TripSpecification proposalSpecification,
                                                  String tripJson,
                                                  long departureDateMs,
                                                  long arrivalDateMs,
                                                  String legsJson)
    {
        TripMonitorSchedule schedule = new TripMonitorSchedule();

        schedule.tripMonitor = TripMonitor.monitor(searchSpecification,
                proposalSpecification,
                tripJson,
                legsJson,
                departureDateMs, arrivalDateMs);
        Calendar tripDate = Calendar.getInstance();
        tripDate.setTimeInMillis(departureDateMs);
        // The weekday is taken in the device's default time zone from Calendar.getInstance.
        switch (tripDate.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
                schedule.setRepeatOnlyWeekdays();
                break;
            case Calendar.SATURDAY:
                schedule.setRepeatOnlySaturdays();
                break;
            case Calendar.SUNDAY:
                schedule.setRepeatOnlySundays();
                break;
        }

        return schedule;
    }

    /**
     * The stored flags are used as they are, and the monitor is built with forSchedule so that its
     * scheduleId equals id.
     */
    public static TripMonitorSchedule fromDb(long id,
                                             String searchSpec,
                                             String suggestionSpec,
                                             String tripJson,
                                             long departureDateMs,
                                             long arrivalDateMs,
                                             String legsJson,
                                             int repeatFlags,
                                             boolean paused)
    {
        TripMonitorSchedule schedule = new TripMonitorSchedule();
        schedule.id = id;
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        schedule.tripMonitor = TripMonitor.forSchedule(
                gson.fromJson(searchSpec, TripSearchSpecification.class),
                gson.fromJson(suggestionSpec, TripSpecification.class),
                tripJson,
                legsJson,
                departureDateMs,
                arrivalDateMs,
                id);
        schedule.repeatFlags = repeatFlags;
        schedule.paused = paused;
        return schedule;
    }

    @Override
    public long getId()
    {
        return id;
    }

    /**
     * Also writes the id into the monitor, so tripMonitor must be set first.
     */
    @Override
    public void setId(long id)
    {
        this.id = id;
        tripMonitor.setScheduleId(id);
    }

    public TripMonitor getTripMonitor()
    {
        return this.tripMonitor;
    }

    public void setTripMonitor(TripMonitor tripMonitor)
    {
        // The new monitor's scheduleId is left unchanged.
        this.tripMonitor = tripMonitor;
    }

    public int getRepeatFlags()
    {
        return this.repeatFlags;
    }

    public void setRepeatOnlyWeekdays()
    {
        repeatFlags = REPEAT_WEEKDAYS;
    }

    /**
     * Exact equality: weekdays plus any weekend bit gives false here.
     */
    public boolean repeatsOnlyWeekdays()
    {
        return repeatFlags == REPEAT_WEEKDAYS;
    }

    public void setRepeatOnlySaturdays()
    {
        repeatFlags = REPEAT_SATURDAY;
    }

    public void setRepeatOnlySundays()
    {
        repeatFlags = REPEAT_SUNDAY;
    }

    public boolean repeatsMondays()
    {
        // Each repeats-day query masks one bit, so any mix of days can be set in repeatFlags.
        return (repeatFlags & REPEAT_MONDAY) == REPEAT_MONDAY;
    }

    public boolean repeatsTuesdays()
    {
        return (repeatFlags & REPEAT_TUESDAY) == REPEAT_TUESDAY;
    }

    public boolean repeatsWednesdays()
    {
        return (repeatFlags & REPEAT_WEDNESDAY) == REPEAT_WEDNESDAY;
    }

    public boolean repeatsThursdays()
    {
        return (repeatFlags & REPEAT_THURSDAY) == REPEAT_THURSDAY;
    }

    public boolean repeatsFridays()
    {
        return (repeatFlags & REPEAT_FRIDAY) == REPEAT_FRIDAY;
    }

    public boolean repeatsSaturdays()
    {
        return (repeatFlags & REPEAT_SATURDAY) == REPEAT_SATURDAY;
    }

    public boolean repeatsOnlySaturdays()
    {
        return repeatFlags == REPEAT_SATURDAY;
    }

    public boolean repeatsSundays()
    {
        return (repeatFlags & REPEAT_SUNDAY) == REPEAT_SUNDAY;
    }

    public boolean repeatsOnlySundays()
    {
        return repeatFlags == REPEAT_SUNDAY;
    }

    public boolean isPaused()
    {
        return paused;
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    public String getFromName()
    {
        // Returns an empty string when the trip JSON cannot be parsed.
        if (getTrip() != null) {
            return getTrip().getNameOfOrigin();
        } else {
            return "";
        }
    }

    public String getToName()
    {
        if (getTrip() != null) {
            return getTrip().getNameOfDestination();
        } else {
            return "";
        }
    }

    private Trip getTrip()
    {
        // A parse failure is not cached, so a later call tries again.
        if(trip != null) {
            return trip;
        }
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        try {
            trip = gson.fromJson(tripMonitor.getTripJson(), Trip.class);
        } catch (Exception e) {
            return null;
        }
        return trip;
    }

    /**
     * A stored id of 1 or more that equals this one is enough. Otherwise both monitors must be
     * present, and their suggestion specifications must score above 0.95. Unsaved schedules with
     * id 0 are compared only by likeness.
     */
    public boolean matches(TripMonitorSchedule other)
    {
        if (other.id != -1 && other.id >= 1 && other.id == this.id) {
            return true;
        }
        if (other.tripMonitor != null && this.tripMonitor != null) {
            final double likeness = other.tripMonitor.getSuggestionSpec().likeness(
                    this.tripMonitor.getSuggestionSpec());
            return likeness > 0.95;
        }
        return false;
    }
}
