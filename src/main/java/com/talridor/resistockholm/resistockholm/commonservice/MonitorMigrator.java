/*
 * Converts locally stored trip monitors and trip monitor schedules into Monitor objects created
 * through MonitorManager, then deletes the old local rows. migrateAll makes sure a Firebase user
 * exists, signing in anonymously if needed, and hands off to doMigrate. doMigrate sends a token
 * update and starts two database reads: trip monitors without a schedule, and all schedules. Each
 * old monitor saved on the server first has its tripWatches node removed. One-off monitors are
 * rebuilt with ONCE recurrence and schedules with WORKDAY recurrence, both dated from the first
 * suggested leg's departure.
 */
package com.talridor.resistockholm.resistockholm.commonservice;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.LegSpecification;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Site;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitorSchedule;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSearchSpecification;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSpecification;
import com.talridor.resistockholm.resistockholm.database.Database;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Class used to migrate monitors created in old app versions to the new format.
 */
public class MonitorMigrator {


    /**
     * The try block covers only the synchronous part, which is starting sign-in or starting the
     * migration reads; anything caught is printed and recorded in Crashlytics.
     */
    public void migrateAll(final Database db, final FirebaseAuth firebaseAuth, final FirebaseDatabase firebaseDatabase,
                           final Context context) {
        try {
            if (firebaseAuth.getCurrentUser() == null) {
                // Migration runs when sign-in completes whether or not it succeeded, because
                // onComplete does not look at the task result.
                firebaseAuth.signInAnonymously().
                        addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                doMigrate(db, firebaseDatabase, context);
                            }
                        });
            } else {
                doMigrate(db, firebaseDatabase, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void doMigrate(final Database db, final FirebaseDatabase firebaseDatabase,
                           final Context context) {
        // The token update is sent before any monitor data is read.
        FCMService.sendTokenUpdate();
        // The selection limits this read to trip monitors whose schedule key is -1; monitors tied
        // to a schedule are read per schedule in migrateTripMonitorSchedules.
        db.monitors().read("monitorScheduleFk=-1", null,
                new DatabaseThread.ReadListener<List<TripMonitor>>() {
                    @Override
                    public void dataRead(List<TripMonitor> data) {
                        migrateMonitors(db, firebaseDatabase, data, context);
                    }
                });
        // Null selection and arguments read every schedule. Each read feeds its own migrate step,
        // and the code does not coordinate the two.
        db.tripMonitorSchedules().read(null, null,
                new DatabaseThread.ReadListener<List<TripMonitorSchedule>>() {
                    @Override
                    public void dataRead(List<TripMonitorSchedule> data) {
                        migrateTripMonitorSchedules(db, firebaseDatabase, data, context);
                    }
                });
    }

    /**
     * A monitor that never reached the server is deleted locally at once. Otherwise the server
     * node is removed first, and the local row is deleted only after the replacement monitor's
     * creation ends.
     */
    private void migrateMonitors(final Database db, final FirebaseDatabase firebaseDatabase,
                                 final List<TripMonitor> monitors, final Context context) {
        for (final TripMonitor tripMonitor : monitors) {
            if (tripMonitor.isSavedOnServer()) {
                // Removes the server watch stored under tripWatches/<serverId>; everything else
                // for this monitor happens in the completion callback.
                firebaseDatabase.getReference().child("tripWatches")
                        .child(tripMonitor.getServerId())
                        .removeValue()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                // If the server removal failed, the local row is kept and no new
                                // monitor is made, so the monitor stays in its old form.
                                if (!task.isSuccessful()) {
                                    return;
                                }
                                // Monitors with an alarm set are neither recreated nor deleted
                                // locally, even though their server node is already gone.
                                if (tripMonitor.isAlarmSet()) {
                                    return;
                                }
                                // The replacement is an enabled, one-off trip monitor; kind ANY
                                // and season SUMMER are fixed for every migrated monitor.
                                Monitor monitor = new Monitor();
                                monitor.setType(Monitor.Type.TRIP);
                                monitor.setKind(Monitor.Kind.ANY);
                                monitor.setRecurrence(Monitor.Recurrence.ONCE);
                                monitor.setSeason(Monitor.Season.SUMMER);
                                monitor.setEnabled(true);
                                TripSearchSpecification searchSpec = tripMonitor.getSearchSpec();
                                TripSpecification suggestionSpec = tripMonitor.getSuggestionSpec();
                                monitor.setSearchSpecification(searchSpec);
                                monitor.setSuggestionSpecification(suggestionSpec);
                                // The origin and destination sites take the search specification's
                                // id, name, longitude and latitude, in that argument order.
                                monitor.setFrom(new Site(
                                        searchSpec.originId,
                                        searchSpec.originCoordName,
                                        searchSpec.originCoordLong,
                                        searchSpec.originCoordLat
                                ));
                                monitor.setTo(new Site(
                                        searchSpec.destId,
                                        searchSpec.destCoordName,
                                        searchSpec.destCoordLong,
                                        searchSpec.destCoordLat
                                ));
                                monitor.setTrip(tripMonitor.getTrip());
                                // The first leg of the suggestion gives the departure in seconds.
                                // The list must not be empty, because get(0) throws otherwise.
                                long utcS =
                                        ((LegSpecification) suggestionSpec.getLegs().get(0)).origin.getDate();
                                // Seconds are scaled to the milliseconds Date expects, so 90
                                // becomes 90000.
                                Date date = new Date(utcS * 1000);
                                // Both formatters use the device's default time zone and a 24-hour
                                // clock, so the stored time is a local value such as 07:45.
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.GERMANY);
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
                                monitor.setDate(sdf2.format(date));
                                monitor.setTime(sdf.format(date));
                                // Only the create callbacks act. The local row is deleted whether
                                // creation succeeds or fails, so a failed creation still drops the
                                // old data.
                                MonitorManager manager = new MonitorManager(new MonitorManager.Listener() {
                                    @Override
                                    public void onMonitorCreateSuccess(Monitor monitor) {
                                        deleteLocalData(db, tripMonitor);
                                    }

                                    @Override
                                    public void onMonitorCreateFailed(Exception e) {
                                        deleteLocalData(db, tripMonitor);
                                    }

                                    @Override
                                    public void onMonitorDeleteFailed(Exception e) {
                                        //Not used
                                    }

                                    @Override
                                    public void onMonitorDeleteSuccess(Monitor monitor) {
                                        //Not used
                                    }

                                    @Override
                                    public void onMonitorUpdate(Monitor monitor) {
                                        //Not used
                                    }
                                });
                                // Creation uses the default Firebase instances rather than the
                                // firebaseDatabase parameter.
                                manager.create(db.getMonitors(),
                                        FirebaseAuth.getInstance(),
                                        FirebaseDatabase.getInstance(),
                                        monitor,
                                        context);
                            }
                        });
            } else {
                // Monitors never saved on the server are only deleted; no replacement is created
                // for them.
                deleteLocalData(db, tripMonitor);
            }
        }
    }

    /**
     * For each schedule, its linked trip monitors are cleared from the server and locally, and one
     * WORKDAY monitor built from the schedule's trip monitor replaces the schedule row.
     */
    private void migrateTripMonitorSchedules(final Database db, final FirebaseDatabase firebaseDatabase,
                                             final List<TripMonitorSchedule> schedules,
                                             final Context context) {
        for (final TripMonitorSchedule schedule : schedules) {
            // The trip monitors linked to this schedule id are cleaned up in this callback,
            // separately from the replacement built below.
            db.monitors().readScheduled(schedule.getId(),
                    new DatabaseThread.ReadListener<List<TripMonitor>>() {
                        @Override
                        public void dataRead(List<TripMonitor> data) {
                            for (final TripMonitor tripMonitor : data) {
                                if (tripMonitor.isSavedOnServer()) {
                                    firebaseDatabase.getReference().child("tripWatches")
                                            .child(tripMonitor.getServerId())
                                            .removeValue()
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                    // Unlike migrateMonitors, the removal result is not
                                                    // checked. The local row is deleted on success or
                                                    // failure, unless an alarm is set.
                                                    if (tripMonitor.isAlarmSet()) {
                                                        return;
                                                    }
                                                    deleteLocalData(db, tripMonitor);
                                                }
                                            });
                                } else {
                                    deleteLocalData(db, tripMonitor);
                                }
                            }
                        }
                    });
            // The replacement comes from the schedule's own trip monitor, not from the rows read
            // above, so building it does not depend on that read.
            TripMonitor tripMonitor = schedule.getTripMonitor();
            Monitor monitor = new Monitor();
            monitor.setType(Monitor.Type.TRIP);
            monitor.setKind(Monitor.Kind.ANY);
            // Schedules become workday-recurring monitors; the rest of the setup matches
            // migrateMonitors.
            monitor.setRecurrence(Monitor.Recurrence.WORKDAY);
            monitor.setSeason(Monitor.Season.SUMMER);
            monitor.setEnabled(true);
            TripSearchSpecification searchSpec = tripMonitor.getSearchSpec();
            TripSpecification suggestionSpec = tripMonitor.getSuggestionSpec();
            monitor.setSearchSpecification(searchSpec);
            monitor.setSuggestionSpecification(suggestionSpec);
            monitor.setFrom(new Site(
                    searchSpec.originId,
                    searchSpec.originCoordName,
                    searchSpec.originCoordLong,
                    searchSpec.originCoordLat
            ));
            monitor.setTo(new Site(
                    searchSpec.destId,
                    searchSpec.destCoordName,
                    searchSpec.destCoordLong,
                    searchSpec.destCoordLat
            ));
            monitor.setTrip(tripMonitor.getTrip());
            // As above, the first leg's origin seconds give the date and time, and the suggestion
            // needs at least one leg.
            long utcS =
                    ((LegSpecification) suggestionSpec.getLegs().get(0)).origin.getDate();
            Date date = new Date(utcS * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.GERMANY);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
            monitor.setDate(sdf2.format(date));
            monitor.setTime(sdf.format(date));
            // No listener is given, so the result of creation is not observed.
            MonitorManager manager = new MonitorManager(null);
            manager.create(db.getMonitors(),
                    FirebaseAuth.getInstance(),
                    FirebaseDatabase.getInstance(),
                    monitor,
                    context);
            // The schedule row is deleted right after creation is requested, without waiting for
            // its result.
            deleteLocalData(db, schedule);
        }
    }

    /**
     * Deletes a trip monitor row; the completion callback does nothing.
     */
    private void deleteLocalData(final Database database, final TripMonitor monitor) {
        database.monitors().delete(monitor,
                new DatabaseThread.DeleteSingleListener<TripMonitor>() {
                    @Override
                    public void dataDeleted(TripMonitor data) {
                        //Not used
                    }
                });
    }

    /**
     * This overload is chosen for schedule rows by the argument's static type, and it also ignores
     * its completion callback.
     */
    private void deleteLocalData(final Database database, final TripMonitorSchedule monitor) {
        database.tripMonitorSchedules().delete(monitor,
                new DatabaseThread.DeleteSingleListener<TripMonitorSchedule>() {
                    @Override
                    public void dataDeleted(TripMonitorSchedule data) {
                        //Not used
                    }
                });
    }
}
