/*
 * Persists stop monitors in one SQLite table: site id and name, line number, direction, journey
 * direction and an optional server id. Write, exists and the object-based delete identify a
 * monitor by the triple of line number, direction and site id, so write inserts only when that
 * triple is absent. Update locates the row differently, by local id first and by server id as a
 * fallback. Each read and delete path has an overload that takes an open SQLiteDatabase, so
 * callers that already hold one can reuse it.
 */
package com.talridor.resistockholm.resistockholm.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talridor.resistockholm.resistockholm.commonmodel.monitors.StopMonitor;
import com.talridor.resistockholm.resistockholm.database.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

public class StopMonitors implements DatabaseTable<StopMonitor> {

    public static final String TABLE_NAME = "stopmonitors";

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_SERVER_ID = "serverId";
    private static final String COLUMN_SITE_ID = "siteId";
    private static final String COLUMN_SITE_NAME = "siteName";
    private static final String COLUMN_LINE_NUMBER = "lineNumber";
    private static final String COLUMN_DIRECTION = "direction";
    private static final String COLUMN_JOURNEY_DIRECTION = "journeyDirection";

    /**
     * Never updates an existing row. If a monitor with the same line, direction and site exists,
     * nothing is written and -1 is returned. That is the same value insert gives on failure, so
     * the result alone cannot tell the two cases apart.
     */
    @Override
    public long write(StopMonitor data, SQLiteOpenHelper helper) {
        long id = -1;
        if (!exists(data, helper)) {
            SQLiteDatabase database = helper.getWritableDatabase();
            id = database.insert(TABLE_NAME, null, getValues(data));
        }
        return id;
    }

    @Override
    public void update(StopMonitor updateMonitor, SQLiteOpenHelper helper) {

        long id = updateMonitor.getId();
        String serverId = updateMonitor.getServerId();

        // -1 means the monitor has no local row id
        if (id != -1L) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.update(TABLE_NAME, getValues(updateMonitor), COLUMN_ID + " = ?",
                    new String[]{"" + id});

        } else if (serverId != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.update(TABLE_NAME, getValues(updateMonitor), COLUMN_SERVER_ID + " not null and " + COLUMN_SERVER_ID + " = ?",
                    new String[]{"" + serverId});
        } else {
            Log.e("StopMonitors", "Could not update StopMonitor");
        }

    }

    @Override
    public void delete(StopMonitor data, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Delegates to the SQLiteDatabase overload so that deleting by the triple also works on a
        // database the caller already holds.
        delete(data, db);
    }

    @Override
    public int delete(String selection, String[] selectionArgs, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete(TABLE_NAME, selection, selectionArgs);
    }

    public void delete(StopMonitor monitor, SQLiteDatabase db) {
        // The argument order must follow the placeholders: line number, direction, site id.
        String[] args = {monitor.getLineNumber(), monitor.getDirection(), monitor.getSiteId()};
        db.delete(TABLE_NAME, COLUMN_LINE_NUMBER + "=? AND " + COLUMN_DIRECTION + "=? AND " + COLUMN_SITE_ID + "=?", args);
    }

    @Override
    public boolean exists(StopMonitor data, SQLiteOpenHelper helper) {
        boolean result = false;
        SQLiteDatabase db = helper.getReadableDatabase();

        // The order here is direction, site id, line number, matching this query's placeholders;
        // it is the same triple used by delete.
        String[] selectionArgs = {data.getDirection(), data.getSiteId(), data.getLineNumber()};
        Cursor cursor = db.query(TABLE_NAME, null, COLUMN_DIRECTION + "=? AND " + COLUMN_SITE_ID + "=? AND " + COLUMN_LINE_NUMBER + "=?", selectionArgs, null, null, null);
        if (cursor != null) {
            result = cursor.getCount() >= 1;
            cursor.close();
        }

        return result;
    }

    @Override
    public List<StopMonitor> read(String selection, String[] selectionArgs, SQLiteOpenHelper helper) {
        return read(selection, selectionArgs, helper.getReadableDatabase());
    }

    /**
     * Returns an empty list both for a null cursor and for zero rows, closing the cursor in the
     * zero-row case. Otherwise the list is presized to the row count. The _id column is not read
     * or passed to the StopMonitor constructor.
     */
    public List<StopMonitor> read(String selection, String[] selectionArgs, SQLiteDatabase db) {
        Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
        if (cursor == null || cursor.getCount() < 1) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList<>();
        }
        List<StopMonitor> values = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            String serverId = cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_ID));
            String lineNumber = cursor.getString(cursor.getColumnIndex(COLUMN_LINE_NUMBER));
            String siteId = cursor.getString(cursor.getColumnIndex(COLUMN_SITE_ID));
            String siteName = cursor.getString(cursor.getColumnIndex(COLUMN_SITE_NAME));
            String direction = cursor.getString(cursor.getColumnIndex(COLUMN_DIRECTION));
            int journeyDirection = cursor.getInt(cursor.getColumnIndex(COLUMN_JOURNEY_DIRECTION));

            StopMonitor monitor = new StopMonitor(serverId, siteId, siteName, lineNumber, direction, journeyDirection);

            values.add(monitor);
        }
        cursor.close();

        return values;
    }

    /**
     * Reads every match into a list and returns the first one, or null when the list is empty.
     */
    @Override
    public StopMonitor readSingle(String selection, String[] selectionArgs, SQLiteOpenHelper helper) {
        List<StopMonitor> values = read(selection, selectionArgs, helper);
        return values.size() > 0 ? values.get(0) : null;
    }

    private ContentValues getValues(StopMonitor monitor) {
        ContentValues values = new ContentValues();
        // Leaving out a null server id means an update never overwrites a stored server id with
        // null.
        if (monitor.getServerId() != null) {
            values.put(COLUMN_SERVER_ID, monitor.getServerId());
        }
        values.put(COLUMN_SITE_ID, monitor.getSiteId());
        values.put(COLUMN_SITE_NAME, monitor.getSiteName());
        values.put(COLUMN_LINE_NUMBER, monitor.getLineNumber());
        values.put(COLUMN_DIRECTION, monitor.getDirection());
        values.put(COLUMN_JOURNEY_DIRECTION, monitor.getJourneyDirection());

        return values;
    }

    /**
     * Every column except _id is declared not null.
     */
    @Override
    public String getTableCreationSQL() {
        return "create table " + TABLE_NAME + "(" +
                COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_SERVER_ID + " text not null, " +
                COLUMN_SITE_ID + " text not null, " +
                COLUMN_SITE_NAME + " text not null, " +
                COLUMN_LINE_NUMBER + " text not null, " +
                COLUMN_DIRECTION + " text not null, " +
                COLUMN_JOURNEY_DIRECTION + " integer not null);";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

}
