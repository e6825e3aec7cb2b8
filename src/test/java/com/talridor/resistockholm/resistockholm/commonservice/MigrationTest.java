/*
 * Tests the migrations the app's start runs on old data. OldDeviationSearchConverter, a started
 * service, turns a stored line list (setting key 2) into a deviation search. MonitorMigrator turns
 * old trip monitors into server monitors and removes their Firebase watches. Each helper turns an
 * asynchronous callback read or write, on the database thread or Firebase, into a plain return
 * value: the callback stores the result in an atomic, and Host.waitFor runs the main looper until
 * it arrives. Each test writes the old data first, then runs the migration, then waits for its
 * visible effect before asserting.
 */
package com.talridor.resistockholm.resistockholm.commonservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talridor.resistockholm.resistockholm.Host;
import com.talridor.resistockholm.resistockholm.ResApplication;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.DeviationSearch;
import com.talridor.resistockholm.resistockholm.commonmodel.Route;
import com.talridor.resistockholm.resistockholm.commonmodel.SaveState;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSearchSpecification;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSpecification;
import com.talridor.resistockholm.resistockholm.database.Database;
import com.talridor.resistockholm.resistockholm.database.DatabaseEntity;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.database.tables.TableConnection;
import com.talridor.resistockholm.resistockholm.receivers.BackgroundHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @Before
    public void newProcess() {
        BackgroundHost.newProcess();
    }

    /**
     * The cast holds because the test application, HostApplication, extends ResApplication.
     */
    static Database database() {
        return ((ResApplication) RuntimeEnvironment.getApplication()).database();
    }

    static SaveState setting(int key) {
        AtomicReference<SaveState> read = new AtomicReference<>();
        // A separate flag is needed because null is a real answer here, meaning that no row has
        // that key.
        AtomicBoolean done = new AtomicBoolean();
        database().settings().read(key, new DatabaseThread.ReadSingleListener<SaveState>() {
            @Override
            public void dataRead(SaveState data) {
                read.set(data);
                done.set(true);
            }
        });
        Host.waitFor(done::get);
        return read.get();
    }

    static List<DeviationSearch> deviationSearches() {
        AtomicReference<List<DeviationSearch>> read = new AtomicReference<>();
        // Unlike in setting, completion is taken from a non-null result, so a read that delivered
        // null would not end the wait.
        database().deviationSearches().read(null, null, new DatabaseThread.ReadListener<List<DeviationSearch>>() {
            @Override
            public void dataRead(List<DeviationSearch> data) {
                read.set(data);
            }
        });
        Host.waitFor(() -> read.get() != null);
        return read.get();
    }

    /**
     * Runs the converter that the app's start asked the system to start, until it has handled its intent
     * (its read of the old setting is then queued on the database thread).
     */
    static void runStartedConverter() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        // If several matching intents were started, the last one is kept; if none was, started
        // stays null.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(OldDeviationSearchConverter.class.getName())) {
                started = intent;
            }
        }
        // startCommand(0, 1) delivers the intent with no flags and start id 1, which runs the
        // service's onStartCommand.
        OldDeviationSearchConverter converter = Robolectric.buildService(OldDeviationSearchConverter.class, started)
                .create().startCommand(0, 1).get();
        // isStoppedBySelf turns true once the service has called stopSelf.
        Host.waitFor(() -> shadowOf(converter).isStoppedBySelf());
    }

    @Test
    public void oldLineListBecomesDeviationSearch() {
        // The uneven spacing in "17, 18,19" checks that the numbers are trimmed: the search must
        // hold routes 17, 18 and 19.
        database().settings().write(new SaveState(2, "17, 18,19"));
        runStartedConverter();

        // A converted list removes its setting, so waiting for key 2 to read as null waits for the
        // conversion; each setting call pumps the looper itself.
        Host.waitFor(() -> setting(2) == null);
        List<DeviationSearch> searches = deviationSearches();
        assertEquals(1, searches.size());
        List<String> routes = new ArrayList<>();
        for (Route route : searches.get(0).getSelectedRoutes()) {
            routes.add(route.getRouteNumber());
        }
        assertEquals(Arrays.asList("17", "18", "19"), routes);
    }

    @Test
    public void emptyLineListIsLeftAsItIs() {
        // An empty list gives nothing to convert, so the setting stays as written and no deviation
        // search is added.
        database().settings().write(new SaveState(2, ""));
        runStartedConverter();

        assertEquals("", setting(2).getValue());
        assertEquals(0, deviationSearches().size());
    }

    /** A trip monitor as old app versions stored it, with its watch on Firebase when it has a server id. */
    static void storeOldMonitor(String serverId, long departureMs) {
        // The trip's departure comes from departureMs; the origin id set below is what the
        // migrated monitor must carry.
        Trip trip = new Gson().fromJson(BackgroundHost.tripJson(departureMs), Trip.class);
        TripSearchSpecification search = new TripSearchSpecification();
        search.originId = "300109117";
        search.destId = "300101176";
        search.time = serverId;
        // Only fields marked with Expose go into the stored trip and leg JSON.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        TripMonitor monitor = TripMonitor.monitor(search, new TripSpecification(trip),
                gson.toJson(trip, Trip.class), gson.toJson(trip.getLegsMergeWalks()),
                trip.getDepartureAsCalendar().getTimeInMillis(), trip.getArrivalAsCalendar().getTimeInMillis());
        monitor.setServerId(serverId);
        AtomicBoolean written = new AtomicBoolean();
        // The write is awaited so the monitor is stored before the migration runs.
        database().monitors().write(monitor, new DatabaseThread.WriteListener<TripMonitor>() {
            @Override
            public void dataWritten(TripMonitor data) {
                written.set(true);
            }
        });
        Host.waitFor(written::get);
        // Only a monitor with a server id gets a watch, at tripWatches/<id>/encodedTrip; the test
        // later expects that whole node to be gone.
        if (!serverId.isEmpty()) {
            FirebaseDatabase.getInstance().getReference().child("tripWatches").child(serverId)
                    .child("encodedTrip").setValue("old");
        }
    }

    static <T extends DatabaseEntity> List<T> all(TableConnection<T> table) {
        AtomicReference<List<T>> read = new AtomicReference<>();
        // Same pattern as deviationSearches, for any table.
        table.read(null, null, new DatabaseThread.ReadListener<List<T>>() {
            @Override
            public void dataRead(List<T> data) {
                read.set(data);
            }
        });
        Host.waitFor(() -> read.get() != null);
        return read.get();
    }

    static Object firebaseValue(String path) {
        AtomicReference<Object> read = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        // Reads the current value once; getValue gives null when nothing is stored at the path.
        // onCancelled leaves done false, so a cancelled read ends in waitFor's timeout error.
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read.set(snapshot.getValue());
                done.set(true);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Host.waitFor(done::get);
        return read.get();
    }

    /**
     * The app's start moves old trip monitors: a watched one becomes a one-off trip monitor on the server and
     * its old Firebase watch goes; one never stored on the server is just removed.
     */
    @Test
    public void oldTripMonitorsBecomeServerMonitors() throws Exception {
        BackendStub.start();
        // Gives the device a messaging token before the migration that follows runs.
        Host.messagingToken("migration-token");
        // This start's own migration (after the first sign-in) has found nothing; the monitors below are
        // what the next start finds
        ShadowLooper.idleMainLooper();
        // The departure is three hours ahead (10800000 ms), so the trips lie in the future; the
        // unwatched one departs ten minutes (600000 ms) later.
        long departure = System.currentTimeMillis() + 3 * 3600000;
        storeOldMonitor("oldwatch1", departure);
        storeOldMonitor("", departure + 600000);

        // As the app's start runs it
        new MonitorMigrator().migrateAll(database(), FirebaseAuth.getInstance(), FirebaseDatabase.getInstance(),
                RuntimeEnvironment.getApplication());

        // Done when getMonitors holds exactly the one migrated monitor and monitors, the old
        // table, is empty: the watched monitor was moved and the unwatched one removed. Each all
        // call pumps the looper itself.
        Host.waitFor(() -> all(database().getMonitors()).size() == 1 && all(database().monitors()).isEmpty());
        Monitor monitor = all(database().getMonitors()).get(0);
        assertEquals(Monitor.Type.TRIP, monitor.getType());
        assertEquals(Monitor.Recurrence.ONCE, monitor.getRecurrence());
        assertEquals("300109117", monitor.getFrom().getId());
        // The migrated time is the departure's hour and minute, formatted in the default time
        // zone.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(departure)), monitor.getTime());
        // Null means the old watch node has been removed from Firebase.
        assertNull(firebaseValue("tripWatches/oldwatch1"));
    }
}
