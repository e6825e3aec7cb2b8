/*
 * Maps RecentTrip objects to rows of an SQLite table and back, and supplies the SQL that creates
 * the table or adds its later columns. write stores the columns built by getValues. delete and
 * exists both find rows with QUERY_EQUALS. read turns each row back into a RecentTrip, and
 * readSingle reuses it. update does nothing, so changing a stored trip takes a delete followed by
 * a write. The nested Connection passes a bulk delete and an unfiltered single read through a
 * DatabaseThread.
 */
package com.talridor.resistockholm.resistockholm.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talridor.resistockholm.resistockholm.commonmodel.RecentTrip;
import com.talridor.resistockholm.resistockholm.database.DatabaseTable;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Database table storing the state of recent trip searches.
 */
public class TripState implements DatabaseTable<RecentTrip> {

    private static final String TABLE_NAME = "tripstate";
    private static final String COLUMN_TRIP_ID = "_id";
    private static final String COLUMN_TRIP_ORIGIN_ID = "origin";
    private static final String COLUMN_TRIP_DESTINATION_ID = "destination";
    private static final String COLUMN_TRIP_VIA_ID = "via";
    private static final String COLUMN_TRIP_TIME = "departuretime";
    private static final String COLUMN_TRIP_LAST_USED = "timelastused";
    private static final String COLUMN_TRIP_TIME_IS_DEPARTURE = "timeisdeparture";
    private static final String COLUMN_TRIP_ALTERNATIVE_STOPS = "alternativestops";
    private static final String COLUMN_TRIP_MAX_WALK_DISTANCE = "walkdistmax";
    private static final String COLUMN_TRIP_TRANSPORTATION = "transportation";
    private static final String COLUMN_TRIP_EXCLUDE_LINES = "excludelines";
    private static final String COLUMN_TRIP_ONLY_LINES = "onlylines";
    private static final String COLUMN_TRIP_FREQUENCY = "frequency";
    private static final String COLUMN_TRIP_ADVANCED = "advanced";
    private static final String COLUMN_TRIP_ORIGIN_PRIMARY_KEY = "originPk";
    private static final String COLUMN_TRIP_DESTINATION_PRIMARY_KEY = "destinationPk";
    private static final String COLUMN_TRIP_VIA_PRIMARY_KEY = "viaPk";

    /**
     * Each ALTER statement adds one column to a table built before that column existed. The create
     * statement already has all four columns, so a new table needs none of them. SQLite rejects
     * adding a column that is already present.
     */
    public static final String TRIP_STATE_ADD_VIA_PRIMARY_KEY_COLUMN = "alter table " + TABLE_NAME + " add " + COLUMN_TRIP_VIA_PRIMARY_KEY + " integer" ;
    public static final String TRIP_STATE_ADD_ORIGIN_PRIMARY_KEY_COLUMN = "alter table " + TABLE_NAME + " add " + COLUMN_TRIP_ORIGIN_PRIMARY_KEY + " integer" ;
    public static final String TRIP_STATE_ADD_DESTINATION_PRIMARY_KEY_COLUMN = "alter table " + TABLE_NAME + " add " + COLUMN_TRIP_DESTINATION_PRIMARY_KEY + " integer" ;
    public static final String ADD_MAX_WALK_DISTANCE_COLUMN = "alter table " + TABLE_NAME + " add " + COLUMN_TRIP_MAX_WALK_DISTANCE + " integer" ;

    public static class Connection extends TableConnection<RecentTrip> {

        public Connection(DatabaseThread databaseThread, DatabaseTable table) {
            super(databaseThread, table);
        }

        /**
         * Gives the thread a null selection and null arguments. If these reach delete(String,
         * String[], SQLiteOpenHelper) below, SQLite treats the null where clause as matching every
         * row.
         */
        public void deleteAll() {
            databaseThread.delete(table, null, null, null);
        }

        /**
         * With no selection, readSingle returns the first row the query yields. No ordering is
         * requested, so which row comes first is up to SQLite.
         */
        public void readDefault(DatabaseThread.ReadSingleListener<RecentTrip> listener) {
            databaseThread.readSingle(table, null, null, listener);
        }
    }

    private static final String TABLE_TRIP_STATE_CREATE = "create table " + TABLE_NAME + "(" +
            COLUMN_TRIP_ID + " integer primary key autoincrement, " +
            COLUMN_TRIP_ORIGIN_ID + " text, " +
            COLUMN_TRIP_DESTINATION_ID + " text, " +
            COLUMN_TRIP_VIA_ID + " text, " +
            COLUMN_TRIP_TIME + " integer, " +
            COLUMN_TRIP_LAST_USED + " integer, " +
            COLUMN_TRIP_TIME_IS_DEPARTURE + " integer, " +
            COLUMN_TRIP_ALTERNATIVE_STOPS + " integer, " +
            COLUMN_TRIP_MAX_WALK_DISTANCE + " integer, " +
            COLUMN_TRIP_TRANSPORTATION + " text, " +
            COLUMN_TRIP_EXCLUDE_LINES + " text, " +
            COLUMN_TRIP_ONLY_LINES + " text, " +
            COLUMN_TRIP_FREQUENCY + " integer, " +
            COLUMN_TRIP_ADVANCED + " integer, " +
            COLUMN_TRIP_ORIGIN_PRIMARY_KEY + " integer, " +
            COLUMN_TRIP_DESTINATION_PRIMARY_KEY + " integer, " +
            COLUMN_TRIP_VIA_PRIMARY_KEY + " integer " +
            " );";

    /**
     * Seven placeholders, in this order: origin text id, origin key, destination text id,
     * destination key, via text id, via key, advanced flag. Each stop matches on either its text
     * id or its numeric key. A trip without via has a NULL via column, because getValues skips it.
     * ifnull turns that into '', so it matches a "" argument, while viaPk = ? on NULL is never
     * true. The advanced column has integer affinity, so the arguments "1" and "0" compare against
     * the stored 1 and 0.
     */
    private static final String QUERY_EQUALS = "(" + COLUMN_TRIP_ORIGIN_ID + " =? or " + COLUMN_TRIP_ORIGIN_PRIMARY_KEY + " =?) and " +
            "(" + COLUMN_TRIP_DESTINATION_ID + " =? or " + COLUMN_TRIP_DESTINATION_PRIMARY_KEY + " =?) and " +
            "(ifnull(" + COLUMN_TRIP_VIA_ID + ", '') =? or " + COLUMN_TRIP_VIA_PRIMARY_KEY + " =?) and " +
            COLUMN_TRIP_ADVANCED + " =?";

    @Override
    public long write(RecentTrip trip, SQLiteOpenHelper dbHelper) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure. No duplicate check is
        // made here; exists answers that separately.
        return dbHelper.getWritableDatabase().insert(TABLE_NAME, null, getValues(trip));
    }

    /**
     * Left empty on purpose: rows are only inserted or deleted, so an edited trip has to be
     * deleted and written again.
     */
    @Override
    public void update(RecentTrip trip, SQLiteOpenHelper dbHelper) {
        //NO UPDATE, ONLY INSERT AND DELETE
    }

    @Override
    public void delete(RecentTrip trip, SQLiteOpenHelper dbHelper) {
        // Builds the arguments in QUERY_EQUALS order. Numeric keys are joined with "" to make
        // decimal strings, for example 42 becomes "42". A trip without via passes "" for the via
        // text id, which matches rows whose via is NULL.
        this.delete(QUERY_EQUALS, new String[]{trip.getOriginIdentifier(), trip.getOriginId() + "", trip.getDestinationIdentifier(), trip.getDestinationId() + "", trip.hasVia() ? trip.getViaIdentifier() : "", trip.getViaId() + "", trip.isAdvanced() ? "1" : "0"}, dbHelper);
    }

    @Override
    public int delete(String whereStatement, String[] values, SQLiteOpenHelper dbHelper) {
        // Returns the number of rows removed. A null where clause removes them all.
        return dbHelper.getWritableDatabase().delete(TABLE_NAME, whereStatement, values);
    }

    @Override
    public boolean exists(RecentTrip element, SQLiteOpenHelper dbHelper) {
        // Uses the same argument order as delete(RecentTrip, ...), so a row exists here exactly
        // when that delete would remove it.
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, null, QUERY_EQUALS, new String[]{element.getOriginIdentifier(), element.getOriginId() + "", element.getDestinationIdentifier(), element.getDestinationId() + "", element.hasVia() ? element.getViaIdentifier() : "", element.getViaId() + "", element.isAdvanced() ? "1" : "0"}, null, null, null);
        boolean exists = false;

        // A null cursor counts as no match.
        if(cursor != null && cursor.getCount() > 0) {
            exists = true;
        }

        // The cursor is closed whatever the result, which frees it once the count has been read.
        if(cursor != null) {
            cursor.close();
        }

        return exists;
    }

    @Override
    public List<RecentTrip> read(String whereStatement, String[] values, SQLiteOpenHelper dbHelper) {
        List<RecentTrip> trips;
        // A null whereStatement reads every row. No order is given, so the list order is whatever
        // SQLite returns.
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, null, whereStatement, values, null, null, null);
        trips = new ArrayList<>();

        if(cursor != null && cursor.getCount() > 0) {
            while(cursor.moveToNext()) {
                // Each row becomes one RecentTrip. Integer flags become true when nonzero. For the
                // key columns, a NULL reads as 0 through getLong, and anything below 1 is mapped
                // to -1L. Rows written before the ALTER columns existed therefore get -1: originPk
                // NULL gives 0, then -1L, while 42 stays 42.
                trips.add(new RecentTrip(
                        cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_ID)),
                        cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_TIME)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_TRIP_TIME_IS_DEPARTURE)) != 0,
                        cursor.getInt(cursor.getColumnIndex(COLUMN_TRIP_ADVANCED)) != 0,
                        cursor.getInt(cursor.getColumnIndex(COLUMN_TRIP_ALTERNATIVE_STOPS)) != 0,
                        cursor.getInt(cursor.getColumnIndex(COLUMN_TRIP_MAX_WALK_DISTANCE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_TRIP_EXCLUDE_LINES)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_TRIP_ONLY_LINES)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_TRIP_TRANSPORTATION)),
                        cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_LAST_USED)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_TRIP_FREQUENCY)),
                        cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_ORIGIN_PRIMARY_KEY)) >= 1 ? cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_ORIGIN_PRIMARY_KEY)) : -1L,
                        cursor.getString(cursor.getColumnIndex(COLUMN_TRIP_ORIGIN_ID)),
                        cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_DESTINATION_PRIMARY_KEY)) >= 1 ? cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_DESTINATION_PRIMARY_KEY)) : -1L,
                        cursor.getString(cursor.getColumnIndex(COLUMN_TRIP_DESTINATION_ID)),
                        cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_VIA_PRIMARY_KEY)) >= 1 ? cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_VIA_PRIMARY_KEY)) : -1L,
                        cursor.getString(cursor.getColumnIndex(COLUMN_TRIP_VIA_ID))));
            }
        }

        if(cursor != null) {
            cursor.close();
        }

        return trips;
    }

    @Override
    public RecentTrip readSingle(String selection, String[] selectionArgs, SQLiteOpenHelper dbHelper) {
        List<RecentTrip> queryResult = read(selection, selectionArgs, dbHelper);

        // The whole result is read before the first element is taken. An empty result gives null,
        // not an exception.
        if(queryResult.size() > 0) {
            return queryResult.get(0);
        }

        return null;
    }

    /**
     * Leaves out _id so SQLite's autoincrement assigns it. The via columns are written only when
     * hasVia is true, so trips without via keep NULL there, which QUERY_EQUALS handles through
     * ifnull.
     */
    private ContentValues getValues(RecentTrip recentTrip) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_TRIP_ORIGIN_ID, recentTrip.getFrom().getIdentifier());
        contentValues.put(COLUMN_TRIP_ORIGIN_PRIMARY_KEY, Long.valueOf(recentTrip.getFrom().getId()));
        contentValues.put(COLUMN_TRIP_DESTINATION_ID, recentTrip.getTo().getIdentifier());
        contentValues.put(COLUMN_TRIP_DESTINATION_PRIMARY_KEY, Long.valueOf(recentTrip.getTo().getId()));

        if(recentTrip.hasVia()) {
            contentValues.put(COLUMN_TRIP_VIA_ID, recentTrip.getVia().getIdentifier());
            contentValues.put(COLUMN_TRIP_VIA_PRIMARY_KEY, Long.valueOf(recentTrip.getVia().getId()));
        }

        contentValues.put(COLUMN_TRIP_TIME, Long.valueOf(recentTrip.getTimeMillis()));
        // ContentValues stores a Boolean as 1 or 0, which read turns back into a boolean with != 0
        // and QUERY_EQUALS compares against "1" or "0".
        contentValues.put(COLUMN_TRIP_TIME_IS_DEPARTURE, Boolean.valueOf(recentTrip.getTripTimeIsDeparture()));
        contentValues.put(COLUMN_TRIP_ADVANCED, Boolean.valueOf(recentTrip.isAdvanced()));
        contentValues.put(COLUMN_TRIP_ALTERNATIVE_STOPS, Boolean.valueOf(recentTrip.allowsAlternativeStops()));
        contentValues.put(COLUMN_TRIP_TRANSPORTATION, recentTrip.getTransportationDbString());
        contentValues.put(COLUMN_TRIP_EXCLUDE_LINES, recentTrip.getExcludedLines());
        contentValues.put(COLUMN_TRIP_ONLY_LINES, recentTrip.getOnlyLines());
        contentValues.put(COLUMN_TRIP_FREQUENCY, Integer.valueOf(recentTrip.getTimesUsed()));
        contentValues.put(COLUMN_TRIP_LAST_USED, Long.valueOf(recentTrip.getLastUsed()));

        return contentValues;
    }

    @Override
    public String getTableCreationSQL() {
        // The schema already includes the three key columns and the walk distance column, so the
        // ALTER constants are needed only for tables created before them.
        return TABLE_TRIP_STATE_CREATE;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
