/*
 * Robolectric tests of activity detection. Sending the detection receiver's intent sets
 * ActivityDetectionManager's earliest disconnect time, and an activity result delivered to
 * UserActivityService is written to the database, where storedActivities reads it back. A trip
 * reminder that also starts detection may only move that time later. Each test first resets the
 * process-wide state, and every database read waits by pumping the main looper through
 * Host.waitFor.
 */
package com.talridor.resistockholm.resistockholm.receivers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.talridor.resistockholm.resistockholm.Host;
import com.talridor.resistockholm.resistockholm.ResApplication;
import com.talridor.resistockholm.resistockholm.commonmodel.useractivity.ActivityDetected;
import com.talridor.resistockholm.resistockholm.commonservice.UserActivityService;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.global.ActivityDetectionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetectionTest {

    @Before
    public void newProcess() {
        // ActivityDetectionManager.INSTANCE lives on in the JVM between tests, so without this
        // reset a previous test's disconnect date would reach the assertions here.
        BackgroundHost.newProcess();
    }

    /**
     * The read runs on the database thread and its listener reports back through the main looper.
     * The AtomicReference carries the list out, and waitFor keeps idling the looper until it is
     * set. The list may be empty, so callers that need a row must wait for one.
     */
    static List<ActivityDetected> storedActivities() {
        AtomicReference<List<ActivityDetected>> read = new AtomicReference<>();
        ((ResApplication) RuntimeEnvironment.getApplication()).database().detectedActivities().read(null, null,
                new DatabaseThread.ReadListener<List<ActivityDetected>>() {
                    @Override
                    public void dataRead(List<ActivityDetected> data) {
                        read.set(data);
                    }
                });
        Host.waitFor(() -> read.get() != null);
        return read.get();
    }

    /**
     * The alarm at the trip's start starts detection until the trip's earliest disconnect time. Google Play
     * services then delivers an activity update to the service the app asked it to send to, which stores it.
     */
    @Test
    public void alarmAtTripStartStartsDetectionAndUpdatesAreStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The detection end is thirty minutes from now, in epoch milliseconds.
        long end = System.currentTimeMillis() + 30 * 60000;
        ActivityDetectionReceiver.createIntent(app, end).send();
        // Runs the broadcast that the send queued, so the receiver has acted before the check.
        ShadowLooper.idleMainLooper();
        // Exact equality: the end time given to createIntent is the one the manager keeps.
        assertEquals(end, ActivityDetectionManager.INSTANCE.getEarliestDisconnectDate());

        long time = System.currentTimeMillis();
        // Confidences are 80 for in vehicle and 20 for still. Walking is not reported, so its
        // stored value is expected to be 0.
        ActivityRecognitionResult result = new ActivityRecognitionResult(Arrays.asList(
                new DetectedActivity(DetectedActivity.IN_VEHICLE, 80), new DetectedActivity(DetectedActivity.STILL, 20)),
                time, SystemClock.elapsedRealtime());
        // The extra key is the one ActivityRecognitionResult reads a result from, so the service
        // finds the update just as one from Play services.
        Intent update = new Intent(app, UserActivityService.class)
                .putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", result);
        Robolectric.buildService(UserActivityService.class, update).create().startCommand(0, 1);

        // The condition calls storedActivities, which waits on its own read, and it loops until
        // the service's write has landed.
        Host.waitFor(() -> !storedActivities().isEmpty());
        ActivityDetected stored = storedActivities().get(0);
        assertEquals(time, stored.getTime());
        assertEquals(80, stored.getVehicle());
        assertEquals(20, stored.getStill());
        assertEquals(0, stored.getWalking());
    }

    /** A reminder's ten minutes of detection do not cut short a detection that runs longer. */
    @Test
    public void earliestDisconnectOnlyMovesLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An hour of detection, longer than the reminder's ten minutes.
        long end = System.currentTimeMillis() + 60 * 60000;
        ActivityDetectionReceiver.createIntent(app, end).send();
        ShadowLooper.idleMainLooper();

        // onReceive is called directly, so it runs before the assertion. Because the reminder's
        // own detection would end sooner, the earlier, later end must survive.
        new TripReminderReceiver().onReceive(app, new Intent(app, TripReminderReceiver.class)
                .putExtra(TripReminderReceiver.EXTRA_TRIP_JSON, BackgroundHost.tripJson(end))
                .putExtra(TripReminderReceiver.EXTRA_DO_START_ACTIVITY_DETECTION, true));

        assertEquals(end, ActivityDetectionManager.INSTANCE.getEarliestDisconnectDate());
    }
}
