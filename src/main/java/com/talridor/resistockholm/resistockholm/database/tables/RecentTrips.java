/*
 * Maps RecentTrip objects to rows of a SQLite table and back, using the SQLiteOpenHelper passed
 * into each call. Writes go through getValues, which builds the column set and stamps the current
 * time as last used. Updates and the frequency increment find their row through
 * getUpdateWhereClause, which matches on origin, destination and via rather than on the row id.
 * read and readSingle rebuild trips from every column, turning stored keys below 1 into -1. The
 * nested Connection posts work to a DatabaseThread and adds a most-recent-first read and a
 * frequency bump on top of the generic table calls.
 */
package com.talridor.resistockholm.resistockholm.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talridor.resistockholm.resistockholm.commonmodel.RecentTrip;
import com.talridor.resistockholm.resistockholm.database.DatabaseTable;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecentTrips implements DatabaseTable<RecentTrip> {

    private final static String TABLE_NAME = "recenttrips";

    /**
     * Each stop (origin, destination, via) is stored twice, as a text identifier and as an integer
     * primary key, and matching uses whichever one the trip has.
     */
    private static final String COLUMN_TRIP_ID = "_id",
            COLUMN_TRIP_ORIGIN_ID = "origin",
            COLUMN_TRIP_DESTINATION_ID = "destination",
            COLUMN_TRIP_VIA_ID = "via",
            COLUMN_TRIP_ORIGIN_PRIMARY_KEY = "originPk",
            COLUMN_TRIP_DESTINATION_PRIMARY_KEY = "destinationPk",
            COLUMN_TRIP_VIA_PRIMARY_KEY = "viaPk",
            COLUMN_TRIP_TIME = "departuretime",
            COLUMN_TRIP_TIME_IS_DEPARTURE = "timeisdeparture",
            COLUMN_TRIP_ALTERNATIVE_STOPS = "alternativestops",
            COLUMN_TRIP_LAST_USED = "timelastused",
            COLUMN_TRIP_FREQUENCY = "frequency",
            COLUMN_TRIP_MAX_WALK_DISTANCE = "walkdistmax",
            COLUMN_TRIP_TRANSPORTATION = "transportation",
            COLUMN_TRIP_EXCLUDE_LINES = "excludelines",
            COLUMN_TRIP_ONLY_LINES = "onlylines",
            COLUMN_TRIP_ADVANCED = "advanced";

    /**
     * Full schema for a new table; the three primary key columns come last and are the same
     * columns that the alter statements below add.
     */
    private static final String TABLE_RECENT_TRIPS_CREATE = "create table "
                    + TABLE_NAME
                    + "("
                    + COLUMN_TRIP_ID + " integer primary key autoincrement, "
                    + COLUMN_TRIP_ORIGIN_ID + " text, "
                    + COLUMN_TRIP_DESTINATION_ID +  " text, "
                    + COLUMN_TRIP_VIA_ID + " text, "
                    + COLUMN_TRIP_TIME + " integer, "
                    + COLUMN_TRIP_LAST_USED + " integer, "
                    + COLUMN_TRIP_TIME_IS_DEPARTURE + " integer, "
                    + COLUMN_TRIP_ALTERNATIVE_STOPS + " integer, "
                    + COLUMN_TRIP_MAX_WALK_DISTANCE + " integer, "
                    + COLUMN_TRIP_TRANSPORTATION + " text, "
                    + COLUMN_TRIP_EXCLUDE_LINES + " text, "
                    + COLUMN_TRIP_ONLY_LINES + " text, "
                    + COLUMN_TRIP_FREQUENCY + " integer, "
                    + COLUMN_TRIP_ADVANCED + " integer, "
                    + COLUMN_TRIP_ORIGIN_PRIMARY_KEY + " integer, "
                    + COLUMN_TRIP_DESTINATION_PRIMARY_KEY + " integer, "
                    + COLUMN_TRIP_VIA_PRIMARY_KEY + " integer "
                    + " );";

    /**
     * Each statement adds one column to a table created without it; SQLite rejects adding a column
     * that already exists, so they fit only tables that lack these columns, not ones made by the
     * create statement above.
     */
    public static final String
            ADD_MAX_WALK_DIST_COLUMN =
                    "alter table " + TABLE_NAME + " add " + COLUMN_TRIP_MAX_WALK_DISTANCE + " integer",
            RECENT_TRIPS_ADD_ORIGIN_PRIMARY_KEY_COLUMN =
                    "alter table " + TABLE_NAME + " add " + COLUMN_TRIP_ORIGIN_PRIMARY_KEY + " integer",
                 RECENT_TRIPS_ADD_VIA_PRIMARY_KEY_COLUMN =
                    "alter table " + TABLE_NAME + " add " + COLUMN_TRIP_VIA_PRIMARY_KEY + " integer",
                   RECENT_TRIPS_ADD_DESTINATION_PRIMARY_KEY_COLUMN =
                    "alter table " + TABLE_NAME + " add " + COLUMN_TRIP_DESTINATION_PRIMARY_KEY + " integer";


    @Override
    public long write(RecentTrip data, SQLiteOpenHelper helper) {
        // Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails; no
        // duplicate check is made here, and exists is the way to test first.
        return helper.getWritableDatabase().insert(TABLE_NAME, null, getValues(data));
    }

    @Override
    public void update(RecentTrip data, SQLiteOpenHelper helper) {
        Object[] whereAndValues = getUpdateWhereClause(data);
        // A trip whose origin, destination or via has neither a primary key nor an identifier gets
        // no where clause, so nothing is updated instead of every row.
        if (whereAndValues == null) return;
        helper.getWritableDatabase().update(TABLE_NAME, getValues(data), (String) whereAndValues[0], (String[]) whereAndValues[1]);
    }

    /**
     * Rewrites the matching row from the trip and then adds one to its stored frequency in SQL, so
     * the count grows from the database value instead of from the count held by the object.
     */
    private void updateIncrementFreq(RecentTrip data, SQLiteOpenHelper helper) {
        ContentValues values = getValues(data);
        // Frequency is dropped from the first update so that it does not overwrite the count that
        // the second statement increments.
        values.remove(COLUMN_TRIP_FREQUENCY);
        Object[] clauseAndValues = getUpdateWhereClause(data);
        if (clauseAndValues == null) return;

        helper.getWritableDatabase().update(TABLE_NAME, values, (String) clauseAndValues[0], (String[]) clauseAndValues[1]);
        // Reuses the same clause text and bound values, so both statements reach the same rows;
        // the last-used time was already set to now by getValues.
        helper.getWritableDatabase().execSQL("update " + TABLE_NAME + " set " + COLUMN_TRIP_FREQUENCY + " = " +
                COLUMN_TRIP_FREQUENCY + " + 1 where " + clauseAndValues[0], (String[]) clauseAndValues[1]);
    }

    /**
     * Builds a where clause and its bound values that find a trip by its stops, returned as
     * {clause String, String[] values}, or null if any stop present has neither a primary key nor
     * an identifier. For each stop the primary key wins over the identifier. Example: an origin
     * with key 5, a destination with only identifier "A" and no via give "originPk=? and
     * destination=? and (via=0 or via is null) and (viaPk=-1 or viaPk is null)" with values {"5",
     * "A"}.
     */
    private Object[] getUpdateWhereClause(RecentTrip trip) {
        Object[] clauseAndValues = null;
        String originString = "",
                   viaString = "",
                 destString = "",
        clause = "";
        boolean hasVia = trip.hasVia();
        // Values are kept in clause order: index 0 origin, 1 destination, 2 via, the last only
        // when a via is present.
        String[] values = (hasVia) ? new String[3] : new String[2];

        if (hasVia) {
            if (trip.getVia().hasId()) {
                viaString = COLUMN_TRIP_VIA_PRIMARY_KEY + "=?";
                values[2] = String.valueOf(trip.getViaId());
            } else if (trip.getVia().hasIdentifier()) {
                viaString = COLUMN_TRIP_VIA_ID + "=?";
                values[2] = String.valueOf(trip.getViaIdentifier());
            } else
                return clauseAndValues;
        }
        if (trip.getFrom().hasId()) {
            originString = COLUMN_TRIP_ORIGIN_PRIMARY_KEY + "=?";
            values[0] = String.valueOf(trip.getOriginId());
        } else if (trip.getFrom().hasIdentifier()) {
            originString = COLUMN_TRIP_ORIGIN_ID + "=?";
            values[0] = String.valueOf(trip.getOriginIdentifier());
        } else
            return clauseAndValues;
        if (trip.getTo().hasId()) {
            destString = COLUMN_TRIP_DESTINATION_PRIMARY_KEY + "=?";
            values[1] = String.valueOf(trip.getDestinationId());
        } else if (trip.getTo().hasIdentifier()) {
            destString = COLUMN_TRIP_DESTINATION_ID + "=?";
            values[1] = String.valueOf(trip.getDestinationIdentifier());
        } else
            return clauseAndValues;

        clause = originString + " and " + destString;
        // Without a via, only rows whose via is empty in both columns match, so a trip without a
        // via never updates a row that has one.
        if (!viaString.isEmpty())
            clause += " and " + viaString;
        else
            clause += " and (" + COLUMN_TRIP_VIA_ID + "=0 or " + COLUMN_TRIP_VIA_ID + " is null) and " + "(" + COLUMN_TRIP_VIA_PRIMARY_KEY + "=-1" + " or " + COLUMN_TRIP_VIA_PRIMARY_KEY + " is null)";

        clauseAndValues = new Object[2];
        clauseAndValues[0] = clause;
        clauseAndValues[1] = values;

        return clauseAndValues;
    }

    @Override
    public void delete(RecentTrip data, SQLiteOpenHelper helper) {
        // Deletes by row id only, not by stops, so the trip must carry the id it was read with.
        delete(COLUMN_TRIP_ID + "=?", new String[] { data.getId() + "" }, helper);
    }

    @Override
    public int delete(String where, String[] whereArgs, SQLiteOpenHelper helper) {
        int deleted = helper.getWritableDatabase().delete(TABLE_NAME, where, whereArgs);
        return deleted;
    }

    @Override
    public boolean exists(RecentTrip data, SQLiteOpenHelper helper) {
        // These columns are fetched only to test that a row exists; their values are never read.
        String[] columns = { COLUMN_TRIP_ORIGIN_ID , COLUMN_TRIP_ORIGIN_PRIMARY_KEY , COLUMN_TRIP_DESTINATION_ID , COLUMN_TRIP_DESTINATION_PRIMARY_KEY, COLUMN_TRIP_VIA_ID , COLUMN_TRIP_VIA_PRIMARY_KEY };
        // An invalid trip is reported as absent without querying.
        if (!data.isValid()) return false;
        // Identifiers are bound as arguments; an identifier of "0" or "" falls back to the primary key
        List<String> whereArgs = new ArrayList<String>();
        String where;
        // The primary key number is written into the clause text, so only identifier placeholders
        // need entries in whereArgs, appended in clause order.
        if (data.getFrom().getIdentifier().equals("0") || data.getFrom().getIdentifier().equals("")) where = COLUMN_TRIP_ORIGIN_PRIMARY_KEY + " = " + data.getFrom().getId();
        else {
            where = COLUMN_TRIP_ORIGIN_ID + " = ?";
            whereArgs.add(data.getFrom().getIdentifier());
        }
        if (data.getTo().getIdentifier().equals("0") || data.getTo().getIdentifier().equals("")) where += " and " + COLUMN_TRIP_DESTINATION_PRIMARY_KEY + " = " + data.getTo().getId();
        else {
            where += " and " + COLUMN_TRIP_DESTINATION_ID + " = ?";
            whereArgs.add(data.getTo().getIdentifier());
        }
        // With no via, the same empty-via condition as getUpdateWhereClause is used, so exists and
        // the update paths agree on which row is the trip.
        if (data.hasVia()) {
            if (data.getVia().getIdentifier().equals("0") || data.getVia().getIdentifier().equals("")) where += " and " + COLUMN_TRIP_VIA_PRIMARY_KEY + " = " + data.getVia().getId();
            else {
                where += " and " + COLUMN_TRIP_VIA_ID + " = ?";
                whereArgs.add(data.getVia().getIdentifier());
            }
        } else
            where += " and (" + COLUMN_TRIP_VIA_ID + "=0 or " + COLUMN_TRIP_VIA_ID + " is null) and " + "(" + COLUMN_TRIP_VIA_PRIMARY_KEY + "=-1" + " or " + COLUMN_TRIP_VIA_PRIMARY_KEY + " is null)";

        Cursor cursor = helper.getReadableDatabase().query( TABLE_NAME, columns, where, whereArgs.toArray(new String[0]), null, null, null);
        // True only if at least one row matches; the cursor is closed on both outcomes.
        if (cursor == null)
            return false;
        else if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    @Override
    public List<RecentTrip> read(String where, String[] whereArgs, SQLiteOpenHelper helper) {
        // Passing null for the columns reads every column, which the constructor below needs; a
        // null where reads the whole table.
        Cursor cursor = helper.getReadableDatabase().query( TABLE_NAME, null, where, whereArgs, null, null, null);
        // No rows or a null cursor yield an empty list, never null.
        if (cursor != null && cursor.getCount() >= 1) {
            List<RecentTrip> recentTrips = new ArrayList<RecentTrip>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Flags stored as integers become booleans by testing for non-zero; stored primary
                // keys below 1 become -1, the no-key value the where clauses test for via.
                RecentTrip recentTrip = new RecentTrip(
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
                        cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_ORIGIN_PRIMARY_KEY)) >= 1 ?
                                cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_ORIGIN_PRIMARY_KEY)) :
                                -1,
                        cursor.getString(cursor.getColumnIndex(COLUMN_TRIP_ORIGIN_ID)),
                        cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_DESTINATION_PRIMARY_KEY)) >= 1 ?
                                cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_DESTINATION_PRIMARY_KEY)) :
                                -1,
                        cursor.getString(cursor.getColumnIndex(COLUMN_TRIP_DESTINATION_ID)),
                        cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_VIA_PRIMARY_KEY)) >= 1 ?
                                cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_VIA_PRIMARY_KEY)) :
                                -1,
                        cursor.getString(cursor.getColumnIndex(COLUMN_TRIP_VIA_ID))
                );

                recentTrips.add(recentTrip);
            }
            cursor.close();
            return recentTrips;
        }
        if (cursor != null)
            cursor.close();
        return new ArrayList<RecentTrip>();
    }

    @Override
    public RecentTrip readSingle(String where, String[] whereArgs, SQLiteOpenHelper helper) {
        // Same mapping as read, but only the first matching row is used; null if nothing matches.
        Cursor cursor = helper.getReadableDatabase().query( TABLE_NAME, null, where, whereArgs, null, null, null);
        if (cursor != null && cursor.getCount() >= 1) {
            cursor.moveToFirst();
            RecentTrip recentTrip = new RecentTrip(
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
                    cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_ORIGIN_PRIMARY_KEY)) >= 1 ?
                            cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_ORIGIN_PRIMARY_KEY)) :
                            -1,
                    cursor.getString(cursor.getColumnIndex(COLUMN_TRIP_ORIGIN_ID)),
                    cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_DESTINATION_PRIMARY_KEY)) >= 1 ?
                            cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_DESTINATION_PRIMARY_KEY)) :
                            -1,
                    cursor.getString(cursor.getColumnIndex(COLUMN_TRIP_DESTINATION_ID)),
                    cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_VIA_PRIMARY_KEY)) >= 1 ?
                            cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_VIA_PRIMARY_KEY)) :
                            -1,
                    cursor.getString(cursor.getColumnIndex(COLUMN_TRIP_VIA_ID))
            );

            cursor.close();
            return recentTrip;
        }
        if (cursor != null)
            cursor.close();
        return null;
    }

    /**
     * Builds the column set shared by write, update and updateIncrementFreq; the row id is left
     * out, so insert lets the database assign it and update leaves it alone.
     */
    private ContentValues getValues(RecentTrip data) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_TRIP_TIME, data.getTimeMillis());
        values.put(COLUMN_TRIP_TIME_IS_DEPARTURE, data.getTripTimeIsDeparture());
        values.put(COLUMN_TRIP_ADVANCED, data.isAdvanced());
        values.put(COLUMN_TRIP_ALTERNATIVE_STOPS, data.allowsAlternativeStops());
        values.put(COLUMN_TRIP_MAX_WALK_DISTANCE, data.getMaxWalkDistance());
        values.put(COLUMN_TRIP_TRANSPORTATION, data.getTransportationDbString());
        values.put(COLUMN_TRIP_EXCLUDE_LINES, data.getExcludedLines());
        values.put(COLUMN_TRIP_ONLY_LINES, data.getOnlyLines());

        // Last used is set to the time of this write rather than taken from the trip, so each
        // insert or update moves the trip to the front of readRecent.
        values.put(COLUMN_TRIP_LAST_USED, System.currentTimeMillis());
        values.put(COLUMN_TRIP_ORIGIN_PRIMARY_KEY, data.getFrom().getId());
        values.put(COLUMN_TRIP_DESTINATION_PRIMARY_KEY, data.getTo().getId());
        values.put(COLUMN_TRIP_VIA_PRIMARY_KEY, data.getViaId());
        values.put(COLUMN_TRIP_FREQUENCY, data.getTimesUsed());

        values.put(COLUMN_TRIP_ORIGIN_ID, data.getFrom().getIdentifier());
        values.put(COLUMN_TRIP_DESTINATION_ID, data.getTo().getIdentifier());
        // The via identifier is written only for a valid via; otherwise the column stays null on
        // insert and is left unchanged on update.
        if (data.getVia().isValid())
            values.put(COLUMN_TRIP_VIA_ID, data.getVia().getIdentifier());

        return values;
    }

    @Override
    public String getTableCreationSQL() {
        return TABLE_RECENT_TRIPS_CREATE;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Asynchronous access to this table through a DatabaseThread, adding recent-trip reads and
     * frequency bumps.
     */
    public static class Connection extends TableConnection<RecentTrip> {

        /**
         * Orders trips by last-used time, newest first.
         */
        private static final Comparator<RecentTrip> RECENT_TRIP_COMPARATOR = new Comparator<RecentTrip>() {
            @Override
            public int compare(RecentTrip recentTrip, RecentTrip recentTrip2) {
                // The sign of the long difference is taken before the int cast, so large
                // millisecond gaps cannot overflow into the wrong sign.
                return (int) Math.signum(recentTrip2.getLastUsed() - recentTrip.getLastUsed());
            }
        };

        public Connection(DatabaseThread databaseThread, DatabaseTable<RecentTrip> table) {
            super(databaseThread, table);
        }

        /**
         * Reads every row, sorts newest first and hands the listener at most numberOfResults
         * trips. Example: with 12 stored trips and numberOfResults 5, the listener gets the 5 with
         * the latest last-used times.
         */
        public void readRecent(final int numberOfResults, final DatabaseThread.ReadListener<List<RecentTrip>> listener) {
            read(null, null, new DatabaseThread.ReadListener<List<RecentTrip>>() {

                @Override
                public void dataRead(List<RecentTrip> data) {
                    Collections.sort(data, RECENT_TRIP_COMPARATOR);

                    // subList is a view over the sorted list, not a copy.
                    if (data.size() > numberOfResults)
                        data = data.subList(0, numberOfResults);

                    listener.dataRead(data);
                }
            });
        }

        public void updateIncrementFreq(final RecentTrip trip) {
            // The update runs on the database thread with no completion listener; the table given
            // to the constructor must be a RecentTrips for the cast inside to succeed.
            databaseThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ((RecentTrips) table).updateIncrementFreq(trip, databaseThread.getDatabaseHelper());
                }
            }, null);
        }

    }

}
