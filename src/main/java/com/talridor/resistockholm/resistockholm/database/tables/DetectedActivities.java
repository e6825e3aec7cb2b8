/*
 * Maps ActivityDetected objects to and from rows of a SQLite table that holds a wall-clock time,
 * an uptime value and one integer column per activity kind. write turns an object into
 * ContentValues through getValues and inserts it. read runs a caller-supplied selection and
 * rebuilds objects column by column, and readSingle and exists build on queries of the same table.
 * Every method gets its database from the helper passed in, so the class keeps no state beyond its
 * constants.
 */
package com.talridor.resistockholm.resistockholm.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talridor.resistockholm.resistockholm.commonmodel.useractivity.ActivityDetected;
import com.talridor.resistockholm.resistockholm.database.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Function to handle SQlite-database tables.
 * Writes a row containing user activities with time and uptimeMillis
 */
public class DetectedActivities implements DatabaseTable<ActivityDetected> {

    /**
     * Column names are shared by getTableCreationSQL, getValues and read, so a rename reaches all
     * three; a table that already exists keeps the column names it was created with.
     */
    private static final String TABLE_NAME = "detectedactivities";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_UPTIME = "uptime";
    private static final String COLUMN_ON_FOOT = "onFoot";
    private static final String COLUMN_WALK = "walk";
    private static final String COLUMN_RUN = "run";
    private static final String COLUMN_BICYCLE = "bicycle";
    private static final String COLUMN_VEHICLE = "vehicle";
    private static final String COLUMN_STILL = "still";
    private static final String COLUMN_TILTING = "tilting";
    private static final String COLUMN_UNKNOWN = "unknown";


    /**
     * Selection strings with one placeholder, for delete(String, String[], helper) and read; the
     * single argument is compared with the time column. For example, READ_NEWER with {"1000"}
     * returns rows whose time is greater than 1000, and a row whose time equals the argument
     * matches neither string.
     */
    public static final String DELETE_OLD = COLUMN_TIME + " < ?";
    public static final String READ_NEWER = COLUMN_TIME + " > ?";

    @Override
    public long write(ActivityDetected object, SQLiteOpenHelper helper) {

            Log.d("ActivityDetection", "DetectedActivities.write()");

            SQLiteDatabase db = helper.getWritableDatabase();

            // insert returns the new row id, or -1 on failure; the id is not stored back into the
            // object, so callers must take it from this return value.
            long id = db.insert(TABLE_NAME, null, getValues(object));
            Log.d("ActivityDetection", "Write done, id " + id);
            return id;
    }

    @Override
    public void update(ActivityDetected object, SQLiteOpenHelper helper) {

    }

    @Override
    public void delete(ActivityDetected object, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deletes by primary key only; if no row has that id, nothing changes.
        db.delete(TABLE_NAME, COLUMN_ID + "=?", new String[] {String.valueOf(object.getId())});
    }


    @Override
    public int delete(String selection, String[] selectionArgs, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns the number of rows removed; a null selection removes every row.
        return db.delete(TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public boolean exists(ActivityDetected object, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getReadableDatabase();

        // Queries all columns for the object's id; exists is true when at least one row comes
        // back.
        Cursor c = db.query(getTableName(), null, COLUMN_ID + "=?", new String[]{String.valueOf(object.getId())}, null, null, null);
        boolean returner = c != null && c.getCount() >= 1;

        if (c != null) {
            c.close();
        }

        return returner;
    }

    @Override
    public List<ActivityDetected> read(String match, String[] matchCondition, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query(TABLE_NAME, null, match, matchCondition, null, null, null);

        List<ActivityDetected> returner;

        // A null or empty cursor yields an empty list, never null, so callers can iterate the
        // result without a check.
        if (c == null || c.getCount() < 1) {
            if (c != null) {
                c.close();
            }
            returner = new ArrayList<>();
        } else {

            returner = new ArrayList<>(c.getCount());

            while (c.moveToNext()) {
                // Columns are looked up by name on each row; the values must be passed in the
                // order the ActivityDetected constructor expects, and the id is set afterwards
                // because the constructor does not take it.
                long id = c.getLong(c.getColumnIndex(COLUMN_ID));
                long time = c.getLong(c.getColumnIndex(COLUMN_TIME));
                long uptime = c.getLong(c.getColumnIndex(COLUMN_UPTIME));
                int onFoot = c.getInt(c.getColumnIndex(COLUMN_ON_FOOT));
                int walking = c.getInt(c.getColumnIndex(COLUMN_WALK));
                int running = c.getInt(c.getColumnIndex(COLUMN_RUN));
                int bicycle = c.getInt(c.getColumnIndex(COLUMN_BICYCLE));
                int vehicle = c.getInt(c.getColumnIndex(COLUMN_VEHICLE));
                int still = c.getInt(c.getColumnIndex(COLUMN_STILL));
                int tilting = c.getInt(c.getColumnIndex(COLUMN_TILTING));
                int unknown = c.getInt(c.getColumnIndex(COLUMN_UNKNOWN));

                ActivityDetected ad = new ActivityDetected(time, uptime, onFoot, walking, running, bicycle, vehicle, still, tilting, unknown);
                ad.setId(id);

                returner.add(ad);

            }
            c.close();
        }
        return returner;
    }

    @Override
    public ActivityDetected readSingle(String match, String[] matchCondition, SQLiteOpenHelper helper) {
        List<ActivityDetected> results = read(match, matchCondition, helper);
        // Returns null when nothing matches; with several matches it returns the first in cursor
        // order, and the query has no ORDER BY.
        return results.size() > 0 ? results.get(0) : null;
    }

    private ContentValues getValues(ActivityDetected object) {
        ContentValues c = new ContentValues();
        // _id is left out so that SQLite assigns the autoincrement key on insert.
        c.put(COLUMN_TIME, object.getTime());
        c.put(COLUMN_UPTIME, object.getUptime());
        c.put(COLUMN_ON_FOOT, object.getOnFoot());
        c.put(COLUMN_WALK, object.getWalking());
        c.put(COLUMN_RUN, object.getRunning());
        c.put(COLUMN_BICYCLE, object.getBicycle());
        c.put(COLUMN_VEHICLE, object.getVehicle());
        c.put(COLUMN_STILL, object.getStill());
        c.put(COLUMN_TILTING, object.getTilting());
        c.put(COLUMN_UNKNOWN, object.getUnknown());
        return c;
    }

    @Override
    public String getTableCreationSQL() {
        return "create table " + TABLE_NAME + "(" +
                COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_TIME + " integer, " +
                COLUMN_UPTIME + " integer, " +
                COLUMN_ON_FOOT + " integer, " +
                COLUMN_WALK + " integer, " +
                COLUMN_RUN + " integer, " +
                COLUMN_BICYCLE + " integer, " +
                COLUMN_VEHICLE + " integer, " +
                COLUMN_STILL + " integer, " +
                COLUMN_TILTING + " integer, " +
                COLUMN_UNKNOWN + " integer" +
                ");";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }



}
