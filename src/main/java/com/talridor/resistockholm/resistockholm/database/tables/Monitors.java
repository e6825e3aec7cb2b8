/*
 * Maps Monitor objects to and from one SQLite table. Plain fields get one column each, the from
 * and to sites are flattened into id, name, lat and lon columns, and the search specification,
 * suggestion specification and trip are stored as JSON text. getValues builds the row that write
 * and update store, and read turns each cursor row back into a Monitor, with readSingle keeping
 * only the first. Each call asks the given SQLiteOpenHelper for a readable or writable database,
 * except the two overloads that take an SQLiteDatabase directly. Rows are matched by the local _id
 * or, failing that, by the server id.
 */
package com.talridor.resistockholm.resistockholm.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Site;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSearchSpecification;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSpecification;
import com.talridor.resistockholm.resistockholm.database.Column;
import com.talridor.resistockholm.resistockholm.database.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Object that represents the database table for the monitors.
 */
public class Monitors implements DatabaseTable<Monitor> {

    /**
     * Log tag used when update finds neither a local id nor a server id to match on.
     */
    private static final String TAG = "Monitors";

    private static final String TABLE_NAME = "monitors";

    /**
     * Local row key that SQLite assigns on insert; getValues never sets it, so inserted rows
     * always get a fresh value.
     */
    private static final Column COLUMN_ID = new Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
    /**
     * UNIQUE and NOT NULL, so inserting a second row with the same server id, or one without a
     * server id, makes the insert fail.
     */
    private static final Column COLUMN_SERVER_ID = new Column("serverId", "TEXT UNIQUE NOT NULL");
    private static final Column COLUMN_TOKEN = new Column("token", "TEXT NOT NULL");
    /**
     * Type, recurrence, kind and season hold enum names written with toString and parsed back with
     * an upper-cased valueOf, so the stored text must match a constant name ignoring case.
     */
    private static final Column COLUMN_TYPE = new Column("type", "TEXT NOT NULL");
    private static final Column COLUMN_RECURRENCE = new Column("recurrence", "TEXT NOT NULL");
    private static final Column COLUMN_INTERVAL = new Column("interval", "TEXT");
    private static final Column COLUMN_KIND = new Column("kind", "TEXT NOT NULL");
    private static final Column COLUMN_SEASON = new Column("season", "TEXT");
    /**
     * Stored as 1 or 0 by getValues; read treats any nonzero value as enabled.
     */
    private static final Column COLUMN_ENABLED = new Column("enabled", "INTEGER");
    private static final Column COLUMN_FROM_ID = new Column("fromId", "TEXT");
    private static final Column COLUMN_FROM_NAME = new Column("fromName", "TEXT");
    private static final Column COLUMN_FROM_LAT = new Column("fromLat", "TEXT");
    private static final Column COLUMN_FROM_LON = new Column("fromLon", "TEXT");
    private static final Column COLUMN_TO_ID = new Column("toId", "TEXT");
    private static final Column COLUMN_TO_NAME = new Column("toName", "TEXT");
    private static final Column COLUMN_TO_LAT = new Column("toLat", "TEXT");
    private static final Column COLUMN_TO_LON = new Column("toLon", "TEXT");
    private static final Column COLUMN_LINE = new Column("line", "TEXT");
    private static final Column COLUMN_DATE = new Column("date", "TEXT");
    private static final Column COLUMN_TIME = new Column("time", "TEXT");
    private static final Column COLUMN_DIRECTION = new Column("direction", "INTEGER");

    private static final Column COLUMN_SEARCH_SPECIFICATION = new Column("searchSpecification", "TEXT");
    private static final Column COLUMN_SUGGESTION_SPECIFICATION = new Column("suggestionSpecification", "TEXT");
    private static final Column COLUMN_TRIP = new Column("trip", "TEXT");

    @Override
    public String getTableCreationSQL() {
        // Column order here only fixes the table layout; reads look columns up by name, so
        // reordering does not affect read or getValues.
        return "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_ID.getCreationSQL() + "," +
                COLUMN_TOKEN.getCreationSQL() + "," +
                COLUMN_SERVER_ID.getCreationSQL() + "," +
                COLUMN_TYPE.getCreationSQL() + "," +
                COLUMN_RECURRENCE.getCreationSQL() + "," +
                COLUMN_INTERVAL.getCreationSQL() + "," +
                COLUMN_KIND.getCreationSQL() + "," +
                COLUMN_SEASON.getCreationSQL() + "," +
                COLUMN_ENABLED.getCreationSQL() + "," +
                COLUMN_FROM_ID.getCreationSQL() + "," +
                COLUMN_FROM_NAME.getCreationSQL() + "," +
                COLUMN_FROM_LAT.getCreationSQL() + "," +
                COLUMN_FROM_LON.getCreationSQL() + "," +
                COLUMN_TO_ID.getCreationSQL() + "," +
                COLUMN_TO_NAME.getCreationSQL() + "," +
                COLUMN_TO_LAT.getCreationSQL() + "," +
                COLUMN_TO_LON.getCreationSQL() + "," +
                COLUMN_LINE.getCreationSQL() + "," +
                COLUMN_DATE.getCreationSQL() + "," +
                COLUMN_TIME.getCreationSQL() + "," +
                COLUMN_DIRECTION.getCreationSQL() + "," +
                COLUMN_SEARCH_SPECIFICATION.getCreationSQL() + "," +
                COLUMN_SUGGESTION_SPECIFICATION.getCreationSQL() + "," +
                COLUMN_TRIP.getCreationSQL() + ");";
    }

    @Override
    public long write(Monitor data, SQLiteOpenHelper helper) {
        // exists always answers false, so every call tries an insert and relies on the table
        // constraints to reject duplicates.
        if(!exists(data, helper)){
            // SQLiteDatabase.insert returns the new row id, or -1 when a constraint such as the
            // unique server id rejects the row.
            return helper.getWritableDatabase().insert(
                    TABLE_NAME,
                    null,
                    getValues(data)
            );
        }
        return -1;
    }

    @Override
    public void update(Monitor data, SQLiteOpenHelper helper) {
        // An id of -1 marks a Monitor that has no local row id yet; the server id is then the only
        // key left.
        long id = data.getId();
        String serverId = data.getServerId();

        if(id != -1){
            // Rewrites every column getValues supplies; JSON columns whose object is null are left
            // out and keep their stored text.
            helper.getWritableDatabase().update(
                    TABLE_NAME,
                    getValues(data),
                    COLUMN_ID.getName() + "=?",
                    new String[] { String.valueOf(id)}
            );
        }else if(serverId != null){
            // The not-null test keeps rows without a server id out of the match; for example
            // serverId "abc" updates only the row whose serverId column is "abc".
            helper.getWritableDatabase().update(
                    TABLE_NAME,
                    getValues(data),
                    COLUMN_SERVER_ID.getName() + " not null and " + COLUMN_SERVER_ID.getName() + "=?",
                    new String[] { serverId }
            );
        }else{
            Log.e(TAG, "Could not update monitor");
        }
    }

    @Override
    public void delete(Monitor data, SQLiteOpenHelper helper) {
        // Shares the _id-based delete with the SQLiteDatabase overload, so a Monitor with id -1
        // matches no row.
        delete(data, helper.getWritableDatabase());
    }

    @Override
    public int delete(String where, String[] selectionArgs, SQLiteOpenHelper helper) {
        // Passes the raw where clause through; a null where deletes every row. Returns the number
        // of rows removed.
        return helper.getWritableDatabase().delete(
                TABLE_NAME,
                where,
                selectionArgs
        );
    }

    /**
     * Takes the database itself, so it can run on a handle the caller already holds; deletes by
     * local _id only, ignoring the server id.
     */
    public void delete(Monitor data, SQLiteDatabase database) {
        database.delete(
                TABLE_NAME,
                COLUMN_ID.getName() + "=?",
                new String[] { String.valueOf(data.getId()) }
        );
    }

    @Override
    public boolean exists(Monitor data, SQLiteOpenHelper helper) {
        return false;
    }

    @Override
    public List<Monitor> read(String where, String[] selectionArgs, SQLiteOpenHelper helper) {
        return read(
                where,
                selectionArgs,
                helper.getReadableDatabase()
        );
    }

    /**
     * Queries all columns with the caller's where clause (null means every row) and no ordering,
     * and always returns a list: empty when nothing matches, never null.
     */
    public List<Monitor> read(String where, String[] selectionArgs, SQLiteDatabase database) {
        Cursor c = database.query(
                TABLE_NAME,
                null,
                where,
                selectionArgs,
                null,
                null,
                null
        );

        // Presizing the list from the row count and closing the cursor on both branches keeps one
        // cursor per call from staying open.
        if(c != null && c.getCount() > 0){
            List<Monitor> monitors = new ArrayList<>(c.getCount());

            while(c.moveToNext()){
                Monitor m = new Monitor();
                m.setId(c.getInt(
                        c.getColumnIndex(
                                COLUMN_ID.getName()
                        )
                ));
                m.setServerId(c.getString(
                        c.getColumnIndex(
                                COLUMN_SERVER_ID.getName()
                        )
                ));
                m.setToken(c.getString(
                        c.getColumnIndex(
                                COLUMN_TOKEN.getName()
                        )
                ));

                // toUpperCase lets text stored in any case map onto the enum constant; text that
                // names no constant makes valueOf throw and stops the whole read.
                m.setType(Monitor.Type.valueOf(
                        c.getString(
                                c.getColumnIndex(
                                        COLUMN_TYPE.getName()
                                )
                        )
                        .toUpperCase()
                ));
                m.setRecurrence(Monitor.Recurrence.valueOf(
                        c.getString(
                                c.getColumnIndex(
                                        COLUMN_RECURRENCE.getName()
                                )
                        )
                        .toUpperCase()
                ));
                m.setInterval(c.getString(
                        c.getColumnIndex(
                                COLUMN_INTERVAL.getName()
                        )
                ));
                m.setKind(Monitor.Kind.valueOf(
                        c.getString(
                                c.getColumnIndex(
                                        COLUMN_KIND.getName()
                                )
                        )
                        .toUpperCase()
                ));
                m.setSeason(Monitor.Season.valueOf(
                        c.getString(
                                c.getColumnIndex(
                                        COLUMN_SEASON.getName()
                                )
                        )
                        .toUpperCase()
                ));
                m.setEnabled(
                        c.getInt(
                                c.getColumnIndex(
                                        COLUMN_ENABLED.getName()
                                )
                        ) != 0
                );

                // Site is built from id, name, lon then lat, reading each from the column of that
                // name.
                m.setFrom(new Site(
                        c.getString(
                                c.getColumnIndex(
                                        COLUMN_FROM_ID.getName()
                                )
                        ),
                        c.getString(
                                c.getColumnIndex(
                                        COLUMN_FROM_NAME.getName()
                                )
                        ),
                        c.getString(
                                c.getColumnIndex(
                                        COLUMN_FROM_LON.getName()
                                )
                        ),
                        c.getString(
                                c.getColumnIndex(
                                        COLUMN_FROM_LAT.getName()
                                )
                        )
                ));
                m.setTo(new Site(
                        c.getString(
                                c.getColumnIndex(
                                        COLUMN_TO_ID.getName()
                                )
                        ),
                        c.getString(
                                c.getColumnIndex(
                                        COLUMN_TO_NAME.getName()
                                )
                        ),
                        c.getString(
                                c.getColumnIndex(
                                        COLUMN_TO_LON.getName()
                                )
                        ),
                        c.getString(
                                c.getColumnIndex(
                                        COLUMN_TO_LAT.getName()
                                )
                        )
                ));

                m.setLine(c.getString(
                        c.getColumnIndex(
                                COLUMN_LINE.getName()
                        )
                ));
                m.setDate(c.getString(
                        c.getColumnIndex(
                                COLUMN_DATE.getName()
                        )
                ));
                m.setTime(c.getString(
                        c.getColumnIndex(
                                COLUMN_TIME.getName()
                        )
                ));
                m.setDirection(c.getInt(
                        c.getColumnIndex(
                                COLUMN_DIRECTION.getName()
                        )
                ));

                String searchSpecification = c.getString(
                        c.getColumnIndex(
                                COLUMN_SEARCH_SPECIFICATION.getName()
                        )
                );
                // Empty or NULL JSON is skipped rather than parsed, leaving the Monitor's own
                // default for that field.
                if(searchSpecification != null && !searchSpecification.isEmpty()){
                    // Uses the same @Expose-only Gson setup as getValues, so only the fields
                    // written there are read back.
                    m.setSearchSpecification(
                            new GsonBuilder()
                                    .excludeFieldsWithoutExposeAnnotation()
                                    .create()
                                    .fromJson(
                                            searchSpecification,
                                            TripSearchSpecification.class)
                    );
                }

                String suggestionSpecification = c.getString(
                        c.getColumnIndex(
                                COLUMN_SUGGESTION_SPECIFICATION.getName()
                        )
                );
                if(suggestionSpecification != null && !suggestionSpecification.isEmpty()){
                    m.setSuggestionSpecification(
                            new GsonBuilder()
                                    .excludeFieldsWithoutExposeAnnotation()
                                    .create()
                                    .fromJson(
                                            suggestionSpecification,
                                            TripSpecification.class)
                    );
                }

                String trip = c.getString(
                        c.getColumnIndex(
                                COLUMN_TRIP.getName()
                        )
                );
                if(trip != null && !trip.isEmpty()){
                    m.setTrip(
                            new GsonBuilder()
                                    .excludeFieldsWithoutExposeAnnotation()
                                    .create()
                                    .fromJson(
                                            trip,
                                            Trip.class)
                    );
                }

                monitors.add(m);
            }

            // Closed only after the loop because every field is read from the live cursor row.
            c.close();
            return monitors;
        } else {
            if(c != null){
                c.close();
            }
            return new ArrayList<>();
        }
    }

    @Override
    public Monitor readSingle(String where, String[] selectionArgs, SQLiteOpenHelper helper) {
        // Reuses the list read and keeps its first element, the first row the query returns in no
        // order set here; returns null when nothing matches.
        List<Monitor> m = read(
                where,
                selectionArgs,
                helper
        );

        if(m.size() > 0){
            return m.get(0);
        }else{
            return null;
        }
    }

    /**
     * Builds the row shared by write and update; _id is never included, so inserts get a new key
     * and updates never change it.
     */
    private ContentValues getValues(Monitor data) {
        ContentValues values = new ContentValues();

        values.put(
                COLUMN_TOKEN.getName(),
                data.getToken()
        );
        values.put(
                COLUMN_SERVER_ID.getName(),
                data.getServerId()
        );
        // Enum values go in through toString, which read reverses with an upper-cased valueOf.
        values.put(
                COLUMN_TYPE.getName(),
                data.getType().toString()
        );
        values.put(
                COLUMN_RECURRENCE.getName(),
                data.getRecurrence().toString()
        );
        values.put(
                COLUMN_INTERVAL.getName(),
                data.getInterval()
        );
        values.put(
                COLUMN_KIND.getName(),
                data.getKind().toString()
        );
        values.put(
                COLUMN_SEASON.getName(),
                data.getSeason().toString()
        );
        values.put(
                COLUMN_ENABLED.getName(),
                data.isEnabled() ? 1 : 0
        );
        // Dereferences getFrom and getTo directly, so both sites must be set before a Monitor is
        // written or updated.
        values.put(
                COLUMN_FROM_ID.getName(),
                data.getFrom().getId()
        );
        values.put(
                COLUMN_FROM_NAME.getName(),
                data.getFrom().getName()
        );
        values.put(
                COLUMN_FROM_LAT.getName(),
                data.getFrom().getLat()
        );
        values.put(
                COLUMN_FROM_LON.getName(),
                data.getFrom().getLon()
        );
        values.put(
                COLUMN_TO_ID.getName(),
                data.getTo().getId()
        );
        values.put(
                COLUMN_TO_NAME.getName(),
                data.getTo().getName()
        );
        values.put(
                COLUMN_TO_LAT.getName(),
                data.getTo().getLat()
        );
        values.put(
                COLUMN_TO_LON.getName(),
                data.getTo().getLon()
        );
        values.put(
                COLUMN_LINE.getName(),
                data.getLine()
        );
        values.put(
                COLUMN_DATE.getName(),
                data.getDate()
        );
        values.put(
                COLUMN_TIME.getName(),
                data.getTime()
        );
        values.put(
                COLUMN_DIRECTION.getName(),
                data.getDirection()
        );
        // One Gson instance serves all three JSON columns; excludeFieldsWithoutExposeAnnotation
        // writes only fields marked @Expose.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        TripSearchSpecification searchSpecification = data.getSearchSpecification();
        // A null object adds no key, so an insert leaves the column NULL and an update leaves the
        // stored JSON as it was.
        if(searchSpecification != null){
            values.put(
                    COLUMN_SEARCH_SPECIFICATION.getName(),
                    gson.toJson(searchSpecification)
            );
        }
        TripSpecification suggestionSpecification = data.getSuggestionSpecification();
        if(suggestionSpecification != null){
            values.put(
                    COLUMN_SUGGESTION_SPECIFICATION.getName(),
                    gson.toJson(suggestionSpecification)
            );
        }
        Trip trip = data.getTrip();
        if(trip != null){
            values.put(
                    COLUMN_TRIP.getName(),
                    gson.toJson(trip)
            );
        }

        return values;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
