/*
 * Started after boot, this service reloads trip monitors whose alarmDate is later than now and
 * registers their alarms again through AlarmScheduler. Monitors with an alarm set get a
 * TripReminderReceiver alarm at their alarm date. The others get an ActivityDetectionReceiver
 * alarm at trip start, provided the trip has not ended. The service stops itself after the read
 * callback has run.
 */
package com.talridor.resistockholm.resistockholm.commonservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.talridor.resistockholm.resistockholm.ResApplication;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitor;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.receivers.ActivityDetectionReceiver;
import com.talridor.resistockholm.resistockholm.receivers.TripReminderReceiver;

import java.util.Calendar;
import java.util.List;

/**
 * Class to start when device boots to reset all alarms
 */
public class OnBootService extends Service {


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // One timestamp serves both the query and the per-monitor checks, so they agree on
            // what now means.
            final long nowMs = Calendar.getInstance().getTimeInMillis();
            ((ResApplication) getApplication()).database().tripAlarms().read("alarmDate > ?", new String[]{"" + nowMs},
                    new DatabaseThread.ReadListener<List<TripMonitor>>() {
                        @Override
                        public void dataRead(List<TripMonitor> data) {
                            // A null or empty result schedules nothing, but the service still
                            // stops below.
                            if (data != null && data.size() > 0) {
                                AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                                for (TripMonitor t : data) {
                                    // The stored trip JSON is parsed once per monitor and feeds
                                    // either kind of alarm.
                                    Trip tt = new Gson().fromJson(t.getTripJson(), Trip.class);
                                    if (t.isAlarmSet()) {
                                        // Repeats the query's time check, so only reminders still
                                        // in the future are scheduled.
                                        if (t.getAlarmDate() > nowMs) {
                                            PendingIntent alarmIntent = TripReminderReceiver.createIntent(getApplicationContext(), tt.getReminderDetails(getApplicationContext()), t.getSearchAsJSON(), t.getTripJson(), (int) t.getId(),true);
                                            // The alarm date is wall-clock time, while the
                                            // scheduler gets an elapsed-realtime target. The date
                                            // becomes a delay from now: an alarm 600000 ms ahead
                                            // is set at elapsedRealtime() + 600000.
                                            long delayMs = t.getAlarmDate() - nowMs;
                                            AlarmScheduler.INSTANCE.scheduleAtTime(
                                                    alarmManager,
                                                    alarmIntent,
                                                    TripReminderReceiver.class,
                                                    (int) t.getId(),
                                                    SystemClock.elapsedRealtime() + delayMs
                                            );
                                        }
                                    } else {
                                        // These monitors are kept while the trip has not ended.
                                        // The delay below counts to the trip start, so for a trip
                                        // already under way the target lies in the past.
                                        if (t.getTripEnd() > nowMs) {
                                            // The activity detection intent carries the earliest
                                            // disconnect point taken from the parsed trip.
                                            PendingIntent alarmIntent = ActivityDetectionReceiver.createIntent(getApplicationContext(), TripMonitor.earliestDisconnectFrom(tt));
                                            long delayMs = t.getTripStart() - nowMs;
                                            AlarmScheduler.INSTANCE.scheduleAtTime(
                                                    alarmManager,
                                                    alarmIntent,
                                                    ActivityDetectionReceiver.class,
                                                    (int) t.getId(),
                                                    SystemClock.elapsedRealtime() + delayMs
                                            );
                                        }
                                    }
                                }
                            }
                            // Stopping inside the callback keeps the service running until the
                            // database read has delivered its data.
                            OnBootService.this.stopSelf();
                        }
                    });
        } catch (Exception e) {
            // If starting the read throws, the callback never runs, so the service is not stopped
            // from here.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
