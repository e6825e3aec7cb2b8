/*
 * Stores trip alarms, each a TripMonitor kept as JSON text for its search, suggestion, trip and
 * legs, plus integer columns for the alarm time and trip start and end. Write, exists and the
 * object-based delete identify a monitor by its pair of search and suggestion JSON, so write
 * inserts only a new pair, while update goes by local row id alone. Reading rebuilds monitors
 * through TripMonitor.fromDatabase, marks each one as set and attaches its local id. The two
 * public selections let callers read alarms after a given time or delete trips that ended before
 * one.
 */
package com.talridor.resistockholm.resistockholm.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitor;
import com.talridor.resistockholm.resistockholm.database.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

public class TripAlarms implements DatabaseTable<TripMonitor> {

    public static final String TABLE_NAME = "tripalarms";

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_SEARCH_SPECIFICATION = "searchSpecification";
    private static final String COLUMN_SUGGESTION_SPECIFICATION = "suggestionSpecification";
    private static final String COLUMN_ALARM_DATE = "alarmDate";
    private static final String COLUMN_TRIP = "trip";
    private static final String COLUMN_TRIP_START = "tripStart";
    private static final String COLUMN_TRIP_END = "tripEnd";
    private static final String COLUMN_LEGS = "legs";

    /**
     * Each selection takes one integer argument. For example, DELETE_OLD with time t removes rows
     * whose tripEnd is below t; rows with a null tripEnd are kept, because a comparison with null
     * is never true.
     */
    public static final String READ_ALARM_NEWER_THAN = COLUMN_ALARM_DATE + " > ?";
    public static final String DELETE_OLD = COLUMN_TRIP_END + " < ?";

    @Override
    public long write(TripMonitor data, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return write(data, db);
    }

    /**
     * Runs the existence check and the insert on the same open database. Returns -1 when the
     * search and suggestion pair is already stored.
     */
    public long write(TripMonitor data, SQLiteDatabase db) {
        long newId = -1;
        if (!exists(data, db)) {
            newId = db.insert(TABLE_NAME, null, getValues(data));
        }
        return newId;
    }

    @Override
    public void update(TripMonitor updateMonitor, SQLiteOpenHelper helper) {

        // Only the local row id can select the row to update; the server id plays no part in the
        // choice.
        long id = updateMonitor.getId();
        updateMonitor.getServerId();

        // -1 means the monitor has no local row id
        if (id != -1L) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.update(TABLE_NAME, getValues(updateMonitor), COLUMN_ID + " = ?",
                    new String[]{"" + id});

        } else {
            // With no local id, the table is left unchanged and only an error is logged.
            Log.e("TripAlarms", "Could not update TripMonitor. TripMonitor has no local "
                    +"id and no server id");
        }

    }

    @Override
    public void delete(TripMonitor monitor, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();

        // Rows match by exact string equality of the JSON, so a monitor's search and suggestion
        // must serialise to the same text each time for deletes and existence checks to find its
        // row.
        String[] args = {monitor.getSearchAsJSON(), monitor.getSuggestionAsJSON()};
        db.delete(TABLE_NAME, COLUMN_SEARCH_SPECIFICATION + "=? AND " + COLUMN_SUGGESTION_SPECIFICATION + "=?", args);
    }

    @Override
    public int delete(String selection, String[] selectionArgs, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete(TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public boolean exists(TripMonitor data, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getReadableDatabase();
        return exists(data, db);
    }

    /**
     * Returns true when any row holds this exact search and suggestion JSON; the cursor is closed
     * before returning.
     */
    public boolean exists(TripMonitor data, SQLiteDatabase db) {

        boolean result = false;

        String[] selectionArgs = {data.getSearchAsJSON(), data.getSuggestionAsJSON()};
        Cursor cursor = db.query(TABLE_NAME, null, COLUMN_SEARCH_SPECIFICATION + "=? AND " + COLUMN_SUGGESTION_SPECIFICATION + "=?", selectionArgs, null, null, null);
        if (cursor != null) {
            result = cursor.getCount() >= 1;
            cursor.close();
        }

        return result;
    }

    /**
     * Returns an empty list, never null, when the cursor is null or has no rows. Otherwise it
     * builds one TripMonitor per row in cursor order.
     */
    @Override
    public List<TripMonitor> read(String selection, String[] selectionArgs, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
        if (cursor == null || cursor.getCount() < 1) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList<>();
        }

        List<TripMonitor> values = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            // The _id is read so that a returned monitor can later be passed to update, which only
            // works with a local id.
            long internalId = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));

            String searchSpec = cursor.getString(cursor.getColumnIndex(COLUMN_SEARCH_SPECIFICATION));
            String suggestionSpec = cursor.getString(cursor.getColumnIndex(COLUMN_SUGGESTION_SPECIFICATION));
            // Every row of this table is a set alarm.
            boolean alarmIsSet = true;

            long alarmDate = cursor.getLong(cursor.getColumnIndex(COLUMN_ALARM_DATE));
            String trip = cursor.getString(cursor.getColumnIndex(COLUMN_TRIP));
            long tripStart = cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_START));
            long tripEnd = cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_END));
            String legs = cursor.getString(cursor.getColumnIndex(COLUMN_LEGS));

            TripMonitor monitor = TripMonitor.fromDatabase(searchSpec, suggestionSpec, alarmIsSet, alarmDate,
                    trip, tripStart, tripEnd, legs, false, -1L);

            // Rows read locally carry no server id and no received update
            monitor.setId(internalId);
            monitor.setServerId("");
            monitor.setUpdateReceivedDate(-1L);

            values.add(monitor);
        }
        cursor.close();

        return values;
    }

    /**
     * Builds the full list of matches and returns the first one, or null when there are none.
     */
    @Override
    public TripMonitor readSingle(String selection, String[] selectionArgs, SQLiteOpenHelper helper) {
        List<TripMonitor> values = read(selection, selectionArgs, helper);
        return values.size() > 0 ? values.get(0) : null;
    }

    /**
     * _id is omitted so autoincrement assigns it. All seven other columns are written every time,
     * so an update replaces the whole row's data.
     */
    private ContentValues getValues(TripMonitor monitor) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SEARCH_SPECIFICATION, monitor.getSearchAsJSON());
        values.put(COLUMN_SUGGESTION_SPECIFICATION, monitor.getSuggestionAsJSON());
        values.put(COLUMN_ALARM_DATE, monitor.getAlarmDate());
        values.put(COLUMN_TRIP, monitor.getTripJson());
        values.put(COLUMN_TRIP_START, monitor.getTripStart());
        values.put(COLUMN_TRIP_END, monitor.getTripEnd());
        values.put(COLUMN_LEGS, monitor.getLegsJson());

        return values;
    }

    /**
     * Search, suggestion and trip are not null; alarm date, trip start, trip end and legs may be
     * null.
     */
    @Override
    public String getTableCreationSQL() {
        return "create table " + TABLE_NAME + "(" +
                COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_SEARCH_SPECIFICATION + " text not null, " +
                COLUMN_SUGGESTION_SPECIFICATION + " text not null, " +
                COLUMN_ALARM_DATE + " integer, " +
                COLUMN_TRIP + " text not null, " +
                COLUMN_TRIP_START + " integer, " +
                COLUMN_TRIP_END + " integer, " +
                COLUMN_LEGS + " text);";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }


}
