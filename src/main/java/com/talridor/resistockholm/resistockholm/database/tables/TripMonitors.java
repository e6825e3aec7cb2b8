/*
 * Stores trip monitors in an SQLite table named "reminders" and converts rows to TripMonitor
 * objects and back. The search and suggestion JSON pair identifies a monitor: write refuses a
 * duplicate pair, and exists and delete(TripMonitor) match on that pair. update finds the row by
 * local id first, then by server id. The public where-clause strings and ALTER statements let
 * other code run fixed queries and add the newer columns to older tables. Connection adds an
 * asynchronous query for the monitors that belong to one schedule.
 */
package com.talridor.resistockholm.resistockholm.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitor;
import com.talridor.resistockholm.resistockholm.database.DatabaseTable;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

import java.util.ArrayList;
import java.util.List;

public class TripMonitors implements DatabaseTable<TripMonitor> {

    public static final String TABLE_NAME = "reminders";

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_SERVER_ID = "serverId";
    private static final String COLUMN_SEARCH_SPECIFICATION = "searchSpecification";
    private static final String COLUMN_SUGGESTION_SPECIFICATION = "suggestionSpecification";
    private static final String COLUMN_TRIP = "trip";
    private static final String COLUMN_TRIP_START = "tripStart";
    private static final String COLUMN_TRIP_END = "tripEnd";
    private static final String COLUMN_LEGS = "legs";
    private static final String COLUMN_MONITOR_SCHEDULE_FK = "monitorScheduleFk";
    private static final String COLUMN_ALARM = "alarm";
    private static final String COLUMN_ALARM_DATE = "alarmDate";
    private static final String COLUMN_UPDATE_RECEIVED_DATE = "updateReceivedDate";
    private static final String COLUMN_DO_WATCH = "doWatch";

    /**
     * Takes one argument, which is compared with the stored trip end. Rows whose trip ended
     * strictly before it are selected.
     */
    public static final String DELETE_OLD = COLUMN_TRIP_END + " < ?";
    public static final String READ_WHERE_SERVER_ID = COLUMN_SERVER_ID + " = ?";
    /**
     * Needs two arguments, compared in order with tripStart and with tripEnd. For example, {t, t}
     * selects watched rows with start < t < end, and both bounds are strict.
     */
    public static final String READ_ONGOING_WATCHES = COLUMN_TRIP_START + " < ? and "
            + COLUMN_TRIP_END + " > ? and " + COLUMN_DO_WATCH + " = 1";
    /**
     * Takes one argument and selects rows whose alarm date is strictly later than it.
     */
    public static final String READ_ALARM_NEWER_THAN = COLUMN_ALARM_DATE + " > ?";

    /*
        ALTER TABLE statements for upgrading older databases
    */
    public static final String REMINDERS_ADD_ALARM_COLUMN =
            "alter table " + TABLE_NAME + " add " + COLUMN_ALARM + " integer";

    /**
     * Each ALTER adds a nullable column, so rows that existed before the upgrade hold null in the
     * new column until they are written again.
     */
    public static final String REMINDERS_ADD_LEGS_COLUMN =
            "alter table " + TABLE_NAME + " add " + COLUMN_LEGS + " text";

    public static final String REMINDERS_ADD_START_DATE_COLUMN =
            "alter table " + TABLE_NAME + " add " + COLUMN_TRIP_START + " integer";

    public static final String REMINDERS_ADD_END_DATE_COLUMN =
            "alter table " + TABLE_NAME + " add " + COLUMN_TRIP_END + " integer";

    public static final String REMINDERS_ADD_DO_WATCH_COLUMN =
            "alter table " + TABLE_NAME + " add " + COLUMN_DO_WATCH + " integer";

    public static final String REMINDERS_ADD_SCHEDULES_FK_COLUMN =
            "alter table " + TABLE_NAME + " add " + COLUMN_MONITOR_SCHEDULE_FK + " integer";
    /*
        END
    */

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public long write(TripMonitor tripMonitor, SQLiteOpenHelper db) {
        // Do not add reminders more than once. REMINDERS SHOULD BE UNIQUE
         if (exists(tripMonitor, db))
        	return -1;

        return db.getWritableDatabase().insert(TABLE_NAME, null, getValues(tripMonitor));
    }

    @Override
    public void update(TripMonitor tripMonitor, SQLiteOpenHelper db) {
        long localId = tripMonitor.getId();
        String serverId = tripMonitor.getServerId();

        // -1 is treated as "no local row id", meaning the monitor was never read from or written
        // to this table.
        if (localId != -1) {
            Log.d("TripMonitors", "TripMonitor has local id " + localId + " and server id " + serverId);
            db.getWritableDatabase().update(
                    TABLE_NAME,
                    getValues(tripMonitor),
                    COLUMN_ID + " = ?",
                    new String[] { localId + "" }
            );
        } else if (serverId != null) {
            Log.d("TripMonitors", "TripMonitor has no loca id. Server id " + serverId);
            // Look for the entry with this server id and this server only.
            // Do NOT look for a matching search and suggestion.
            db.getWritableDatabase().update(
                    TABLE_NAME,
                    getValues(tripMonitor),
                    COLUMN_SERVER_ID + " not null and " + COLUMN_SERVER_ID + " = ?",
                    new String[] { serverId + "" }
            );
        } else {
            // Nothing is written when both ids are missing, so the change is lost apart from this
            // log line.
            Log.e("TripMonitors", "Could not update TripMonitor. TripMonitor has no local id and no server id");
        }
    }

    @Override
    public void delete(TripMonitor tripMonitor, SQLiteOpenHelper db) {
        // Uses the same identity as write and exists: the row with the same search and suggestion
        // JSON, whatever its id.
        delete(tripMonitor, db.getWritableDatabase());
    }

    /**
     * This overload lets callers that already hold an open SQLiteDatabase delete without going
     * through the helper.
     */
    public void delete(TripMonitor tripMonitor, SQLiteDatabase db) {
        db.delete(
                TABLE_NAME,
                COLUMN_SEARCH_SPECIFICATION + "=? AND " + COLUMN_SUGGESTION_SPECIFICATION
                        + "=?",
                new String[]{
                        tripMonitor.getSearchAsJSON(),
                        tripMonitor.getSuggestionAsJSON()
                }
        );
    }

    @Override
    public int delete(String whereClause, String[] whereArgs, SQLiteOpenHelper db) {
        // Returns the number of rows deleted.
        return db.getWritableDatabase().delete(TABLE_NAME, whereClause, whereArgs);
    }

    @Override
    public boolean exists(TripMonitor tripMonitor, SQLiteOpenHelper db) {
        // The comparison is plain text equality on the stored JSON, so two specifications
        // serialized differently count as different monitors.
        final Cursor cursor = db.getReadableDatabase().query(TABLE_NAME, null,
                COLUMN_SEARCH_SPECIFICATION + "=? AND " + COLUMN_SUGGESTION_SPECIFICATION
                        + "=?", new String[]{ tripMonitor.getSearchAsJSON(),
                        tripMonitor.getSuggestionAsJSON() }, null, null, null);
        if (cursor != null) {
            boolean exists = cursor.getCount() >= 1;

            cursor.close();

            return exists;
        }

        return false;
    }

    @Override
    public List<TripMonitor> read(String whereClause, String[] whereArgs, SQLiteOpenHelper db) {
        return read(whereClause, whereArgs, db.getReadableDatabase());
    }

    /**
     * This overload runs against a given SQLiteDatabase, and the helper overload passes in its
     * readable database.
     */
    public List<TripMonitor> read(String whereClause, String[] whereArgs, SQLiteDatabase db) {
        Cursor c = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);

        if (c != null) {
            // An empty result returns early, before any column index is looked up.
            if (c.getCount() < 1) {
                // read always returns a non-null list
                c.close();
                return new ArrayList<>();
            }

            List<TripMonitor> tripMonitors = new ArrayList<>(c.getCount());

            while (c.moveToNext()) {
                final long id = c.getLong(c.getColumnIndex(COLUMN_ID));
                final String serverId = c.getString(c.getColumnIndex(COLUMN_SERVER_ID));
                final String searchJson = c.getString(c.getColumnIndex(COLUMN_SEARCH_SPECIFICATION));
                final String suggestionJson = c.getString(c.getColumnIndex(COLUMN_SUGGESTION_SPECIFICATION));
                // Alarm and doWatch are read as true only when the stored integer is 1.
                boolean isAlarmSet = c.getInt(c.getColumnIndex(COLUMN_ALARM)) == 1;
                long alarmDate = c.getLong(c.getColumnIndex(COLUMN_ALARM_DATE));
                long updateReceivedDate = c.getLong(c.getColumnIndex(COLUMN_UPDATE_RECEIVED_DATE));
                String tripJson = c.getString(c.getColumnIndex(COLUMN_TRIP));
                long tripStart = c.getLong(c.getColumnIndex(COLUMN_TRIP_START));
                long tripEnd = c.getLong(c.getColumnIndex(COLUMN_TRIP_END));
                String legsJson = c.getString(c.getColumnIndex(COLUMN_LEGS));
                boolean doWatch = c.getInt(c.getColumnIndex(COLUMN_DO_WATCH)) == 1;
                long scheduleId = c.getLong(c.getColumnIndex(COLUMN_MONITOR_SCHEDULE_FK));

                // fromDatabase does not take the row id, server id or update-received date, so
                // they are set just after it. Without them, update could not find the row again.
                TripMonitor tripMonitor = TripMonitor.fromDatabase(searchJson, suggestionJson, isAlarmSet, alarmDate, tripJson, tripStart, tripEnd, legsJson, doWatch, scheduleId);
                tripMonitor.setId(id);
                tripMonitor.setServerId(serverId);
                tripMonitor.setUpdateReceivedDate(updateReceivedDate);
                tripMonitors.add(tripMonitor);
            }

            c.close();

            return tripMonitors;
        } else {
            if (c != null)
                c.close();
            return new ArrayList<>();
        }
    }

    @Override
    public TripMonitor readSingle(String whereClause, String[] whereArgs, SQLiteOpenHelper db) {
        // No ORDER BY is given, so with several matches the returned monitor depends on SQLite's
        // row order.
        List<TripMonitor> results = read(whereClause, whereArgs, db);

        if (results.size() > 0)
            return results.get(0);
        else
            return null;
    }

    @Override
    public String getTableCreationSQL() {
        // Includes every column the ALTER constants add, so a freshly created table needs none of
        // them. Only search, suggestion and trip are NOT NULL.
        return "create table " + TABLE_NAME + "(_id integer primary key autoincrement, " + COLUMN_SERVER_ID
                + " text, " + COLUMN_SEARCH_SPECIFICATION
                + " text not null, " + COLUMN_SUGGESTION_SPECIFICATION + " text not null, "
                + COLUMN_ALARM + " integer, "
                + COLUMN_ALARM_DATE + " integer, "
                + COLUMN_UPDATE_RECEIVED_DATE + " integer,"
                + COLUMN_TRIP + " text not null, "
                + COLUMN_TRIP_START + " integer, "
                + COLUMN_TRIP_END + " integer, "
                + COLUMN_LEGS + " text, "
                + COLUMN_DO_WATCH + " integer, "
                + COLUMN_MONITOR_SCHEDULE_FK + " integer"
                + ");";
    }

    private ContentValues getValues(final TripMonitor tripMonitor) {
        ContentValues values = new ContentValues();

        // Server id is put only when present, so an update with no server id keeps the stored
        // value instead of clearing it, and an insert leaves it null.
        if (tripMonitor.getServerId() != null)
            values.put(COLUMN_SERVER_ID, tripMonitor.getServerId());

        values.put(COLUMN_SEARCH_SPECIFICATION, tripMonitor.getSearchAsJSON());
        values.put(COLUMN_SUGGESTION_SPECIFICATION, tripMonitor.getSuggestionAsJSON());
        values.put(COLUMN_ALARM, tripMonitor.isAlarmSet() ? 1 : 0);
        values.put(COLUMN_ALARM_DATE, tripMonitor.getAlarmDate());
        values.put(COLUMN_UPDATE_RECEIVED_DATE, tripMonitor.getUpdateReceivedDate());
        values.put(COLUMN_TRIP, tripMonitor.getTripJson());
        values.put(COLUMN_TRIP_START, tripMonitor.getTripStart());
        values.put(COLUMN_TRIP_END, tripMonitor.getTripEnd());
        values.put(COLUMN_LEGS, tripMonitor.getLegsJson());
        // Stored from a boolean, while read treats only the integer 1 as a watched monitor.
        values.put(COLUMN_DO_WATCH, tripMonitor.isMonitored());
        // readScheduled compares this value with a schedule id, which is how monitors are grouped
        // under a schedule.
        values.put(COLUMN_MONITOR_SCHEDULE_FK, tripMonitor.getScheduleId());

        return values;
    }

    public static class Connection extends TableConnection<TripMonitor> {
        public Connection(DatabaseThread databaseThread, DatabaseTable table) {
            super(databaseThread, table);
        }

        /**
         * Runs the read on the database thread and passes the callback the list of monitors whose
         * schedule foreign key equals the given id.
         */
        public void readScheduled(long tripMonitorSchedulerId, DatabaseThread.ReadListener<List<TripMonitor>> callback) {
            databaseThread.read(table, COLUMN_MONITOR_SCHEDULE_FK + "=?", new String[] {
                tripMonitorSchedulerId + ""
            }, callback);
        }
    }
}
