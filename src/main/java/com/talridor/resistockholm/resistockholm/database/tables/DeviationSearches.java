/*
 * Stores DeviationSearch objects so that earlier searches can be listed and reused. update acts as
 * an upsert: getMatch reads every row, compares each one with isSameAs and rewrites the first
 * matching row, and when nothing is rewritten a new row is inserted. The from, to and last-used
 * dates are stored as epoch milliseconds or SQL NULL, and getDeviationSearches turns them back
 * into Calendar objects. The nested Connection sends single-row reads by id through a
 * DatabaseThread.
 */
package com.talridor.resistockholm.resistockholm.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talridor.resistockholm.resistockholm.commonmodel.DeviationSearch;
import com.talridor.resistockholm.resistockholm.database.DatabaseTable;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Saves searches made by the user so that recent searches can be easily fetched.
 */
public class DeviationSearches implements DatabaseTable<DeviationSearch> {

    private static final String TABLE_NAME = "deviationsearches";
    private static final String COLUMN_SEARCH_ID = "_id";
    private static final String COLUMN_TRANSPORTATIONS = "transportations";
    private static final String COLUMN_SELECTED_STOP_FK = "stopfk";
    private static final String COLUMN_ROUTES = "routes";
    private static final String COLUMN_FROM_DATE = "fromdate";
    private static final String COLUMN_TO_DATE = "todate";
    private static final String COLUMN_LAST_USED = "lastused";

    /**
     * transportations and routes are text columns holding the strings built by DeviationSearch's
     * Db-string getters, stopfk holds the selected stop's id, and the three date columns hold
     * milliseconds or NULL.
     */
    private static final String TABLE_CREATE_SQL = "create table " + TABLE_NAME + "(" +
            COLUMN_SEARCH_ID + " integer primary key autoincrement, " +
            COLUMN_TRANSPORTATIONS + " text, " +
            COLUMN_SELECTED_STOP_FK + " integer, " +
            COLUMN_ROUTES + " text, " +
            COLUMN_FROM_DATE + " integer, " +
            COLUMN_TO_DATE + " integer, " +
            COLUMN_LAST_USED + " integer" +
            ");";

    @Override
    public long write(DeviationSearch object, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.insert(TABLE_NAME, null, getValues(object));
    }

    @Override
    public void update(DeviationSearch object, SQLiteOpenHelper helper) {
        // The existing row is found by content with isSameAs, not by id, so an object carrying no
        // id or a different id still updates the stored row that matches it.
        DeviationSearch alreadyExists = getMatch(object, helper);
        int updateCount = 0;

        if (alreadyExists != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = getValues(object);

            // getValues leaves out _id, so the updated row keeps its original key while its other
            // columns, including lastused, are overwritten.
            updateCount = db.update(TABLE_NAME, values, COLUMN_SEARCH_ID + " = ?", new String[] {""+alreadyExists.getId()});
        }

        // Falls back to an insert when no match exists or the update touched no rows, for example
        // when the matched row was deleted between the lookup and the update.
        if (updateCount < 1) {
            write(object, helper);
        }

    }

    @Override
    public void delete(DeviationSearch object, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_SEARCH_ID + " = ?", new String[] {""+object.getId()});
    }

    @Override
    public int delete(String selection, String[] selectionArgs, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete(TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public boolean exists(DeviationSearch object, SQLiteOpenHelper helper) {
        // Unlike delete(DeviationSearch, …), which removes by id, exists is decided by content
        // comparison.
        return getMatch(object, helper) != null;
    }

    @Override
    public List<DeviationSearch> read(String match, String[] matchCondition, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query(TABLE_NAME, null, match, matchCondition, null, null, null);

        List<DeviationSearch> returner;

        if (c == null || c.getCount() < 1) {
            if (c != null) {
                c.close();
            }
            returner = new ArrayList<>();
        } else {
            returner = getDeviationSearches(c);
            c.close();
        }
        return returner;
    }

    private DeviationSearch getMatch(DeviationSearch object, SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Reads the whole table with no selection, so the cost grows with the number of saved
        // searches; the first row in cursor order that isSameAs accepts wins.
        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);

        List<DeviationSearch> returner;
        DeviationSearch match = null;

        if (c == null || c.getCount() < 1) {
            if (c != null) {
                c.close();
            }
        } else {
            returner = getDeviationSearches(c);

            for(DeviationSearch search : returner) {
                if (object.isSameAs(search)) {
                    match = search;
                    break;
                }
            }
            c.close();
        }
        return match;
    }

    private List<DeviationSearch> getDeviationSearches(Cursor c) {
        List<DeviationSearch> returner = new ArrayList<>(c.getCount());

        while (c.moveToNext()) {
            long id = c.getLong(c.getColumnIndex(COLUMN_SEARCH_ID));
            String transportations = c.getString(c.getColumnIndex(COLUMN_TRANSPORTATIONS));
            long stopId = c.getLong(c.getColumnIndex(COLUMN_SELECTED_STOP_FK));
            String routes = c.getString(c.getColumnIndex(COLUMN_ROUTES));
            long fromDateMillis;
            Calendar fromDate = null;
            // The NULL check keeps a missing date as a null Calendar instead of reading a number
            // from a NULL column.
            if (!c.isNull(c.getColumnIndex(COLUMN_FROM_DATE))) {
                fromDateMillis = c.getLong(c.getColumnIndex(COLUMN_FROM_DATE));
                // Calendar.getInstance uses the device's default time zone and locale; only the
                // stored instant is restored.
                fromDate = Calendar.getInstance();
                fromDate.setTimeInMillis(fromDateMillis);
            }
            long toDateMillis;
            Calendar toDate = null;
            if (!c.isNull(c.getColumnIndex(COLUMN_TO_DATE))) {
                toDateMillis = c.getLong(c.getColumnIndex(COLUMN_TO_DATE));
                toDate = Calendar.getInstance();
                toDate.setTimeInMillis(toDateMillis);
            }
            long lastUsedMillis;
            Calendar lastUsed = null;
            if (!c.isNull(c.getColumnIndex(COLUMN_LAST_USED))) {
                lastUsedMillis = c.getLong(c.getColumnIndex(COLUMN_LAST_USED));
                lastUsed = Calendar.getInstance();
                lastUsed.setTimeInMillis(lastUsedMillis);
            }

            // Only the stop's id is available here; it is passed to fromDatabase together with the
            // other fields.
            returner.add(DeviationSearch.fromDatabase(id, transportations, stopId, routes, fromDate, toDate, lastUsed));
        }
        c.close();

        return returner;
    }

    @Override
    public DeviationSearch readSingle(String match, String[] matchCondition, SQLiteOpenHelper helper) {
        List<DeviationSearch> results = read(match, matchCondition, helper);
        return results.size() > 0 ? results.get(0) : null;
    }

    private ContentValues getValues(DeviationSearch object) {
        ContentValues c = new ContentValues();
        c.put(COLUMN_TRANSPORTATIONS, object.getSelectedTransportationDbString());
        // Requires a selected stop, because getSelectedStop() is dereferenced directly.
        c.put(COLUMN_SELECTED_STOP_FK, object.getSelectedStop().getId());
        c.put(COLUMN_ROUTES, object.getSelectedRoutesDbString());
        // Null dates are written as explicit NULLs, so an update clears a previously stored date
        // instead of keeping it.
        if (object.getFromDate() != null) {
            c.put(COLUMN_FROM_DATE, object.getFromDate().getTimeInMillis());
        } else {
            c.putNull(COLUMN_FROM_DATE);
        }

        if (object.getToDate() != null) {
            c.put(COLUMN_TO_DATE, object.getToDate().getTimeInMillis());
        } else {
            c.putNull(COLUMN_TO_DATE);
        }

        if (object.getLastUsed() != null) {
            c.put(COLUMN_LAST_USED, object.getLastUsed().getTimeInMillis());
        } else {
            c.putNull(COLUMN_LAST_USED);
        }
        return c;
    }

    @Override
    public String getTableCreationSQL() {
        return TABLE_CREATE_SQL;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Ties this table to a DatabaseThread so that reads go through that thread and their results
     * arrive through a listener.
     */
    public static class Connection extends TableConnection<DeviationSearch> {

        public Connection(DatabaseThread thread, DatabaseTable table) {
            super(thread, table);
        }

        public void read(long id, DatabaseThread.ReadSingleListener<DeviationSearch> listener) {
            // The id is a long and is concatenated straight into the selection, so no arguments
            // are needed; for example, id 7 gives "_id=7".
            String match = COLUMN_SEARCH_ID + "=" + id;
            databaseThread.readSingle(table, match, null, listener);
        }

    }
}
