/*
 * Stores per-screen settings in one SQLite table, one row per screen name, integer key and text
 * value, and implements the shared table interface so a database thread can drive it. A setting is
 * identified by the pair of screen name and key. Write checks whether that pair exists and then
 * updates or inserts, and update, exists and the object-based delete all select by the same pair.
 * The read methods turn each cursor row back into a ScreenSetting. The nested Connection adds
 * screen-specific calls that forward these selection strings to the database thread.
 */
package com.talridor.resistockholm.resistockholm.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talridor.resistockholm.resistockholm.commonmodel.ScreenSetting;
import com.talridor.resistockholm.resistockholm.database.DatabaseTable;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

import java.util.ArrayList;
import java.util.List;

public class ScreenSettings implements DatabaseTable<ScreenSetting> {

    public static final String TABLE_NAME = "screensettings";

    public static final String COLUMN_SCREEN_SETTINGS_ID = "_id";
    public static final String COLUMN_SCREEN_SETTINGS_SCREEN_NAME = "screenName";
    public static final String COLUMN_SCREEN_SETTINGS_SETTING_KEY = "settingKey";
    public static final String COLUMN_SCREEN_SETTINGS_SETTING_VALUE = "settingValue";

    /**
     * The key column has integer affinity, but every selection passes the key as text; SQLite
     * applies numeric affinity to the bound text, so an argument "3" still matches a stored 3.
     */
    public static final String TABLE_CREATION_SQL = "create table " + TABLE_NAME + "(" +
            COLUMN_SCREEN_SETTINGS_ID + " integer primary key autoincrement, " +
            COLUMN_SCREEN_SETTINGS_SCREEN_NAME + " text, " +
            COLUMN_SCREEN_SETTINGS_SETTING_KEY + " integer," +
            COLUMN_SCREEN_SETTINGS_SETTING_VALUE + " text);";

    /**
     * QUERY_NAME matches every setting of one screen; QUERY_NAME_KEY narrows that to one setting
     * and takes its arguments in the order screen name, then key.
     */
    private static final String QUERY_NAME = COLUMN_SCREEN_SETTINGS_SCREEN_NAME + "=?";
    public static final String QUERY_NAME_KEY = QUERY_NAME + " and " + COLUMN_SCREEN_SETTINGS_SETTING_KEY + "=?";


    /**
     * Acts as an upsert on the screen name and key pair. An existing row is updated and the method
     * returns data.getId() rather than reading the row id back. A new row returns the id from
     * insert, which is -1 if the insert fails.
     */
    @Override
    public long write(ScreenSetting data, SQLiteOpenHelper helper) {
        if (exists(data, helper)) {
            update(data, helper);
            return data.getId();
        } else {
            SQLiteDatabase db = helper.getWritableDatabase();
            return db.insert(TABLE_NAME, null, getValues(data));
        }

    }

    @Override
    public void update(ScreenSetting data, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Selection arguments are strings, so key + "" turns an int key of 3 into "3".
        String[] selectionArgs = {data.getScreenName(), data.getKey() + ""};
        // All three columns are rewritten, including screen name and key with the same values they
        // were matched on, and every row holding that pair receives the new value.
        db.update(TABLE_NAME, getValues(data), QUERY_NAME_KEY, selectionArgs);
    }

    @Override
    public void delete(ScreenSetting data, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] selectionArgs = {data.getScreenName(), data.getKey() + ""};
        // Removes every row with this screen name and key; unlike the selection-based overload,
        // the deleted count is discarded.
        db.delete(TABLE_NAME, QUERY_NAME_KEY, selectionArgs);
    }

    /**
     * Passes the caller's selection straight to SQLite and returns the number of rows removed.
     */
    @Override
    public int delete(String selection, String[] selectionArgs, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete(TABLE_NAME, selection, selectionArgs);
    }

    /**
     * Returns true when at least one row has this screen name and key, and false when none do or
     * the cursor is null; the cursor is closed before returning.
     */
    @Override
    public boolean exists(ScreenSetting data, SQLiteOpenHelper helper) {
        boolean hasData = false;

        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = {data.getScreenName(), data.getKey() + ""};
        Cursor cursor = db.query(TABLE_NAME, null, QUERY_NAME_KEY, selectionArgs, null, null, null);
        if (cursor != null) {
            hasData = cursor.getCount() >= 1;
            cursor.close();
        }
        return hasData;
    }

    /**
     * Builds the list in cursor order and returns an empty list, never null, when nothing matches.
     * Columns are looked up by name on each row, so the column order does not matter. The _id
     * column is not read, so settings built here are created without their row id.
     */
    @Override
    public List<ScreenSetting> read(String selection, String[] selectionArgs, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
        List<ScreenSetting> values = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String screenName = cursor.getString(cursor.getColumnIndex(COLUMN_SCREEN_SETTINGS_SCREEN_NAME));
                    int key = cursor.getInt(cursor.getColumnIndex(COLUMN_SCREEN_SETTINGS_SETTING_KEY));
                    String value = cursor.getString(cursor.getColumnIndex(COLUMN_SCREEN_SETTINGS_SETTING_VALUE));
                    ScreenSetting setting = new ScreenSetting(screenName, key, value);
                    values.add(setting);
                }
            }
            cursor.close();
        }
        return values;
    }

    /**
     * Returns a setting built from the first matching row, or null when nothing matches; any
     * further matching rows are ignored.
     */
    @Override
    public ScreenSetting readSingle(String selection, String[] selectionArgs, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
        ScreenSetting setting = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String screenName = cursor.getString(cursor.getColumnIndex(COLUMN_SCREEN_SETTINGS_SCREEN_NAME));
                int key = cursor.getInt(cursor.getColumnIndex(COLUMN_SCREEN_SETTINGS_SETTING_KEY));
                String value = cursor.getString(cursor.getColumnIndex(COLUMN_SCREEN_SETTINGS_SETTING_VALUE));
                setting = new ScreenSetting(screenName, key, value);
            }
            cursor.close();
        }
        return setting;
    }

    /**
     * _id is left out, so insert lets autoincrement assign a new id, and update never changes an
     * existing id.
     */
    private ContentValues getValues(ScreenSetting setting) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SCREEN_SETTINGS_SCREEN_NAME, setting.getScreenName());
        values.put(COLUMN_SCREEN_SETTINGS_SETTING_KEY, setting.getKey());
        values.put(COLUMN_SCREEN_SETTINGS_SETTING_VALUE, setting.getValue());
        return values;
    }

    @Override
    public String getTableCreationSQL() {
        return TABLE_CREATION_SQL;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Screen-specific asynchronous helpers. Each call hands its work to the inherited
     * databaseThread together with the table, and the result comes back through the listener.
     */
    public static class Connection extends TableConnection<ScreenSetting> {

        /**
         * A shared listener that ignores the deleted count, for callers that must pass a
         * DeleteListener but need no result.
         */
        public static DatabaseThread.DeleteListener<ScreenSetting> DELETE_LISTENER_NONE = new DatabaseThread.DeleteListener<ScreenSetting>() {
            @Override
            public void dataDeleted(int deleted) {

            }
        };

        public Connection(DatabaseThread thread, ScreenSettings table) {
            super(thread, table);
        }

        /**
         * Reads all settings of one screen using QUERY_NAME.
         */
        public void read(String screenName, DatabaseThread.ReadListener<List<ScreenSetting>> listener) {
            databaseThread.read(table, ScreenSettings.QUERY_NAME, new String[]{screenName}, listener);
        }

        /**
         * Reads one setting by screen name and key, converting the key to text the same way the
         * table methods do.
         */
        public void read(String screenName, int key, DatabaseThread.ReadSingleListener<ScreenSetting> listener) {
            databaseThread.readSingle(table, ScreenSettings.QUERY_NAME_KEY, new String[]{screenName, key + ""}, listener);
        }

        /**
         * Wraps the three raw parts in a new ScreenSetting and queues it on the database thread
         * with the listener.
         */
        public void write(String screenName, int key, String value, DatabaseThread.WriteListener<ScreenSetting> listener) {
            ScreenSetting setting = new ScreenSetting(screenName, key, value);
            databaseThread.write(table, setting, listener);
        }

        /**
         * Removes every setting belonging to one screen, whatever its key.
         */
        public void delete(String screenName, DatabaseThread.DeleteListener<ScreenSetting> listener) {
            databaseThread.delete(table, QUERY_NAME, new String[]{screenName}, listener);
        }

    }

}
