/*
 * Robolectric tests of re-setting trip reminder alarms after a reboot. storeReminder writes a
 * TripMonitor through the database as the trip details screen does. boot then sends BOOT_COMPLETED
 * and runs OnBootService itself, returning the alarm manager's shadow. The tests check which
 * alarms come back, that firing one shows the reminder and starts detection, and that a re-set
 * alarm can be removed by the row's id.
 */
package com.talridor.resistockholm.resistockholm.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talridor.resistockholm.resistockholm.Host;
import com.talridor.resistockholm.resistockholm.ResApplication;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSearchSpecification;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSpecification;
import com.talridor.resistockholm.resistockholm.commonservice.AlarmScheduler;
import com.talridor.resistockholm.resistockholm.commonservice.OnBootService;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.global.ActivityDetectionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Before
    public void newProcess() {
        // Also zeroes AlarmScheduler's request ids and schedule, so alarms from earlier tests
        // cannot count here.
        BackgroundHost.newProcess();
    }

    /** Stores a reminder the way the trip details screen does. */
    static TripMonitor storeReminder(long alarmDate, long departureMs) {
        Trip trip = new Gson().fromJson(BackgroundHost.tripJson(departureMs), Trip.class);
        TripSearchSpecification search = new TripSearchSpecification();
        search.originId = "300109117";
        search.destId = "300101176";
        // The search time is the departure in epoch milliseconds, written as a decimal string.
        search.time = "" + departureMs;
        // This Gson serialises only @Expose fields, for the stored trip and merged legs JSON.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        TripMonitor alarm = TripMonitor.alarm(search, new TripSpecification(trip), alarmDate,
                gson.toJson(trip, Trip.class), gson.toJson(trip.getLegsMergeWalks()),
                trip.getDepartureAsCalendar().getTimeInMillis(), trip.getArrivalAsCalendar().getTimeInMillis());
        // The write runs on the database thread. The returned monitor carries the row id used
        // later for unscheduling.
        AtomicReference<TripMonitor> written = new AtomicReference<>();
        ((ResApplication) RuntimeEnvironment.getApplication()).database().tripAlarms().write(alarm,
                new DatabaseThread.WriteListener<TripMonitor>() {
                    @Override
                    public void dataWritten(TripMonitor data) {
                        written.set(data);
                    }
                });
        Host.waitFor(() -> written.get() != null);
        return written.get();
    }

    /** Boots: the receiver gets BOOT_COMPLETED, and the service re-sets the alarms, as the system starts it. */
    static ShadowAlarmManager boot() {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first, so the check below sees only services started by this boot.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // From Android O on the receiver leaves the service alone; it runs on older versions
        assertNull(shadowOf(app).getNextStartedService());

        // Started by hand as the system would start it. The wait ends once the service has stopped
        // itself, after it has re-set the alarms.
        ServiceController<OnBootService> service = Robolectric.buildService(OnBootService.class).create().startCommand(0, 1);
        Host.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void bootReschedulesFutureRemindersOnly() throws Exception {
        long now = System.currentTimeMillis();
        // This reminder's alarm was an hour ago and its departure fifty minutes ago, so boot
        // should skip it.
        storeReminder(now - 60 * 60000, now - 50 * 60000);
        TripMonitor future = storeReminder(now + 60 * 60000, now + 70 * 60000);

        ShadowAlarmManager alarms = boot();

        // One alarm only: the past reminder is not set again.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The trigger is now + 60 minutes on the elapsed clock. For example, with elapsedRealtime
        // at 0 it is 3,600,000 ms, within 5 s for time spent storing and booting.
        assertEquals(SystemClock.elapsedRealtime() + 60 * 60000, alarm.getTriggerAtMs(), 5000);

        // The re-set alarm goes off: the reminder is shown and activity detection runs for ten minutes
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(TripReminderReceiver.ID_NOTIFICATION);
        // The expected text is built from the same stored trip JSON that the receiver reads.
        String details = new Gson().fromJson(future.getTripJson(), Trip.class).getReminderDetails(app);
        assertEquals(details, shadowOf(n).getContentText());
        long earliestDisconnect = ActivityDetectionManager.INSTANCE.getEarliestDisconnectDate();
        // The reminder's ten minutes of detection put the disconnect between 10 and 11 minutes
        // after now.
        assertTrue(earliestDisconnect - now >= 10 * 60000 && earliestDisconnect - now < 11 * 60000);
    }

    /** The trip details screen removes a reminder by the row's id, also one that the boot has set again. */
    @Test
    public void reminderSetAgainAtBootCanBeRemoved() {
        long now = System.currentTimeMillis();
        TripMonitor reminder = storeReminder(now + 60 * 60000, now + 70 * 60000);
        ShadowAlarmManager alarms = boot();
        assertEquals(1, alarms.getScheduledAlarms().size());

        Application app = RuntimeEnvironment.getApplication();
        // The request is keyed by the row id cast to int, the same key the boot used when it set
        // the alarm again.
        AlarmScheduler.INSTANCE.unschedule(app, (AlarmManager) app.getSystemService(Context.ALARM_SERVICE),
                TripReminderReceiver.class, (int) reminder.getId());

        // Zero alarms means the row id found the alarm that boot had re-set.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
