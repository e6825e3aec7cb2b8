/*
 * Stores a user's favourite trips in an SQLite table and turns rows back into FavoriteTrip
 * objects. The table object builds SQL and ContentValues and does its work on whatever helper it
 * is handed; the nested Connection pushes work onto a DatabaseThread instead of running it on the
 * caller's thread. Rows are matched to a trip by its origin, destination and optional via stop,
 * and each stop can be matched either by its primary key column or by its text identifier column.
 * Every write and update stamps the last-used time with the current clock.
 */
package com.talridor.resistockholm.resistockholm.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talridor.resistockholm.resistockholm.commonmodel.FavoriteTrip;
import com.talridor.resistockholm.resistockholm.commonmodel.RecentTrip;
import com.talridor.resistockholm.resistockholm.database.DatabaseTable;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTrips implements DatabaseTable<FavoriteTrip> {

    /**
     * Adds the max walking distance column to a favoritetrips table that lacks it; the create
     * statement below already includes this column.
     */
    public static final String ADD_MAX_WALK_DIST_COLUMN = "alter table favoritetrips add walkdistmax integer";

    /**
     * These three statements add the stop primary key columns to a table that lacks them, matching
     * the last three columns of the create statement.
     */
    public static final String FAVORITE_TRIPS_ADD_ORIGIN_PRIMARY_KEY_COLUMN = "alter table favoritetrips add originPk integer";
    public static final String FAVORITE_TRIPS_ADD_DESTINATION_PRIMARY_KEY_COLUMN = "alter table favoritetrips add destinationPk integer";
    public static final String FAVORITE_TRIPS_ADD_VIA_PRIMARY_KEY_COLUMN = "alter table favoritetrips add viaPk integer";

    private static final String TABLE_NAME = "favoritetrips";

    private static final String COLUMN_TRIP_ID = "_id";
    private static final String COLUMN_TRIP_ORIGIN_ID = "origin";
    private static final String COLUMN_TRIP_DESTINATION_ID = "destination";
    private static final String COLUMN_TRIP_VIA_ID = "via";
    private static final String COLUMN_TRIP_TIME = "departuretime";
    private static final String COLUMN_TRIP_TIME_IS_DEPARTURE = "timeisdeparture";
    private static final String COLUMN_TRIP_ALTERNATIVE_STOPS = "alternativestops";
    private static final String COLUMN_TRIP_MAX_WALK_DISTANCE = "walkdistmax";
    private static final String COLUMN_TRIP_TRANSPORTATION = "transportation";
    private static final String COLUMN_TRIP_EXCLUDE_LINES = "excludelines";
    private static final String COLUMN_TRIP_ONLY_LINES = "onlylines";
    private static final String COLUMN_TRIP_LAST_USED = "timelastused";
    private static final String COLUMN_TRIP_FREQUENCY = "frequency";
    private static final String COLUMN_TRIP_ADVANCED = "advanced";
    /**
     * Each stop is stored twice, once as a text identifier (origin, destination, via) and once as
     * an integer key (originPk, destinationPk, viaPk); lookups pick one column per stop.
     */
    private static final String COLUMN_TRIP_ORIGIN_PRIMARY_KEY = "originPk";
    private static final String COLUMN_TRIP_DESTINATION_PRIMARY_KEY = "destinationPk";
    private static final String COLUMN_TRIP_VIA_PRIMARY_KEY = "viaPk";

    private static final String TABLE_FAVORITE_TRIPS_CREATE =
            "create table " + TABLE_NAME + "(" +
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
                    ");";

    @Override
    public String getTableCreationSQL() {
        return TABLE_FAVORITE_TRIPS_CREATE;
    }

    /**
     * Inserts a new row from the trip's values and returns the row id that SQLiteDatabase.insert
     * reports, which is -1 when the insert fails; no duplicate check is made here.
     */
    @Override
    public long write(FavoriteTrip trip, SQLiteOpenHelper databaseHelper) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        return db.insert(TABLE_NAME, null, getValues(trip));
    }

    /**
     * Overwrites every row that matches the trip's stops, including the stored frequency; when a
     * stop cannot be identified the where clause is null and nothing is written.
     */
    @Override
    public void update(FavoriteTrip trip, SQLiteOpenHelper databaseHelper) {
        Object[] whereClause = getUpdateWhereClause(trip);
        if (whereClause != null) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.update(TABLE_NAME, getValues(trip), (String) whereClause[0], (String[]) whereClause[1]);
        }
    }

    /**
     * Refreshes the matching rows' settings and last-used time, then raises their frequency by
     * one. The frequency is removed from the values first so the first update does not overwrite
     * the stored count with the trip's own count. The second statement reuses the same where
     * clause and arguments, so both statements hit the same rows, and if several rows match, each
     * is incremented.
     */
    private void updateIncrementFreq(FavoriteTrip trip, SQLiteOpenHelper databaseHelper) {
        ContentValues values = getValues(trip);
        values.remove(COLUMN_TRIP_FREQUENCY);
        Object[] whereClause = getUpdateWhereClause(trip);
        if (whereClause != null) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.update(TABLE_NAME, values, (String) whereClause[0], (String[]) whereClause[1]);
            databaseHelper.getWritableDatabase().execSQL("update " + TABLE_NAME + " set " + COLUMN_TRIP_FREQUENCY + " = " + COLUMN_TRIP_FREQUENCY + " + 1" + " where " + whereClause[0], (String[]) whereClause[1]);
        }
    }

    /**
     *
     * @param trip The trip to write update with values from this
     * @return two values where first is the where query and second the where arguments, or null if a stop can't be identified
     */
    private Object[] getUpdateWhereClause(FavoriteTrip trip) {
        // The via clause stays empty unless a via stop is present, and that empty string is what
        // selects the no-via branch below.
        String origin, destination, via = "";
        // Argument slots are fixed: index 0 is the origin, 1 the destination and 2 the via,
        // matching the placeholder order of the final where string.
        String[] args; //Argument for where query

        // The via stop is checked first so an unidentifiable via aborts before any other work; the
        // array gets a third slot only when a via exists.
        if (trip.hasVia()) {
            args = new String[3];
            if (trip.getVia().hasId()) {
                args[2] = String.valueOf(trip.getViaId());
                via = COLUMN_TRIP_VIA_PRIMARY_KEY + "=?";
            } else if (trip.getVia().hasIdentifier()) {
                args[2] = String.valueOf(trip.getViaIdentifier());
                via = COLUMN_TRIP_VIA_ID + "=?";
            } else {
                return null;
            }
        } else {
            args = new String[2];
        }
        // A stop's primary key is preferred over its text identifier; a stop with neither makes
        // the whole clause null.
        if (trip.getFrom().hasId()) {
            args[0] = String.valueOf(trip.getOriginId());
            origin = COLUMN_TRIP_ORIGIN_PRIMARY_KEY + "=?";
        } else if (trip.getFrom().hasIdentifier()) {
            args[0] = String.valueOf(trip.getOriginIdentifier());
            origin = COLUMN_TRIP_ORIGIN_ID + "=?";
        } else {
            return null;
        }
        if (trip.getTo().hasId()) {
            args[1] = String.valueOf(trip.getDestinationId());
            destination = COLUMN_TRIP_DESTINATION_PRIMARY_KEY + "=?";
        } else if (trip.getTo().hasIdentifier()) {
            args[1] = String.valueOf(trip.getDestinationIdentifier());
            destination = COLUMN_TRIP_DESTINATION_ID + "=?";
        } else {
            return null;
        }

        // Example: origin with id 5, destination identifier "9001" and no via gives "originPk=?
        // and destination=? and (via=0 or via is null) and (viaPk=-1 or viaPk is null)" with args
        // ["5", "9001"].
        String where = origin + " and " + destination;

        if (!via.isEmpty()) where += " and " + via;
        else {
            // Without a via only match rows that have no via stored
            where += " and (via=0 or via is null) and (viaPk=-1 or viaPk is null)";
        }

        return new Object[]{where, args};
    }

    /**
     * Removes the row with the trip's own row id, ignoring its stops.
     */
    @Override
    public void delete(FavoriteTrip trip, SQLiteOpenHelper databaseHelper) {
        delete(COLUMN_TRIP_ID + "=?", new String[]{trip.getId() + ""}, databaseHelper);
    }

    /**
     * Returns the number of rows removed, as reported by SQLiteDatabase.delete.
     */
    @Override
    public int delete(String where, String[] wArgs, SQLiteOpenHelper databaseHelper) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        return db.delete(TABLE_NAME, where, wArgs);
    }

    /**
     * Reports whether any row matches the trip's origin, destination and via. Unlike the update
     * clause, the column is chosen by the identifier: an identifier of "0" or "" selects the
     * primary key column, with the id written straight into the SQL, and any other identifier is
     * bound as a query argument.
     */
    @Override
    public boolean exists(FavoriteTrip trip, SQLiteOpenHelper databaseHelper) {
        String[] columns = {
                COLUMN_TRIP_ORIGIN_ID,
                COLUMN_TRIP_ORIGIN_PRIMARY_KEY,
                COLUMN_TRIP_DESTINATION_ID,
                COLUMN_TRIP_DESTINATION_PRIMARY_KEY,
                COLUMN_TRIP_VIA_ID,
                COLUMN_TRIP_VIA_PRIMARY_KEY
        };
        // An invalid trip is reported as absent without querying.
        if (!trip.isValid()) {
            return false;
        }
        String originString, destinationString, viaString;
        // Arguments are appended in the same order the placeholders appear in the selection, so
        // only stops matched by identifier add an entry.
        List<String> selectionArgs = new ArrayList<>();

        if (trip.getFrom().getIdentifier().equals("0") ||
                trip.getFrom().getIdentifier().equals("")) {
            originString = COLUMN_TRIP_ORIGIN_PRIMARY_KEY + " = "
                    + trip.getFrom().getId();
        } else {
            originString = COLUMN_TRIP_ORIGIN_ID + " = ?";
            selectionArgs.add(trip.getFrom().getIdentifier());
        }

        if (trip.getTo().getIdentifier().equals("0") ||
                trip.getTo().getIdentifier().equals("")) {
            destinationString = COLUMN_TRIP_DESTINATION_PRIMARY_KEY
                    + " = " + trip.getTo().getId();
        } else {
            destinationString = COLUMN_TRIP_DESTINATION_ID + " = ?";
            selectionArgs.add(trip.getTo().getIdentifier());
        }

        String selection = originString + " and " + destinationString;

        // Without a via, the query only matches rows that store no via, so a trip with a via and
        // one without stay distinct favourites.
        if (trip.hasVia()) {
            if (trip.getVia().getIdentifier().equals("0") ||
                    trip.getVia().getIdentifier().equals("")) {
                viaString = COLUMN_TRIP_VIA_PRIMARY_KEY
                        + " = " + trip.getVia().getId();
            } else {
                viaString = COLUMN_TRIP_VIA_ID + " = ?";
                selectionArgs.add(trip.getVia().getIdentifier());
            }
            selection += " and " + viaString;
        } else {
            // Without a via only match rows that have no via stored
            selection += " and (via=0 or via is null) and (viaPk=-1 or viaPk is null)";
        }

        Cursor c = databaseHelper.getReadableDatabase().query(TABLE_NAME, columns,
                selection, selectionArgs.toArray(new String[0]), null, null, null);
        if (c == null) {
            return false;
        }
        // Any single row is enough; the cursor is closed on both paths before returning.
        if (c.moveToFirst()) {
            c.close();
            return true;
        } else {
            c.close();
            return false;
        }
    }

    /**
     * Returns every matching row as a trip, or an empty list, never null, when the cursor is null
     * or holds no rows; a null where reads the whole table.
     */
    @Override
    public List<FavoriteTrip> read(String where, String[] wArgs, SQLiteOpenHelper databaseHelper) {
        Cursor c = databaseHelper.getReadableDatabase().query(TABLE_NAME,
                null, where, wArgs, null, null, null);
        if (c == null || c.getCount() < 1) {
            if (c != null) {
                c.close();
            }
            return new ArrayList<>();
        }
        List<FavoriteTrip> trips = new ArrayList<>(c.getCount());
        while (c.moveToNext()) {
            // Integer flags are read back as true when nonzero. For each stop key, values below 1
            // become -1, the same value the no-via clauses test viaPk against.
            FavoriteTrip trip = new FavoriteTrip(
                    c.getLong(c.getColumnIndex(COLUMN_TRIP_ID)),
                    c.getLong(c.getColumnIndex(COLUMN_TRIP_TIME)),
                    c.getInt(c.getColumnIndex(COLUMN_TRIP_TIME_IS_DEPARTURE)) != 0,
                    c.getInt(c.getColumnIndex(COLUMN_TRIP_ADVANCED)) != 0,
                    c.getInt(c.getColumnIndex(COLUMN_TRIP_ALTERNATIVE_STOPS)) != 0,
                    c.getInt(c.getColumnIndex(COLUMN_TRIP_MAX_WALK_DISTANCE)),
                    c.getString(c.getColumnIndex(COLUMN_TRIP_EXCLUDE_LINES)),
                    c.getString(c.getColumnIndex(COLUMN_TRIP_ONLY_LINES)),
                    c.getString(c.getColumnIndex(COLUMN_TRIP_TRANSPORTATION)),
                    c.getLong(c.getColumnIndex(COLUMN_TRIP_LAST_USED)),
                    c.getInt(c.getColumnIndex(COLUMN_TRIP_FREQUENCY)),
                    c.getLong(c.getColumnIndex(COLUMN_TRIP_ORIGIN_PRIMARY_KEY)) >= 1 ? c.getLong(c.getColumnIndex(COLUMN_TRIP_ORIGIN_PRIMARY_KEY)) : -1,
                    c.getString(c.getColumnIndex(COLUMN_TRIP_ORIGIN_ID)),
                    c.getLong(c.getColumnIndex(COLUMN_TRIP_DESTINATION_PRIMARY_KEY)) >= 1 ? c.getLong(c.getColumnIndex(COLUMN_TRIP_DESTINATION_PRIMARY_KEY)) : -1,
                    c.getString(c.getColumnIndex(COLUMN_TRIP_DESTINATION_ID)),
                    c.getLong(c.getColumnIndex(COLUMN_TRIP_VIA_PRIMARY_KEY)) >= 1 ? c.getLong(c.getColumnIndex(COLUMN_TRIP_VIA_PRIMARY_KEY)) : -1,
                    c.getString(c.getColumnIndex(COLUMN_TRIP_VIA_ID)));
            trips.add(trip);
        }
        c.close();
        return trips;
    }

    /**
     * Builds a trip from the first matching row only and returns null when nothing matches; any
     * further rows are ignored.
     */
    @Override
    public FavoriteTrip readSingle(String where, String[] wArgs, SQLiteOpenHelper databaseHelper) {
        Cursor c = databaseHelper.getReadableDatabase().query(TABLE_NAME, null, where, wArgs, null, null, null);
        if (c == null || c.getCount() < 1) {
            if (c != null) {
                c.close();
            }
            return null;
        }
        // The count check above guarantees this move lands on a row.
        c.moveToFirst();
        FavoriteTrip trip = new FavoriteTrip(
                c.getLong(c.getColumnIndex(COLUMN_TRIP_ID)),
                c.getLong(c.getColumnIndex(COLUMN_TRIP_TIME)),
                c.getInt(c.getColumnIndex(COLUMN_TRIP_TIME_IS_DEPARTURE)) != 0,
                c.getInt(c.getColumnIndex(COLUMN_TRIP_ADVANCED)) != 0,
                c.getInt(c.getColumnIndex(COLUMN_TRIP_ALTERNATIVE_STOPS)) != 0,
                c.getInt(c.getColumnIndex(COLUMN_TRIP_MAX_WALK_DISTANCE)),
                c.getString(c.getColumnIndex(COLUMN_TRIP_EXCLUDE_LINES)),
                c.getString(c.getColumnIndex(COLUMN_TRIP_ONLY_LINES)),
                c.getString(c.getColumnIndex(COLUMN_TRIP_TRANSPORTATION)),
                c.getLong(c.getColumnIndex(COLUMN_TRIP_LAST_USED)),
                c.getInt(c.getColumnIndex(COLUMN_TRIP_FREQUENCY)),
                c.getLong(c.getColumnIndex(COLUMN_TRIP_ORIGIN_PRIMARY_KEY)) >= 1 ? c.getLong(c.getColumnIndex(COLUMN_TRIP_ORIGIN_PRIMARY_KEY)) : -1,
                c.getString(c.getColumnIndex(COLUMN_TRIP_ORIGIN_ID)),
                c.getLong(c.getColumnIndex(COLUMN_TRIP_DESTINATION_PRIMARY_KEY)) >= 1 ? c.getLong(c.getColumnIndex(COLUMN_TRIP_DESTINATION_PRIMARY_KEY)) : -1,
                c.getString(c.getColumnIndex(COLUMN_TRIP_DESTINATION_ID)),
                c.getLong(c.getColumnIndex(COLUMN_TRIP_VIA_PRIMARY_KEY)) >= 1 ? c.getLong(c.getColumnIndex(COLUMN_TRIP_VIA_PRIMARY_KEY)) : -1,
                c.getString(c.getColumnIndex(COLUMN_TRIP_VIA_ID)));
        c.close();
        return trip;
    }

    /**
     * Maps a trip's settings and stops to column values for insert and update; FavoriteTrip
     * objects are passed in as RecentTrip. The row id column is never set, so inserts get a fresh
     * autoincrement id and updates keep the existing one.
     */
    private ContentValues getValues(RecentTrip trip) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TRIP_TIME, trip.getTimeMillis());
        values.put(COLUMN_TRIP_TIME_IS_DEPARTURE, trip.getTripTimeIsDeparture());
        values.put(COLUMN_TRIP_ADVANCED, trip.isAdvanced());
        values.put(COLUMN_TRIP_ALTERNATIVE_STOPS, trip.allowsAlternativeStops());
        values.put(COLUMN_TRIP_MAX_WALK_DISTANCE, trip.getMaxWalkDistance());
        values.put(COLUMN_TRIP_TRANSPORTATION, trip.getTransportationDbString());
        values.put(COLUMN_TRIP_EXCLUDE_LINES, trip.getExcludedLines());
        values.put(COLUMN_TRIP_ONLY_LINES, trip.getOnlyLines());
        // The last-used time comes from the clock at the moment of writing, not from the trip, so
        // each write or update marks the row as just used.
        values.put(COLUMN_TRIP_LAST_USED, System.currentTimeMillis());
        values.put(COLUMN_TRIP_ORIGIN_PRIMARY_KEY, trip.getFrom().getId());
        values.put(COLUMN_TRIP_DESTINATION_PRIMARY_KEY, trip.getTo().getId());
        // The via key is always written, even when no via is set, whereas the via identifier below
        // is written only for a valid via stop.
        values.put(COLUMN_TRIP_VIA_PRIMARY_KEY, trip.getViaId());
        values.put(COLUMN_TRIP_FREQUENCY, trip.getTimesUsed());
        values.put(COLUMN_TRIP_ORIGIN_ID, trip.getFrom().getIdentifier());
        values.put(COLUMN_TRIP_DESTINATION_ID, trip.getTo().getIdentifier());
        // When the via is not valid the column is left out, so an insert leaves it NULL and an
        // update keeps whatever via identifier the row already had.
        if (trip.getVia().isValid()) {
            values.put(COLUMN_TRIP_VIA_ID, trip.getVia().getIdentifier());
        }
        return values;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Gives callers asynchronous access to the table through a DatabaseThread; reads are answered
     * through a listener.
     */
    public static class Connection extends TableConnection<FavoriteTrip> {

        /**
         * The table passed here must be a FavoriteTrips instance for updateIncrementFreq, which
         * casts it.
         */
        public Connection(DatabaseThread thread, DatabaseTable table) {
            super(thread, table);
        }

        /**
         * Passing null for both the where clause and its arguments reads every favourite trip.
         */
        public void readAll(DatabaseThread.ReadListener<List<FavoriteTrip>> readListener) {
            databaseThread.read(table, null, null, readListener);
        }

        /**
         * Runs the frequency increment on the database thread rather than on the caller's thread;
         * no callback is given, so the caller is not told when it finishes.
         */
        public void updateIncrementFreq(final FavoriteTrip favoriteTrip) {
            databaseThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ((FavoriteTrips) table).updateIncrementFreq(favoriteTrip, databaseThread.getDatabaseHelper());
                }
            }, null);
        }

    }

}
