/*
 * Wraps a list of activity-recognition samples and summarizes them over time windows. getAverage
 * averages each of the eight activity confidences over the samples whose time falls within [start,
 * end]. getActivityToStillRatio and getStillConfidence are built on that average. getStart and
 * getEnd read the first and last entries, so they report the window's bounds only when samples are
 * added in time order.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.useractivity;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecord {

    private List<ActivityRecognitionResult> record;

    /**
     * Keeps the caller's list without copying, and add appends to that same list. The list must
     * therefore be mutable, or add will fail.
     */
    public ActivityRecord(List<ActivityRecognitionResult> record) {
        this.record = record;
    }

    public void add(ActivityRecognitionResult result) {
        record.add(result);
    }

    /**
     * Returns 0 for an empty record, so 0 also stands for "no samples".
     */
    public long getStart() {
        if (record.size() < 1) return 0;
        return record.get(0).getTime();
    }

    public long getEnd() {
        if (record.size() < 1) return 0;
        return record.get(record.size() - 1).getTime();
    }

    /**
     * Counts movement as ON_FOOT + ON_BICYCLE + IN_VEHICLE. WALKING and RUNNING are left out of
     * that sum. For example, movement confidences 20, 0 and 40 against STILL 30 give 60/30 = 2.0.
     */
    public double getActivityToStillRatio(long start, long end) {
        ActivityRecognitionResult averageResult = getAverage(start, end);
        if (averageResult == null) return 0;

        int stillConfidence = averageResult.getActivityConfidence(DetectedActivity.STILL);

        int onFootConfidence = averageResult.getActivityConfidence(DetectedActivity.ON_FOOT);
        int bicycleConfidence = averageResult.getActivityConfidence(DetectedActivity.ON_BICYCLE);
        int vehicleConfidence = averageResult.getActivityConfidence(DetectedActivity.IN_VEHICLE);

        int activityConfidence = onFootConfidence + bicycleConfidence + vehicleConfidence;

        // Dividing by 0.001 instead of zero turns a zero STILL confidence into a very large ratio.
        // For example, movement 60 gives 60,000, and movement 0 gives 0.
        if (stillConfidence == 0) {
            return activityConfidence / 0.001;
        }

        return activityConfidence / (double) stillConfidence;
    }

    public int getStillConfidence(long start, long end) {
        ActivityRecognitionResult averageResult = getAverage(start, end);
        // Returns 0 both when no average can be built and when the average STILL confidence is
        // really 0.
        if (averageResult == null) return 0;
        return averageResult.getActivityConfidence(DetectedActivity.STILL);
    }

    public ActivityRecognitionResult getAverage(long start, long end) {
        if (record.size() < 1) return null;

        // Integer division, so a window of 1 ms gives 0, and the method then returns null below.
        long timeDiff = (end - start) / 2;

        double onFootSum = 0;
        double walkingSum = 0;
        double runningSum = 0;
        double bicycleSum = 0;
        double vehicleSum = 0;
        double stillSum = 0;
        double tiltingSum = 0;
        double unknownSum = 0;

        int sampleCount = 0;

        long uptimeSum = 0;


        for (ActivityRecognitionResult result : record) {
            // Both ends of the window are inclusive.
            if (result.getTime() >= start && result.getTime() <= end) {
                sampleCount += 1;
                onFootSum += result.getActivityConfidence(DetectedActivity.ON_FOOT);
                walkingSum += result.getActivityConfidence(DetectedActivity.WALKING);
                runningSum += result.getActivityConfidence(DetectedActivity.RUNNING);
                bicycleSum += result.getActivityConfidence(DetectedActivity.ON_BICYCLE);
                vehicleSum += result.getActivityConfidence(DetectedActivity.IN_VEHICLE);
                stillSum += result.getActivityConfidence(DetectedActivity.STILL);
                tiltingSum += result.getActivityConfidence(DetectedActivity.TILTING);
                unknownSum += result.getActivityConfidence(DetectedActivity.UNKNOWN);
                uptimeSum += result.getElapsedRealtimeMillis();
            }
        }

        // The guard avoids dividing by zero when no sample falls in the window.
        long uptimeAvg = sampleCount > 0 ? uptimeSum / sampleCount : 0;

        // Returns null for any of three reasons: no sample falls in the window, the window is
        // shorter than 2 ms, or the average uptime is below 1.
        if (sampleCount < 1 || timeDiff < 1 || uptimeAvg < 1) return null;

        List<DetectedActivity> probableActivities = new ArrayList<>(8);

        // Math.round rounds halves up. For example, ON_FOOT confidences of 70 and 75 average to
        // 72.5, which is stored as 73.
        probableActivities.add(new DetectedActivity(DetectedActivity.ON_FOOT, (int) Math.round(onFootSum / sampleCount)));
        probableActivities.add(new DetectedActivity(DetectedActivity.WALKING, (int) Math.round(walkingSum / sampleCount)));
        probableActivities.add(new DetectedActivity(DetectedActivity.RUNNING, (int) Math.round(runningSum / sampleCount)));
        probableActivities.add(new DetectedActivity(DetectedActivity.ON_BICYCLE, (int) Math.round(bicycleSum / sampleCount)));
        probableActivities.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, (int) Math.round(vehicleSum / sampleCount)));
        probableActivities.add(new DetectedActivity(DetectedActivity.STILL, (int) Math.round(stillSum / sampleCount)));
        probableActivities.add(new DetectedActivity(DetectedActivity.TILTING, (int) Math.round(tiltingSum / sampleCount)));
        probableActivities.add(new DetectedActivity(DetectedActivity.UNKNOWN, (int) Math.round(unknownSum / sampleCount)));

        // The returned result carries half the window length as its time and the mean
        // elapsed-realtime as its uptime, not the timestamp of any single sample.
        return new ActivityRecognitionResult(probableActivities, timeDiff, uptimeAvg);
    }
}
