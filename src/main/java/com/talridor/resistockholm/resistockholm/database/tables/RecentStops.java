/*
 * Keeps a history of stops the user has picked in one SQLite table. A stop is matched either by
 * its identifier or, when it has none, by name, area and type together, with a missing area
 * treated as an empty string. write inserts a new row or refreshes the existing one, and delete
 * only sets the deleted flag, so rows stay in the table. The nested Connection hands queries to a
 * DatabaseThread and returns results through listeners, sorting the recent-stops query newest
 * first and trimming it to a given count.
 */
package com.talridor.resistockholm.resistockholm.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talridor.resistockholm.resistockholm.commonmodel.RecentStop;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.database.DatabaseTable;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecentStops implements DatabaseTable<RecentStop> {

    private static final String TABLE_NAME = "recentstops";

    /**
     * Column names used both in the CREATE statement and in every query and ContentValues below;
     * _id is SQLite's autoincrement row key.
     */
    private static final String COLUMN_STOP_ID = "_id";
    private static final String COLUMN_STOP_IDENTIFIER = "identifier";
    private static final String COLUMN_STOP_NAME = "name";
    private static final String COLUMN_STOP_AREA = "area";
    private static final String COLUMN_STOP_TYPE = "type";
    private static final String COLUMN_STOP_FREQUENCY = "frequency";
    private static final String COLUMN_STOP_LONGITUDE = "longitude";
    private static final String COLUMN_STOP_LATITUDE = "latitude";
    private static final String COLUMN_STOP_LAST_USED = "timelastused";
    private static final String COLUMN_STOP_DELETED = "deleted";

    /**
     * The deleted column holds the soft-delete flag; read counts a value of 1 as deleted.
     */
    private static final String TABLE_RECENT_STOPS_CREATE = "create table " + TABLE_NAME + "("
            + COLUMN_STOP_ID + " integer primary key autoincrement, "
            + COLUMN_STOP_IDENTIFIER + " integer, "
            + COLUMN_STOP_NAME + " text not null, "
            + COLUMN_STOP_AREA + " text, "
            + COLUMN_STOP_TYPE + " integer, "
            + COLUMN_STOP_FREQUENCY + " integer, "
            + COLUMN_STOP_LONGITUDE + " text, "
            + COLUMN_STOP_LATITUDE + " text, "
            + COLUMN_STOP_LAST_USED + " integer, "
            + COLUMN_STOP_DELETED + " integer );";

    @Override
    public long write(RecentStop stop, SQLiteOpenHelper helper) {
        // Null or corrupted stops are rejected before any query, with -1 returned just as for a
        // failed insert.
        if (stop == null
                || stop.getStop() == null
                || stop.getStop().isCorrupted()) {
            return -1;
        }
        // Looks up an existing row without changing its frequency, including soft-deleted rows, so
        // picking a deleted stop again updates that row instead of adding a duplicate.
        long id = getIdForStop(TABLE_NAME, helper, stop, false, true);

        if (id != -1) {
            // The existing row gets fresh name, type, coordinates, timestamp and deleted flag;
            // writing a stop that is not deleted clears the flag on a previously deleted row.
            update(stop, helper);
            return id;
        } else {
            int frequency = 0;
            // Identifier and frequency are added here rather than in getValues, so they are set
            // only on insert and update never overwrites them.
            ContentValues values = getValues(stop, true);
            values.put(COLUMN_STOP_IDENTIFIER, stop.getIdentifier());
            values.put(COLUMN_STOP_FREQUENCY, frequency);
            return helper.getWritableDatabase().insert(
                    TABLE_NAME,
                    null,
                    values
            );
        }
    }

    @Override
    public void update(RecentStop data, SQLiteOpenHelper helper) {
        // Matches rows by the same rules as getIdForStop, so update and write's lookup always
        // target the same rows.
        boolean hasIdentifier = data.hasIdentifier();
        // Passing true stamps timelastused with the current time on every update.
        ContentValues values = getValues(data, true);

        if (hasIdentifier) {
            helper.getWritableDatabase().update(
                    TABLE_NAME,
                    values,
                    COLUMN_STOP_IDENTIFIER + "=?",
                    new String[]{data.getIdentifier()}
            );
        } else {
            // ifnull maps a NULL area to an empty string on both sides; a stop with name "X", no
            // area and type "2" is matched with the arguments "X", "" and "2".
            helper.getWritableDatabase().update(
                    TABLE_NAME,
                    values,
                    COLUMN_STOP_NAME + "=? and ifnull(" + COLUMN_STOP_AREA + ", '')=? and " + COLUMN_STOP_TYPE + "=?",
                    new String[]{data.getName(), data.getArea() != null ? data.getArea() : "", data.getType()}
            );
        }
    }

    @Override
    public void delete(RecentStop data, SQLiteOpenHelper helper) {
        // A soft delete: the row stays and only its flag changes, so write can later revive the
        // same row.
        data.setDeleted(true);
        update(data, helper);
    }

    @Override
    public int delete(String where, String[] selectionArgs, SQLiteOpenHelper helper) {
        // Does not touch the database and always reports 0 rows removed.
        return 0;
    }

    @Override
    public boolean exists(RecentStop data, SQLiteOpenHelper helper) {
        // Answers from the in-memory id alone, where -1 means no known row, without querying the
        // database.
        return data.getId() != -1;
    }

    @Override
    public List<RecentStop> read(String where, String[] selectionArgs, SQLiteOpenHelper helper) {
        // No filter on the deleted column is added here; callers that want only live stops must
        // put it in their where clause.
        Cursor c = helper.getReadableDatabase().query(
                TABLE_NAME,
                null,
                where,
                selectionArgs,
                null,
                null,
                null
        );

        List<RecentStop> results = new ArrayList<>();

        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                Stop tempStop = new Stop(
                        c.getLong(c.getColumnIndex(COLUMN_STOP_ID)),
                        c.getString(c.getColumnIndex(COLUMN_STOP_IDENTIFIER)),
                        c.getString(c.getColumnIndex(COLUMN_STOP_NAME)),
                        c.getString(c.getColumnIndex(COLUMN_STOP_AREA)),
                        c.getString(c.getColumnIndex(COLUMN_STOP_TYPE)),
                        c.getString(c.getColumnIndex(COLUMN_STOP_LATITUDE)),
                        c.getString(c.getColumnIndex(COLUMN_STOP_LONGITUDE)),
                        c.getInt(c.getColumnIndex(COLUMN_STOP_FREQUENCY)),
                        c.getLong(c.getColumnIndex(COLUMN_STOP_LAST_USED)),
                        c.getInt(c.getColumnIndex(COLUMN_STOP_DELETED)) == 1
                );
                // Rows whose Stop reports itself corrupted are dropped silently, so the list can
                // be shorter than the row count.
                if (!tempStop.isCorrupted()) {
                    results.add(new RecentStop(tempStop));
                }
            }
        }
        if (c != null) {
            c.close();
        }
        return results;
    }

    @Override
    public RecentStop readSingle(String where, String[] selectionArgs, SQLiteOpenHelper helper) {
        // Reads only the first row the query returns, in no set order.
        Cursor c = helper.getReadableDatabase().query(
                TABLE_NAME,
                null,
                where,
                selectionArgs,
                null,
                null,
                null
        );

        Stop tempStop = null;

        if (c != null && c.moveToFirst()) {
            tempStop = new Stop(
                    c.getLong(c.getColumnIndex(COLUMN_STOP_ID)),
                    c.getString(c.getColumnIndex(COLUMN_STOP_IDENTIFIER)),
                    c.getString(c.getColumnIndex(COLUMN_STOP_NAME)),
                    c.getString(c.getColumnIndex(COLUMN_STOP_AREA)),
                    c.getString(c.getColumnIndex(COLUMN_STOP_TYPE)),
                    c.getString(c.getColumnIndex(COLUMN_STOP_LATITUDE)),
                    c.getString(c.getColumnIndex(COLUMN_STOP_LONGITUDE)),
                    c.getInt(c.getColumnIndex(COLUMN_STOP_FREQUENCY)),
                    c.getLong(c.getColumnIndex(COLUMN_STOP_LAST_USED)),
                    c.getInt(c.getColumnIndex(COLUMN_STOP_DELETED)) == 1
            );
        }

        if (c != null) {
            c.close();
        }

        // Never returns null itself; with no matching row it wraps a null Stop, which callers must
        // check for.
        return new RecentStop(tempStop);
    }

    /**
     * Finds the _id of the row matching this stop, or -1 when none matches. With updateFrequency
     * set it also adds one to that row's frequency and stamps the current time, so a row at
     * frequency 3 becomes 4.
     */
    private int getIdForStop(String tableName, SQLiteOpenHelper helper, RecentStop stop,
                             boolean updateFrequency, boolean includeDeleted) {
        Cursor c = null;

        String[] columns = new String[]{
                COLUMN_STOP_IDENTIFIER,
                COLUMN_STOP_FREQUENCY,
                COLUMN_STOP_LAST_USED,
                COLUMN_STOP_ID,
                COLUMN_STOP_NAME,
                COLUMN_STOP_AREA,
                COLUMN_STOP_TYPE,
                COLUMN_STOP_DELETED
        };

        // Four query variants: matching by identifier or by name, area and type, each with or
        // without excluding soft-deleted rows.
        if (stop.hasIdentifier()) {
            if (!includeDeleted) {
                c = helper.getReadableDatabase().query(
                        tableName,
                        columns,
                        COLUMN_STOP_IDENTIFIER + "=? and " + COLUMN_STOP_DELETED + "=0",
                        new String[]{stop.getIdentifier()},
                        null,
                        null,
                        null
                );
            } else {
                c = helper.getReadableDatabase().query(
                        tableName,
                        columns,
                        COLUMN_STOP_IDENTIFIER + "=?",
                        new String[]{stop.getIdentifier()},
                        null,
                        null,
                        null
                );
            }
        } else {
            String area = stop.getArea();
            // Replaced with "" so it pairs with ifnull(area, '') in the query; a NULL argument
            // would match no row.
            if (area == null) {
                area = "";
            }

            if (!includeDeleted) {
                c = helper.getReadableDatabase().query(
                        tableName,
                        columns,
                        COLUMN_STOP_NAME + "=? and ifnull(" + COLUMN_STOP_AREA + ", '')=? and "
                                + COLUMN_STOP_TYPE + "=? and " + COLUMN_STOP_DELETED + "=0",
                        new String[]{stop.getName(), area, stop.getType()},
                        null,
                        null,
                        null
                );
            } else {
                c = helper.getReadableDatabase().query(
                        tableName,
                        columns,
                        COLUMN_STOP_NAME + "=? and ifnull(" + COLUMN_STOP_AREA + ", '')=? and "
                                + COLUMN_STOP_TYPE + "=?",
                        new String[]{stop.getName(), area, stop.getType()},
                        null,
                        null,
                        null
                );
            }
        }

        if (c == null) {
            return -1;
        }

        // Only the first match is used if several rows share the key.
        if (c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(COLUMN_STOP_ID));
            if (updateFrequency) {
                c.isNull(c.getColumnIndex(COLUMN_STOP_FREQUENCY));
                int currentFrequency = c.getInt(c.getColumnIndex(COLUMN_STOP_FREQUENCY));
                // The cursor is closed before the write so no read cursor stays open during the
                // update.
                c.close();

                ContentValues values = new ContentValues();
                values.put(COLUMN_STOP_FREQUENCY, currentFrequency + 1);
                values.put(COLUMN_STOP_LAST_USED, System.currentTimeMillis());

                // The id is joined into the where clause as a number taken from the row itself, so
                // no selection argument is needed.
                helper.getWritableDatabase().update(
                        tableName,
                        values,
                        COLUMN_STOP_ID + "=" + id,
                        null
                );
                return id;
            } else {
                c.close();
                return id;
            }

        } else {
            c.close();
            return -1;
        }
    }

    /**
     * Area, latitude and longitude are added only when not null, so an update never blanks values
     * already stored for them.
     */
    private ContentValues getValues(RecentStop stop, boolean setLastUsed) {
        ContentValues values = new ContentValues();
        if (stop.getArea() != null) values.put(COLUMN_STOP_AREA, stop.getArea());
        values.put(COLUMN_STOP_NAME, stop.getName());
        values.put(COLUMN_STOP_TYPE, stop.getType());
        // The boolean is stored as 1 or 0, which read turns back with == 1.
        values.put(COLUMN_STOP_DELETED, stop.isDeleted());
        if (stop.getLatitude() != null) values.put(COLUMN_STOP_LATITUDE, stop.getLatitude());
        if (stop.getLongitude() != null) values.put(COLUMN_STOP_LONGITUDE, stop.getLongitude());
        if (setLastUsed) values.put(COLUMN_STOP_LAST_USED, System.currentTimeMillis());
        return values;
    }

    @Override
    public String getTableCreationSQL() {
        return TABLE_RECENT_STOPS_CREATE;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Carries queries for this table to a DatabaseThread; results come back through the listener
     * rather than as return values.
     */
    public static class Connection extends TableConnection<RecentStop> {

        public Connection(DatabaseThread databaseThread, DatabaseTable table) {
            super(databaseThread, table);
        }

        public void read(String identifier, long id, DatabaseThread.ReadSingleListener<RecentStop> listener) {
            String query;
            String[] queryArgs = null;
            // An empty identifier or "0" counts as having none, and the lookup falls back to the
            // local _id; with id -1 there is no key, so the listener gets null without any query.
            if (identifier.isEmpty() || identifier.equals("0")) {
                if (id == -1) {
                    listener.dataRead(null);
                    return;
                } else {
                    // The id is a long placed straight into the clause, so no selection argument
                    // is needed.
                    query = COLUMN_STOP_ID + " = " + id;
                }
            } else {
                query = COLUMN_STOP_IDENTIFIER + " = ?";
                queryArgs = new String[]{identifier};
            }
            databaseThread.readSingle(
                    table,
                    query,
                    queryArgs,
                    listener
            );
        }

        public void readAll(DatabaseThread.ReadListener<List<RecentStop>> listener) {
            // A null where returns every row, soft-deleted ones included.
            databaseThread.read(table, null, null, listener);
        }

        public void readRecentOfTypes(
                int[] ofTypes,
                final int cutoff,
                final DatabaseThread.ReadListener<List<RecentStop>> listener) {

            String query = null;
            String[] queryArgs = null;
            // Builds one OR term per type; types {1, 4} give "type=? or type=?" with arguments "1"
            // and "4". A null or empty array leaves the query unfiltered.
            if (ofTypes != null && ofTypes.length != 0) {
                queryArgs = new String[ofTypes.length];
                query = "";
                for (int i = 0; i < ofTypes.length; ++i) {
                    query += COLUMN_STOP_TYPE + "=?";
                    if (i != ofTypes.length - 1) {
                        query += " or ";
                    }
                    queryArgs[i] = String.valueOf(ofTypes[i]);
                }
            }

            databaseThread.read(
                    table,
                    query,
                    queryArgs,
                    new DatabaseThread.ReadListener<List<RecentStop>>() {
                        @Override
                        public void dataRead(List<RecentStop> data) {
                            // Sorts the list received from the thread in place, newest first,
                            // before trimming.
                            Collections.sort(
                                    data,
                                    RECENTLY_USED_COMPARATOR
                            );
                            // Keeps only the first cutoff entries; with seven stops and a cutoff
                            // of 5 the listener gets the five most recently used. subList returns
                            // a view of the sorted list, not a copy.
                            int realI = cutoff;
                            if (data.size() > realI) {
                                data = data.subList(
                                        0,
                                        realI
                                );
                            }
                            listener.dataRead(data);
                        }
                    }
            );
        }
    }

    /**
     * Orders by timelastused, newest first. Taking the sign instead of casting the long difference
     * keeps large gaps from overflowing an int; lastUsed 2000 against 1000 gives -1, putting the
     * 2000 stop first.
     */
    private static final Comparator<RecentStop> RECENTLY_USED_COMPARATOR = new Comparator<RecentStop>() {
        @Override
        public int compare(RecentStop recentStop, RecentStop recentStop2) {
            return (int) Math.signum(
                    recentStop2.getStop().getLastUsed()
                            - recentStop.getStop().getLastUsed()
            );
        }
    };
}
