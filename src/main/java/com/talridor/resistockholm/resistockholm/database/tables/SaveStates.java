/*
 * Stores app settings and remembered UI state as tag/value rows in a SQLite table, looked up by
 * integer tag. write acts as an upsert: it looks up the tag, updates the value if it changed and
 * inserts only when no row exists, so tags stay unique as long as rows go through write. Reads map
 * rows to SaveState objects, and the nested Connection offers delete and single read by tag
 * through a DatabaseThread.
 */
package com.talridor.resistockholm.resistockholm.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talridor.resistockholm.resistockholm.commonmodel.SaveState;
import com.talridor.resistockholm.resistockholm.database.DatabaseTable;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

import java.util.ArrayList;
import java.util.List;

public class SaveStates implements DatabaseTable<SaveState> {

    /**
     * Column names are public, so where clauses passed to read and delete can name them.
     */
    public final static String
            TABLE_NAME = "savestates",
            COLUMN_SAVESTATE_ID = "_id",
                COLUMN_SAVESTATE_TAG = "tag",
                COLUMN_SAVESTATE_VALUE = "value";

    /**
     * QUERY selects rows by tag; each per-key method binds the key as its single argument.
     */
    private static final String
            CREATION_SQL = "create table "
            + TABLE_NAME
            + "("
            + COLUMN_SAVESTATE_ID + " integer primary key autoincrement, "
            + COLUMN_SAVESTATE_TAG + " integer, "
            + COLUMN_SAVESTATE_VALUE + " text "
            + " );",
            QUERY = COLUMN_SAVESTATE_TAG + " = ?";

    /**
     * Integer keys for the tag column; they must stay distinct, since rows are found by tag alone.
     */
    public static final int
            TAG_REALTIME_STOP = 0,
            TAG_DEVIATION_SEARCH_STRING = 2,
            TAG_HIGH_ACCURACY_GPS = 3928742,
            TAG_TABLE_TIME_ENABLED = 13,
            TAG_CHOSEN_APP_LANGUAGE = 8,
            TAG_SHOW_TICKET_DEEP_LINK = 16,
            TAG_LAST_USED_SCREEN = 15,
            TAG_PINNED_SCREEN = 14,
            TAG_DID_SHOW_TRIP_MONITOR_INTRO = 17,
            TAG_ENABLE_TRIP_START_ALARM_DEFAULT = 17001,
            TAG_TRIP_START_ALARM_MS_DEFAULT = 17002,
            TAG_TRAFFIC_STATUS_VIEW = 20_000,
            TAG_PINNED_REALTIME_STOP = 14001,
            TAG_PINNED_REALTIME_TRANSPORT = 14002,
            TAG_PINNED_TRAFFIC_STATUS_SEARCH_STRING = 14003,
            TAG_PINNED_REALTIME_STOP_NAME = 14004,
            TAG_PINNED_REALTIME_LINE_FILTER = 14005,
            TAG_PINNED_DEVIATION_TRANSPORT_STRING = 14006,
            TAG_PINNED_TRAFFIC_STATUS_SCREEN_TAB = 14007,
            TAG_PINNED_DEVIATION_ROUTE_STRING = 14008,
            TAG_PINNED_DEVIATION_STOP_IDENTIFIER = 14009,
            TAG_PINNED_DEVIATION_FROM_DATE = 14010,
            TAG_PINNED_DEVIATION_TO_DATE = 14011,
            TAG_RATING_REQUEST_STATE = 21;

    public static final String
    TAG_FIRST_RECORDED_APP_LAUNCH_DATE = "tag_first_recorded_app_launch_date",
                          TAG_NUM_OF_APP_LAUNCHES = "tag_num_of_app_launches",
                         TAG_PINNED_SCREEN_INTRODUCTION_SHOWN = "tag_pinned_screen_introduction_shown",
                         TAG_SEARCH_JOURNEY = "tag_search_journey",
                         TAG_DID_SHOW_ALT_STOPS_DISABLED = "tag_show_alt_stops_disabled",
                         TAG_DID_SHOW_NEW_TRIP_MONITOR_INTRO = "tag_did_show_new_trip_monitor_intro";

    /**
     * Returns the new row id on insert, or -1 when a row with this tag already existed, whether or
     * not its value was changed.
     */
    @Override
    public long write(SaveState data, SQLiteOpenHelper helper) {
        Cursor cursor = helper.getReadableDatabase().query( TABLE_NAME, null, QUERY, new String[] { data.getKey() + "" }, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String prevValue = cursor.getString(cursor.getColumnIndex(COLUMN_SAVESTATE_VALUE));
            cursor.close();
            // A stored null value is always replaced, and an equal value skips the write entirely.
            if (prevValue == null || !prevValue.equals(data.getValue()))
                update(data, helper);

            return -1;
        }
        if (cursor != null)
            cursor.close();

        ContentValues values = new ContentValues();
        values.put(COLUMN_SAVESTATE_TAG, data.getKey());
        values.put(COLUMN_SAVESTATE_VALUE, data.getValue());
        return helper.getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    @Override
    public void update(SaveState data, SQLiteOpenHelper helper) {
        // Rewrites tag and value of every row carrying this key; nothing happens when no row
        // exists, which is why write inserts in that case.
        helper.getWritableDatabase().update(TABLE_NAME, getValues(data), QUERY, new String[] { data.getKey() + "" });
    }

    @Override
    public void delete(SaveState data, SQLiteOpenHelper helper) {
        // Removes every row with this key, whatever its value.
        helper.getWritableDatabase().delete(TABLE_NAME, QUERY, new String[] { data.getKey() + "" });
    }

    @Override
    public int delete(String where, String[] whereArgs, SQLiteOpenHelper helper) {
        int deleted = helper.getWritableDatabase().delete(TABLE_NAME, where, whereArgs);
        return deleted;
    }

    @Override
    public boolean exists(SaveState data, SQLiteOpenHelper helper) {
        Cursor cursor = helper.getReadableDatabase().query( TABLE_NAME, null, QUERY, new String[] { data.getKey() + "" }, null, null, null);
        // Only the row count is checked; the cursor is closed either way.
        boolean exists = cursor != null && cursor.getCount() >= 1;
        if (cursor != null)
            cursor.close();
        return exists;
    }

    @Override
    public List<SaveState> read(String where, String[] whereArgs, SQLiteOpenHelper helper) {
        Cursor cursor = helper.getReadableDatabase().query( TABLE_NAME, null, where, whereArgs, null, null, null);
        // The list is created up front, so no rows or a null cursor give an empty list rather than
        // null.
        List<SaveState> saveStates = new ArrayList<SaveState>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int tag = cursor.getInt(cursor.getColumnIndex(COLUMN_SAVESTATE_TAG));
                String value = cursor.getString(cursor.getColumnIndex(COLUMN_SAVESTATE_VALUE));
                SaveState saveState = new SaveState(tag, value);
                saveStates.add(saveState);
            }
        }
        if (cursor != null)
            cursor.close();
        return saveStates;
    }

    @Override
    public SaveState readSingle(String where, String[] whereArgs, SQLiteOpenHelper helper) {
        Cursor cursor = helper.getReadableDatabase().query( TABLE_NAME, null, where, whereArgs, null, null, null);
        // Only the first matching row is returned; null when none match.
        if (cursor != null && cursor.moveToFirst()) {
            int tag = cursor.getInt(cursor.getColumnIndex(COLUMN_SAVESTATE_TAG));
            String value = cursor.getString(cursor.getColumnIndex(COLUMN_SAVESTATE_VALUE));
            SaveState saveState = new SaveState(tag, value);
            cursor.close();
            return saveState;
        }

        if (cursor != null)
            cursor.close();
        return null;
    }

    /**
     * Used only by update.
     */
    private ContentValues getValues(SaveState data) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_SAVESTATE_TAG, data.getKey());
        values.put(COLUMN_SAVESTATE_VALUE, data.getValue());

        return values;
    }

    @Override
    public String getTableCreationSQL() {
        return CREATION_SQL;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public static class Connection extends TableConnection<SaveState> {

        /**
         * Takes a SaveStates rather than any DatabaseTable, so QUERY below always fits the table.
         */
        public Connection(DatabaseThread databaseThread, SaveStates table) {
            super(databaseThread, table);
        }

        /**
         * Deletes and reads run on the database thread and report through the listener; the key is
         * bound as text to the tag placeholder.
         */
        public void delete(int key, DatabaseThread.DeleteListener<SaveState> listener) {
            databaseThread.delete(table, QUERY, new String[] { key + "" }, listener);
        }

        public void read(int key, DatabaseThread.ReadSingleListener<SaveState> listener) {
            databaseThread.readSingle(table, QUERY, new String[] { key + "" }, listener);
        }

    }

}
