package com.talridor.resistockholm.resistockholm.commonmodel.monitors;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines an alarm for a Trip.
 */
public class TripAlarm implements Alarm {

    private boolean alarm;
    private long alarmDate;

    private static final int ONE_MINUTE_MS = 60 * 1000;
    private static final int FIVE_MIN_MS = 5 * ONE_MINUTE_MS;
    private static final int TIMING_MIN = FIVE_MIN_MS;
    private static final int TIME_UPPER_LIMIT = 30 * ONE_MINUTE_MS; // 30 minutes, upper time limit

    /**
     * No alarm; the date -1 marks it unset.
     */
    public TripAlarm() {
        this.alarm = false;
        this.alarmDate = -1;
    }

    public TripAlarm(boolean alarm, long alarmDate) {
        this.alarm = alarm;
        this.alarmDate = alarmDate;
    }

    @Override
    public boolean isAlarmSet() {
        return alarm;
    }

    @Override
    public long getAlarmDate() {
        return alarmDate;
    }

    @Override
    public void setAlarm(boolean alarm, long alarmDate) {
        this.alarm = alarm;
        this.alarmDate = alarmDate;
    }

    /**
     * Gives the number of minutes between the alarm time and the given time,
     * rounded to the nearest minute.
     * @return minutes before alarm
     */
    @Override
    public int getMinutesBefore(long now) {
        // The result is positive once now is past alarmDate. Math.round rounds halves up: 150 000
        // ms past gives 3, and 90 000 ms before gives -1.
        return (int) Math.round((now - alarmDate) / (double) ONE_MINUTE_MS);
    }

    /**
     * The available times before supported by the alarm very much like this:
     * (alarm time according to trip) - (wake up time i.e. now) = timing left.
     * Listed in milliseconds.
     *
     * @return the available timings
     */
    public List<Long> getTimeBeforeOptions(long now) {
        // Uses the stored alarm date. When it is unset (-1), any positive now gives an empty list.
        return this.getTimeBeforeOptions(now, alarmDate);
    }

    /**
     * The available times before supported by the alarm very much like this:
     * (alarm time according to trip) - (wake up time i.e. now) = timing left.
     * Listed in milliseconds.
     *
     * @return the available timings
     */
    public static List<Long> getTimeBeforeOptions(long now, long alarmTime) {
        // Time left until alarm
        long timeLeft = alarmTime - now;

        // Cap at the upper limit
        if (timeLeft > TIME_UPPER_LIMIT) timeLeft = TIME_UPPER_LIMIT;

        if (timeLeft < 0) {
            // No times before are available
            return new ArrayList<>();
        }


        // Number of available timings
        int nearest = (int) timeLeft / TIMING_MIN;

        // There is one option per whole five minutes left: 17 min gives 5, 10 and 15 min, under 5
        // min gives none, and more than 30 min gives six options up to 30. The cap is applied
        // before the cast, which keeps timeLeft within int.
        List<Long> timings = new ArrayList<>(nearest);

        for (int i = 0; i < nearest; i++) {
            timings.add((long) (i+1) * TIMING_MIN);
        }


        return timings;
    }



}
