/*
 * Builds one connection object per database table around a shared DatabaseThread and hands them
 * out through typed accessors. The table descriptors are static, so every Database instance keys
 * its connections by the same objects while owning its own connections. Eleven connections sit in
 * a map keyed by descriptor; the recent-trips and favorite-trips connections are kept in separate
 * fields instead. Accessors either cast the map entry to the Connection subclass the constructor
 * stored under that key, or return the generic TableConnection as it is.
 */
package com.talridor.resistockholm.resistockholm.database;

import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.StopMonitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitor;
import com.talridor.resistockholm.resistockholm.database.tables.DetectedActivities;
import com.talridor.resistockholm.resistockholm.database.tables.DeviationSearches;
import com.talridor.resistockholm.resistockholm.database.tables.FavoriteTrips;
import com.talridor.resistockholm.resistockholm.database.tables.Monitors;
import com.talridor.resistockholm.resistockholm.database.tables.RecentStops;
import com.talridor.resistockholm.resistockholm.database.tables.RecentTrips;
import com.talridor.resistockholm.resistockholm.database.tables.SaveStates;
import com.talridor.resistockholm.resistockholm.database.tables.ScreenSettings;
import com.talridor.resistockholm.resistockholm.database.tables.StopMonitors;
import com.talridor.resistockholm.resistockholm.database.tables.TableConnection;
import com.talridor.resistockholm.resistockholm.database.tables.TripAlarms;
import com.talridor.resistockholm.resistockholm.database.tables.TripMonitorSchedules;
import com.talridor.resistockholm.resistockholm.database.tables.TripMonitors;
import com.talridor.resistockholm.resistockholm.database.tables.TripState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Database {

    /**
     * Created once when the class loads and shared by all instances, both as entries of TABLES and
     * as keys of each instance's connection map.
     */
    static final TripMonitors TRIP_MONITORS = new TripMonitors();
    static final ScreenSettings SCREEN_SETTINGS = new ScreenSettings();
    static final SaveStates SAVE_STATES = new SaveStates();
    static final RecentStops RECENT_STOPS = new RecentStops();
    static final RecentTrips RECENT_TRIPS = new RecentTrips();
    static final FavoriteTrips FAVORITE_TRIPS = new FavoriteTrips();
    static final DetectedActivities DETECTED_ACTIVITIES = new DetectedActivities();
    static final TripState TRIP_STATE = new TripState();
    static final DeviationSearches DEVIATION_SEARCHES = new DeviationSearches();
    static final TripMonitorSchedules TRIP_MONITOR_SCHEDULES = new TripMonitorSchedules();
    static final TripAlarms TRIP_ALARMS = new TripAlarms();
    static final StopMonitors STOP_MONITORS = new StopMonitors();
    static final Monitors MONITORS = new Monitors();


    /**
     * Must stay below the descriptor fields: static initializers run top to bottom, so declaring
     * it above them would fill the list with nulls. Arrays.asList gives a fixed-size list, so
     * callers of tables() cannot add or remove entries. It holds all thirteen descriptors,
     * including the two whose connections are not in the map.
     */
    private static final List<DatabaseTable> TABLES = Arrays.asList(new DatabaseTable[] {
            TRIP_MONITORS, SCREEN_SETTINGS, SAVE_STATES, RECENT_STOPS, RECENT_TRIPS, FAVORITE_TRIPS,
            DETECTED_ACTIVITIES, TRIP_STATE, DEVIATION_SEARCHES, TRIP_MONITOR_SCHEDULES, TRIP_ALARMS,
            STOP_MONITORS, MONITORS
    });

    /**
     * Values are raw TableConnection, so each key must map to the connection type its accessor
     * expects; a mismatch surfaces as a ClassCastException when that accessor is called.
     */
    private Map<DatabaseTable, TableConnection> tables = new HashMap<>();
    /**
     * These two connections are not put in the map, so tables.get(RECENT_TRIPS) or
     * tables.get(FAVORITE_TRIPS) returns null; they are reached only through their accessors.
     */
    private RecentTrips.Connection recentTripsConnection;
    private FavoriteTrips.Connection favoriteTripsConnection;

    /**
     * Each connection receives the same databaseThread plus its own descriptor. Detected
     * activities, trip alarms, stop monitors and monitors get a plain TableConnection, and their
     * accessors return it without a cast.
     */
    public Database(DatabaseThread databaseThread) {
        this.tables.put(TRIP_MONITORS, new TripMonitors.Connection(databaseThread, TRIP_MONITORS));
        this.tables.put(SCREEN_SETTINGS, new ScreenSettings.Connection(databaseThread, SCREEN_SETTINGS));
        this.tables.put(SAVE_STATES, new SaveStates.Connection(databaseThread, SAVE_STATES));
        this.tables.put(RECENT_STOPS, new RecentStops.Connection(databaseThread, RECENT_STOPS));
        this.recentTripsConnection = new RecentTrips.Connection(databaseThread, RECENT_TRIPS);
        this.favoriteTripsConnection = new FavoriteTrips.Connection(databaseThread, FAVORITE_TRIPS);
        this.tables.put(DETECTED_ACTIVITIES, new TableConnection<>(databaseThread, DETECTED_ACTIVITIES));
        this.tables.put(TRIP_STATE, new TripState.Connection(databaseThread, TRIP_STATE));
        this.tables.put(DEVIATION_SEARCHES, new DeviationSearches.Connection(databaseThread, DEVIATION_SEARCHES));
        this.tables.put(TRIP_MONITOR_SCHEDULES, new TripMonitorSchedules.Connection(databaseThread, TRIP_MONITOR_SCHEDULES));
        this.tables.put(TRIP_ALARMS, new TableConnection<>(databaseThread, TRIP_ALARMS));
        this.tables.put(STOP_MONITORS, new TableConnection<>(databaseThread, STOP_MONITORS));
        this.tables.put(MONITORS, new TableConnection<>(databaseThread, MONITORS));
    }

    /**
     * Static, so the list can be read before any Database is constructed.
     */
    public static List<DatabaseTable> tables() {
        return TABLES;
    }

    /**
     * The cast succeeds only because the constructor stored a TripMonitors.Connection under
     * TRIP_MONITORS; the same pairing must hold for every casting accessor below.
     */
    public TripMonitors.Connection monitors() {
        return (TripMonitors.Connection) tables.get(TRIP_MONITORS);
    }

    public ScreenSettings.Connection screenSettings() {
        return (ScreenSettings.Connection) tables.get(SCREEN_SETTINGS);
    }

    public SaveStates.Connection settings() {
        return (SaveStates.Connection) tables.get(SAVE_STATES);
    }

    public RecentStops.Connection recentStops() {
        return (RecentStops.Connection) tables.get(RECENT_STOPS);
    }

    public RecentTrips.Connection recentTrips() {
        return recentTripsConnection;
    }

    public FavoriteTrips.Connection favoriteTrips() {
        return favoriteTripsConnection;
    }

    public TableConnection detectedActivities() { return tables.get(DETECTED_ACTIVITIES); }

    public TripState.Connection tripState() { return (TripState.Connection) tables.get(TRIP_STATE); }

    public DeviationSearches.Connection deviationSearches() {
        return (DeviationSearches.Connection) tables.get(DEVIATION_SEARCHES);
    }

    public TripMonitorSchedules.Connection tripMonitorSchedules() {
        return (TripMonitorSchedules.Connection) tables.get(TRIP_MONITOR_SCHEDULES);
    }

    /**
     * The raw map value is turned into the parameterized return type without a cast, which the
     * compiler accepts as an unchecked conversion.
     */
    public TableConnection<TripMonitor> tripAlarms() {
        return tables.get(TRIP_ALARMS);
    }

    public TableConnection<StopMonitor> stopMonitors() {
        return tables.get(STOP_MONITORS);
    }

    public TableConnection<Monitor> getMonitors() {
        return tables.get(MONITORS);
    }
}
