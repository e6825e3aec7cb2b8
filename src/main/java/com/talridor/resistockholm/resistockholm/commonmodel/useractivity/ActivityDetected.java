/*
 * Stores one activity-recognition sample as plain numbers for the database. The sample holds the
 * wall-clock time, the elapsed-realtime timestamp and the confidence for each of eight activity
 * types. It converts in both directions between this stored form and the Play Services
 * ActivityRecognitionResult. activityMatch scores a list of these samples against a
 * TripSpecification by averaging per-leg scores from LegSpecification.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.useractivity;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.LegSpecification;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSpecification;
import com.talridor.resistockholm.resistockholm.database.DatabaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetected implements DatabaseEntity {

    /**
     * Not final because the database assigns the id after insert through setId. All other fields
     * are fixed at construction.
     */
    private long id;
    private final long time;
    private final long uptime;
    private final int onFoot;
    private final int walking;
    private final int running;
    private final int bicycle;
    private final int vehicle;
    private final int still;
    private final int tilting;
    private final int unknown;

    /**
     * Rebuilds a result that lists all eight activity types, including those with confidence 0.
     * The stored uptime is passed as the elapsed-realtime timestamp.
     */
    public static ActivityRecognitionResult convertFrom(ActivityDetected ad) {
        List<DetectedActivity> probableActivities = new ArrayList<>(8);

        probableActivities.add(new DetectedActivity(DetectedActivity.ON_FOOT, ad.getOnFoot()));
        probableActivities.add(new DetectedActivity(DetectedActivity.WALKING, ad.getWalking()));
        probableActivities.add(new DetectedActivity(DetectedActivity.RUNNING, ad.getRunning()));
        probableActivities.add(new DetectedActivity(DetectedActivity.ON_BICYCLE, ad.getBicycle()));
        probableActivities.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, ad.getVehicle()));
        probableActivities.add(new DetectedActivity(DetectedActivity.STILL, ad.getStill()));
        probableActivities.add(new DetectedActivity(DetectedActivity.TILTING, ad.getTilting()));
        probableActivities.add(new DetectedActivity(DetectedActivity.UNKNOWN, ad.getUnknown()));

        return new ActivityRecognitionResult(probableActivities, ad.getTime(), ad.getUptime());
    }

    /**
     * Reads each confidence through getActivityConfidence, which returns 0 for a type absent from
     * the result, so every field is always set.
     */
    public ActivityDetected(ActivityRecognitionResult result) {
        time = result.getTime();
        uptime = result.getElapsedRealtimeMillis();
        onFoot = result.getActivityConfidence(DetectedActivity.ON_FOOT);
        walking = result.getActivityConfidence(DetectedActivity.WALKING);
        running = result.getActivityConfidence(DetectedActivity.RUNNING);
        bicycle = result.getActivityConfidence(DetectedActivity.ON_BICYCLE);
        vehicle = result.getActivityConfidence(DetectedActivity.IN_VEHICLE);
        still = result.getActivityConfidence(DetectedActivity.STILL);
        tilting = result.getActivityConfidence(DetectedActivity.TILTING);
        unknown = result.getActivityConfidence(DetectedActivity.UNKNOWN);
    }

    public ActivityDetected(long time, long uptime, int onFoot, int walking, int running, int bicycle, int vehicle, int still, int tilting, int unknown) {
        this.time = time;
        this.uptime = uptime;
        this.onFoot = onFoot;
        this.walking = walking;
        this.running = running;
        this.bicycle = bicycle;
        this.vehicle = vehicle;
        this.still = still;
        this.tilting = tilting;
        this.unknown = unknown;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public long getUptime() {
        return uptime;
    }

    public int getOnFoot() {
        return onFoot;
    }

    public int getWalking() {
        return walking;
    }

    public int getRunning() {
        return running;
    }

    public int getBicycle() {
        return bicycle;
    }

    public int getVehicle() {
        return vehicle;
    }

    public int getStill() {
        return still;
    }

    public int getTilting() {
        return tilting;
    }

    public int getUnknown() {
        return unknown;
    }

    /**
     * Only legs reached before the loop breaks add to the sum, yet the sum is divided by the total
     * number of legs, so legs not yet started lower the average. For example, with three legs of
     * which two have started, scores of 0.8 and 0.6 give 1.4/3 ≈ 0.467. If the second score were
     * 0.2, the average would be 1.0/3 ≈ 0.333, halved to about 0.167. A spec with no legs gives
     * 0/0, which is NaN.
     */
    public static double activityMatch(List<ActivityDetected> activities, TripSpecification tripSpec, long refTime) {
        double matchSum = 0;
        boolean aboveThreshold = true;

        for (LegSpecification legSpec : tripSpec.getLegs()) {
            // Stops at the first leg that departs after refTime, so any later leg is not scored
            // even if it departs earlier.
            if (legSpec.origin.getDateMs() > refTime)
                break;
            // Passes a window of 60,000 ms, or one minute, to the per-leg matcher.
            double match = legSpec.activityMatch(activities, refTime, 60 * 1000L);
            // One scored leg below 0.3 is enough to halve the final average.
            if (match < 0.3)
                aboveThreshold = false;

            matchSum += match;
        }

        double matchAvg = matchSum / tripSpec.getLegs().size();

        if (aboveThreshold) {
            return matchAvg;
        }

        return 0.5 * matchAvg;
    }
}
