/*
 * Opens and versions the app's SQLite file and reads and writes several of its tables directly.
 * onCreate drops and rebuilds every table, both those listed by Database.tables() and the five
 * whose SQL is defined here, while onUpgrade runs a chain of one-step migrations from the stored
 * version up to the newest step. Stops are upserted into a table named by the caller, matched by
 * identifier or by name, area and type, with a use counter and a last-used time, and removing a
 * favorite only sets a deleted flag. Traffic events are replaced as a whole set inside one
 * transaction and read back into TrafficEvent objects. Reminder cleanup runs on an AsyncTask.
 */
package com.talridor.resistockholm.resistockholm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talridor.resistockholm.resistockholm.backend.model.trafficstatus.TrafficEvent;
import com.talridor.resistockholm.resistockholm.commonmodel.FavoriteStop;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every public method opens the database on demand through getReadableDatabase or
 * getWritableDatabase, so the constructor is the only setup call needed.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * storeStop and getIdForStop take the table name as a parameter, so any table passed to them
     * must have these stop columns, as favoritestops does.
     */
    public static final String COLUMN_STOP_AREA = "area";
    public static final String COLUMN_STOP_IDENTIFIER = "identifier";
    /**
     * _id is the autoincrement key that getIdForStop returns and then uses to target its frequency
     * update.
     */
    public static final String COLUMN_STOP_ID = "_id";
    public static final String COLUMN_STOP_NAME = "name";
    public static final String COLUMN_STOP_TYPE = "type";
    /**
     * frequency starts at 0 on insert and goes up by one each time getIdForStop runs with
     * updateFrequency set.
     */
    public static final String COLUMN_STOP_FREQUENCY = "frequency";
    public static final String COLUMN_STOP_LONGITUDE = "longitude";
    public static final String COLUMN_STOP_LATITUDE = "latitude";
    /**
     * deleted holds the soft-delete flag, written from Stop.isDeleted() and compared with 0 when
     * deleted rows are excluded.
     */
    public static final String COLUMN_STOP_DELETED = "deleted";
    /**
     * timelastused holds System.currentTimeMillis() from the last recorded use and orders
     * getAllFavoriteStops newest first.
     */
    public static final String COLUMN_STOP_LAST_USED = "timelastused";

    // TICKETS
    public static final String COLUMN_TICKET_ORDER_ID = "orderId";
    public static final String COLUMN_TICKET_DELIVERYREPORT_ID = "deliveryReportId";
    public static final String COLUMN_TICKET_PRICE = "priceInCents";
    public static final String COLUMN_TICKET_TAX = "taxInCents";
    public static final String COLUMN_TICKET_DESCRIPTION = "ticketDescription";
    public static final String COLUMN_TICKET_VALID_FROM_UTC = "validFromUtc";
    public static final String COLUMN_TICKET_VALID_TO_UTC = "validToUtc";
    public static final String COLUMN_TICKET_VALID_FROM = "validFrom";
    public static final String COLUMN_TICKET_VALID_TO = "validTo";
    public static final String COLUMN_TICKET_CODE = "ticketCode";
    public static final String COLUMN_TICKET_CODE_NUMBER = "mCodeNumber";
    public static final String COLUMN_TICKET_TARIFF = "ticketTariff";
    public static final String COLUMN_TICKET_ZONE = "ticketZone";
    public static final String COLUMN_TICKET_DELAY = "ticketDelayInSecounds";
    /**
     * The column named "loading" is declared integer not null in the tickets table, so every
     * inserted ticket row must supply a value for it.
     */
    public static final String COLUMN_TICKET_ACTIVE = "loading";
    public static final String COLUMN_TICKET_SUCCESS = "success";
    public static final String COLUMN_TICKET_CODE_MATRIX = "mCodeMatrix";
    public static final String COLUMN_TICKET_TRANSACTION_ID = "mTransactionId";
    public static final String COLUMN_TICKET_ID = "_id";

    // TICKET OFFERINGS
    public static final String COLUMN_OFFERING_ID = "_id";
    public static final String COLUMN_OFFERING_IDENTIFIER = "identifier";
    public static final String COLUMN_OFFERING_TARIFF = "tariff";
    public static final String COLUMN_OFFERING_ZONE = "zone";
    public static final String COLUMN_OFFERING_PRICE = "price";
    public static final String COLUMN_OFFERING_VALIDITY_TIME = "validityTimeInMinutes";

    /**
     * Kept private, so these rows reach other code only through the methods of this class or the
     * raw cursor from getTrafficEvents.
     */
    private static final String COLUMN_TRAFFICEVENT_ID = "_id";
    /**
     * lastupdated stores TrafficEvent.getTime() and is the value that markMessagesAsRead compares
     * against.
     */
    private static final String COLUMN_TRAFFICEVENT_TIME = "lastupdated";
    private static final String COLUMN_TRAFFICEVENT_EVENTINFOURL = "eventinfourl";
    private static final String COLUMN_TRAFFICEVENT_EVENTID = "eventid";
    private static final String COLUMN_TRAFFICEVENT_STATUS = "status";
    private static final String COLUMN_TRAFFICEVENT_TRANSPORTATION = "transportation";
    private static final String COLUMN_TRAFFICEVENT_TRAFFICLINE = "trafficline";
    private static final String COLUMN_TRAFFICEVENT_SORTINDEX = "sortindex";
    private static final String COLUMN_TRAFFICEVENT_MESSAGE = "message";
    private static final String COLUMN_TRAFFICEVENT_EXPANDED = "expanded";
    private static final String COLUMN_TRAFFICEVENT_PLANNED = "planned";
    /**
     * new is an integer flag written from isNewAsInt() and cleared to 0 by markMessagesAsRead.
     */
    private static final String COLUMN_TRAFFICEVENT_NEW = "new";

    /**
     * TABLE_DEVIATIONS_CREATE concatenates these names, and no upgrade step recreates the
     * deviations table, so renaming a constant changes the column only in newly created databases.
     */
    private static final String COLUMN_DEVIATION_ID = "_id";
    private static final String COLUMN_DEVIATION_SCOPEELEMENTS = "scopeelements";
    private static final String COLUMN_DEVIATION_MOBILELINK = "mobilelink";
    private static final String COLUMN_DEVIATION_LINK = "link";
    private static final String COLUMN_DEVIATION_LINE = "line";
    private static final String COLUMN_DEVIATION_SORTORDER = "sortorder";
    private static final String COLUMN_DEVIATION_HEADER = "header";
    private static final String COLUMN_DEVIATION_DMVERSIONNUMBER = "dmversionumber";
    private static final String COLUMN_DEVIATION_DEVCASEGID = "devcasegid";
    private static final String COLUMN_DEVIATION_CREATED = "created";
    private static final String COLUMN_DEVIATION_SCOPE = "scope";
    private static final String COLUMN_DEVIATION_DETAILS = "details";
    private static final String COLUMN_DEVIATION_MAINNEWS = "mainnews";


    /**
     * These names are shared by onCreate's DROP statements and by the query, update and delete
     * calls below.
     */
    private static final String TABLE_TRAFFICEVENTS = "trafficevents";
    private static final String TABLE_DEVIATIONS = "deviations";
    private static final String TABLE_TICKET_OFFERINGS = "ticketofferings";

    /**
     * Column names are written as literals here instead of through the COLUMN_TRAFFICEVENT_*
     * constants, so renaming a column means changing both places.
     */
    private static final String TABLE_TRAFFICEVENTS_CREATE =
            "create table trafficevents(" +
                    "_id integer primary key autoincrement, " +
                    "eventid text, " +
                    "message text, " +
                    "expanded text, " +
                    "planned text, " +
                    "sortindex integer, " +
                    "trafficline text, " +
                    "eventinfourl text, " +
                    "transportation text, " +
                    "new integer, " +
                    "lastupdated integer, " +
                    "status text );";

    /**
     * line is the only integer column; every other deviation column is text.
     */
    private static final String TABLE_DEVIATIONS_CREATE =
            "create table deviations(" +
                    COLUMN_DEVIATION_ID + " integer primary key autoincrement, " +
                    COLUMN_DEVIATION_CREATED + " text, " +
                    COLUMN_DEVIATION_DETAILS + " text, " +
                    COLUMN_DEVIATION_DEVCASEGID + " text, " +
                    COLUMN_DEVIATION_DMVERSIONNUMBER + " text, " +
                    COLUMN_DEVIATION_HEADER + " text, " +
                    COLUMN_DEVIATION_LINE + " integer, " +
                    COLUMN_DEVIATION_LINK + " text, " +
                    COLUMN_DEVIATION_MAINNEWS + " text, " +
                    COLUMN_DEVIATION_MOBILELINK + " text, " +
                    COLUMN_DEVIATION_SCOPE + " text, " +
                    COLUMN_DEVIATION_SCOPEELEMENTS + " text, " +
                    COLUMN_DEVIATION_SORTORDER + " text " +
                    " );";

    /**
     * The if not exists clause lets upgradeFrom1To2 run this even when the table is already there.
     */
    private static final String TABLE_TICKET_OFFERINGS_CREATE =
            "create table if not exists " +
                    TABLE_TICKET_OFFERINGS +
                    "(" +
                    COLUMN_OFFERING_ID + " integer primary key autoincrement, " +
                    COLUMN_OFFERING_IDENTIFIER + " text not null, " +
                    COLUMN_OFFERING_ZONE + " text not null, " +
                    COLUMN_OFFERING_TARIFF + " text not null, " +
                    COLUMN_OFFERING_PRICE + " integer not null, " +
                    COLUMN_OFFERING_VALIDITY_TIME + " integer not null " +
                    ");";

    /**
     * Public so that callers can pass it as the tableName argument of storeStop.
     */
    public static final String TABLE_FAVORITE_STOPS = "favoritestops";
    /**
     * Unlike the ticket tables this has no if not exists clause, so running it again fails unless
     * the table was dropped first, as onCreate does.
     */
    private static final String TABLE_FAVORITE_STOPS_CREATE =
            "create table " +
                    TABLE_FAVORITE_STOPS +
                    "(" +
                    "_id integer primary key autoincrement, " +
                    COLUMN_STOP_IDENTIFIER + " integer, " +
                    COLUMN_STOP_NAME + " text not null, " +
                    COLUMN_STOP_AREA + " text, " +
                    COLUMN_STOP_TYPE + " integer, " +
                    COLUMN_STOP_FREQUENCY + " integer," +
                    COLUMN_STOP_LONGITUDE + " text, " +
                    COLUMN_STOP_LATITUDE + " text," +
                    COLUMN_STOP_LAST_USED + " integer, " +
                    COLUMN_STOP_DELETED + " integer " +
                    " );";


    private static final String TABLE_TICKETS = "tickets";
    /**
     * The UNIQUE constraint on orderId with ON CONFLICT IGNORE turns a second insert with an
     * existing orderId into a silent no-op that keeps the first row.
     */
    private static final String TABLE_TICKETS_CREATE =
            "create table if not exists " +
                    TABLE_TICKETS +
                    "(" +
                    COLUMN_TICKET_ID + " integer primary key autoincrement, " +
                    COLUMN_TICKET_VALID_TO_UTC + " text not null, " +
                    COLUMN_TICKET_ORDER_ID + " text not null, " +
                    COLUMN_TICKET_PRICE + " text not null, " +
                    COLUMN_TICKET_TAX + " text not null, " +
                    COLUMN_TICKET_VALID_FROM_UTC + " text not null, " +
                    COLUMN_TICKET_TRANSACTION_ID + " text not null, " +
                    COLUMN_TICKET_DELIVERYREPORT_ID + " text, " +
                    COLUMN_TICKET_TARIFF + " text not null, " +
                    COLUMN_TICKET_VALID_FROM + " text not null, " +
                    COLUMN_TICKET_CODE_NUMBER + " text not null, " +
                    COLUMN_TICKET_SUCCESS + " text, " +
                    COLUMN_TICKET_ZONE + " text not null, " +
                    COLUMN_TICKET_DELAY + " text, " +
                    COLUMN_TICKET_DESCRIPTION + " text not null, " +
                    COLUMN_TICKET_CODE_MATRIX + " text not null, " +
                    COLUMN_TICKET_CODE + " text not null, " +
                    COLUMN_TICKET_VALID_TO + " text not null, " +
                    COLUMN_TICKET_ACTIVE + " integer not null, " +
                    "UNIQUE (" + COLUMN_TICKET_ORDER_ID + ") ON CONFLICT IGNORE " +
                    ");";


    private static final String LOG_TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "resisthlm.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each increase
     * needs a matching upgrade method and a case added at the end of the switch.
     */
    private static final int DATABASE_VERSION = 18;

    /**
     * The file is created or upgraded on the first getReadableDatabase or getWritableDatabase
     * call, not here.
     */
    public DatabaseHelper(Context c) {
        super(c, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Runs only when no database file exists yet and builds the current schema directly, so new
     * installs never run any of the upgrade steps.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping each table before creating it clears any leftover table of the same name, so
        // the creation SQL needs no if not exists clause.
        for (DatabaseTable table : Database.tables()) {
            db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
            db.execSQL(table.getTableCreationSQL());
        }

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE_STOPS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRAFFICEVENTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVIATIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TICKET_OFFERINGS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TICKETS);

        // The drops above run before these creates, so a name also returned by Database.tables()
        // would end up with this class's definition.
        db.execSQL(TABLE_FAVORITE_STOPS_CREATE);
        db.execSQL(TABLE_TRAFFICEVENTS_CREATE);
        db.execSQL(TABLE_DEVIATIONS_CREATE);
        db.execSQL(TABLE_TICKET_OFFERINGS_CREATE);
        db.execSQL(TABLE_TICKETS_CREATE);
    }

    /**
     * The cases have no break, so control falls through from the step matching oldVersion to the
     * last one. With oldVersion 15 it runs 15to16, 16to17 and 17to18 in that order, and the chain
     * ends at 17to18 whatever newVersion is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                upgradeFrom1To2(db);
            case 2:
                upgradeFrom2to3(db);
            case 3:
                upgradeFrom3to4(db);
            case 4:
                upgradeFrom4to5(db);
            case 5:
                upgradeFrom5to6(db);
            case 6:
                upgradeFrom6to7(db);
            case 7:
                upgradeFrom7to8(db);
            case 8:
                upgradeFrom8to9(db);
            case 9:
                upgradeFrom9to10(db);
            case 10:
                upgradeFrom10to11(db);
            case 11:
                upgradeFrom11to12(db);
            case 12:
                upgradeFrom12to13(db);
            case 13:
                upgradeFrom13to14(db);
            case 14:
                upgradeFrom14to15(db);
            case 15:
                upgradeFrom15to16(db);
            case 16:
                upgradeFrom16to17(db);
            case 17:
                upgradeFrom17to18(db);
        }
    }

    /**
     * Both ticket creation statements use if not exists, so this step succeeds whether or not the
     * tables already exist.
     */
    private void upgradeFrom1To2(final SQLiteDatabase db) {
        db.execSQL(TABLE_TICKET_OFFERINGS_CREATE);
        db.execSQL(TABLE_TICKETS_CREATE);
    }

    /**
     * screensettings is created from raw SQL here and has no name constant in this class.
     */
    private void upgradeFrom2to3(final SQLiteDatabase db) {
        db.execSQL("create table screensettings(_id integer primary key autoincrement, screenName text, settingKey integer,settingValue text);");
    }

    /**
     * These ALTERs are not inside a try, so an SQLiteException from any of them propagates out of
     * onUpgrade and the later steps do not run.
     */
    private void upgradeFrom3to4(final SQLiteDatabase db) {
        db.execSQL("alter table recenttrips add originPk integer");
        db.execSQL("alter table recenttrips add destinationPk integer");
        db.execSQL("alter table recenttrips add viaPk integer");
        db.execSQL("alter table tripstate add originPk integer");
        db.execSQL("alter table tripstate add destinationPk integer");
        db.execSQL("alter table tripstate add viaPk integer");
    }

    /**
     * The catch lets the chain go on, but after the first failed ALTER the remaining ALTERs in the
     * same try block are skipped.
     */
    private void upgradeFrom4to5(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table favoritetrips add originPk integer");
            db.execSQL("alter table favoritetrips add destinationPk integer");
            db.execSQL("alter table favoritetrips add viaPk integer");
        } catch (SQLiteException e) {
            // they already exist, or that it couldn't alter the table for some other reason
        }
    }

    /**
     * The SQL comes from the Database table object at run time, so this creates that table's
     * current definition rather than its version-6 form.
     */
    private void upgradeFrom5to6(final SQLiteDatabase db) {
        db.execSQL(Database.TRIP_MONITORS.getTableCreationSQL());
    }

    /**
     * The table creation sits outside the try, so only the reminders ALTERs are allowed to fail
     * quietly.
     */
    private void upgradeFrom6to7(final SQLiteDatabase db) {
        db.execSQL(Database.DETECTED_ACTIVITIES.getTableCreationSQL());
        try {
            db.execSQL("alter table reminders add tripStart integer");
            db.execSQL("alter table reminders add tripEnd integer");
        } catch (SQLiteException e) {
            // they already exist, or that it couldn't alter the table for some other reason
        }
    }

    private void upgradeFrom7to8(final SQLiteDatabase db) {
        // delete all reminders
        db.delete("reminders", null, null);
    }

    /**
     * The empty catch ignores a failed ALTER, and the upgrade goes on with the next step.
     */
    private void upgradeFrom8to9(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table reminders add alarm integer");
        } catch (SQLiteException e) {
        }
    }

    private void upgradeFrom9to10(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table reminders add legs text");
        } catch (SQLiteException e) {
        }
    }

    private void upgradeFrom10to11(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table reminders add doWatch integer");
        } catch (SQLiteException e) {
        }
    }

    /**
     * Any Exception is caught here, not only SQLiteException, and its stack trace is printed
     * before the chain continues.
     */
    private void upgradeFrom11to12(final SQLiteDatabase db) {
        try {
            db.execSQL(Database.DEVIATION_SEARCHES.getTableCreationSQL());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each ALTER has its own try, so a failure on one table still lets the other two tables gain
     * walkdistmax.
     */
    private void upgradeFrom12to13(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table recenttrips add walkdistmax integer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("alter table favoritetrips add walkdistmax integer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("alter table tripstate add walkdistmax integer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The query in deleteDeadRemindersTask reads reminders.monitorScheduleFk, the column this step
     * adds, and the two statements are attempted independently.
     */
    private void upgradeFrom13to14(final SQLiteDatabase db) {
        try {
            db.execSQL(Database.TRIP_MONITOR_SCHEDULES.getTableCreationSQL());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("alter table reminders add monitorScheduleFk integer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves trip monitors whose alarmDate is later than now into the trip alarms table. All of
     * them are written before any is deleted, so an exception while writing leaves the originals
     * in place.
     */
    private void upgradeFrom14to15(final SQLiteDatabase db) {
        try {
            db.execSQL(Database.TRIP_ALARMS.getTableCreationSQL());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Now is passed as a string of epoch milliseconds, and monitors at or before that time
        // stay where they are. The database being upgraded is handed to read, write and delete
        // rather than opened again.
        final List<TripMonitor> tripMonitors = Database.TRIP_MONITORS.read("alarmDate > ?", new String[]{Calendar.getInstance().getTimeInMillis() + ""}, db);
        // A null result skips the move entirely.
        if (tripMonitors != null) {
            for (TripMonitor m : tripMonitors) {
                Database.TRIP_ALARMS.write(m, db);
            }
            for (TripMonitor m : tripMonitors) {
                Database.TRIP_MONITORS.delete(m, db);
            }
        }
    }

    /**
     * Creates the table from its current definition; a failure is printed and skipped.
     */
    private void upgradeFrom15to16(final SQLiteDatabase db) {
        try {
            db.execSQL(Database.STOP_MONITORS.getTableCreationSQL());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void upgradeFrom16to17(final SQLiteDatabase db) {
        try {
            db.execSQL(Database.MONITORS.getTableCreationSQL());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds interval to the monitors table that upgradeFrom16to17 creates; a failure is printed and
     * skipped.
     */
    private void upgradeFrom17to18(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table monitors add interval text");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the stop or updates its matching row and returns the row's _id, or -1 for a null
     * stop or a failed insert. Deleted rows are included in the lookup, so storing a stop that
     * matches a soft-deleted row updates that row and overwrites its deleted value from
     * stop.isDeleted().
     */
    public long storeStop(final String tableName, final Stop stop, final boolean updateLastUsed) {
        if (stop == null)
            return -1;

        ContentValues vals = new ContentValues();
        // Area, latitude and longitude are put only when they are non-null, so on update a null
        // leaves the stored value unchanged instead of clearing it.
        if (stop.getArea() != null)
            vals.put(COLUMN_STOP_AREA, stop.getArea());
        vals.put(COLUMN_STOP_NAME, stop.getName());
        vals.put(COLUMN_STOP_TYPE, stop.getType());
        vals.put(COLUMN_STOP_DELETED, stop.isDeleted());
        if (stop.getLatitude() != null)
            vals.put(COLUMN_STOP_LATITUDE, stop.getLatitude());
        if (stop.getLongitude() != null)
            vals.put(COLUMN_STOP_LONGITUDE, stop.getLongitude());

        if (updateLastUsed)
            vals.put(COLUMN_STOP_LAST_USED, System.currentTimeMillis());

        // When updateLastUsed is true this lookup also raises frequency by one, before the update
        // below writes vals.
        long id = getIdForStop(tableName, stop, updateLastUsed, true);
        if (id != -1) {
            // Update
            String whereClause;
            String[] whereArgs;
            // Uses the same matching rule as getIdForStop, so it updates the row the lookup found;
            // matching on name, area and type updates every row that matches.
            if (stop.hasIdentifier()) {
                whereClause = COLUMN_STOP_IDENTIFIER + "=?";
                whereArgs = new String[]{stop.getIdentifier()};
            } else {
                whereClause = COLUMN_STOP_NAME + "=? and ifnull(" + COLUMN_STOP_AREA + ", '')=? and " + COLUMN_STOP_TYPE + "=?";
                whereArgs = new String[]{stop.getName(), (stop.getArea() != null) ? stop.getArea() : "",
                        stop.getType()};
            }
            getWritableDatabase().update(tableName, vals, whereClause, whereArgs);
        } else {
            // Store
            vals.put(COLUMN_STOP_IDENTIFIER, stop.getIdentifier());
            // Identifier and frequency are set only on insert, so later updates never change them,
            // and a new row starts at frequency 0 even when updateLastUsed is set.
            vals.put(COLUMN_STOP_FREQUENCY, 0);
            long updatedAt = getWritableDatabase().insert(tableName, null, vals);
            return updatedAt;
        }

        return id;
    }


    /**
     * Returns the _id of the first matching row, or -1 when nothing matches or the query gives no
     * cursor. A stop with an identifier is matched on the identifier alone; otherwise on name,
     * area and type, with a NULL area compared as '', so a stop without an area matches rows whose
     * area is NULL or empty. When includeDeleted is false, deleted = 0 is added to the filter.
     */
    private int getIdForStop(final String tableName, final Stop stop, final boolean updateFrequency, final boolean includeDeleted) {
        final String[] columns = new String[]{
                COLUMN_STOP_IDENTIFIER,
                COLUMN_STOP_FREQUENCY,
                COLUMN_STOP_LAST_USED,
                COLUMN_STOP_ID,
                COLUMN_STOP_NAME
        };

        String whereClause;
        String[] whereArgs;
        if (stop.hasIdentifier()) {
            whereClause = COLUMN_STOP_IDENTIFIER + "=?";
            whereArgs = new String[]{stop.getIdentifier()};
        } else {
            whereClause = COLUMN_STOP_NAME + "=? and ifnull(" + COLUMN_STOP_AREA + ", '')=? and " + COLUMN_STOP_TYPE + "=?";
            whereArgs = new String[]{stop.getName(), (stop.getArea() != null) ? stop.getArea() : "",
                    stop.getType()};
        }
        if (!includeDeleted) {
            whereClause += " AND " + COLUMN_STOP_DELETED + " = 0";
        }
        Cursor cursor = getReadableDatabase().query(tableName, columns, whereClause, whereArgs, null, null, null);
        if (cursor == null)
            return -1;

        // With updateFrequency the cursor is closed before the write, and the row gets frequency +
        // 1 and a fresh last-used time; for example, a frequency of 4 becomes 5.
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(COLUMN_STOP_ID));
            if (updateFrequency) {
                cursor.isNull(cursor.getColumnIndex(COLUMN_STOP_FREQUENCY));
                int frequency = cursor.getInt(cursor.getColumnIndex(COLUMN_STOP_FREQUENCY));
                cursor.close();

                // Update
                ContentValues updateValues = new ContentValues();
                updateValues.put(COLUMN_STOP_FREQUENCY, frequency + 1);
                updateValues.put(COLUMN_STOP_LAST_USED, System.currentTimeMillis());
                // The update targets the found _id, so only the first matching row is counted even
                // when several rows match by name, area and type.
                getWritableDatabase().update(tableName, updateValues, COLUMN_STOP_ID + "=" + id, null);

                return id;
            }

            cursor.close();
            return id;
        }

        cursor.close();
        return -1;
    }

    /**
     * Deleted rows count as absent here, and no frequency or time is changed.
     */
    public boolean doesFavoriteStopExist(final Stop stop) {
        return getIdForStop(DatabaseHelper.TABLE_FAVORITE_STOPS, stop, false, false) != -1;
    }

    /**
     * Soft delete: a non-empty identifier is required so that storeStop matches on it. The call
     * also raises frequency and last-used time, and it inserts an already-deleted row if no match
     * exists.
     */
    public void deleteFavorite(final Stop stop) {
        if (stop == null || TextUtils.isEmpty(stop.getIdentifier()))
            return;

        stop.setDeleted(true);
        storeStop(DatabaseHelper.TABLE_FAVORITE_STOPS, stop, true);
    }

    /**
     * Returns at once; the deletion runs on the AsyncTask's background thread.
     */
    public void deleteDeadReminders() {
        new deleteDeadRemindersTask().execute("");
    }

    /**
     * Returns an empty list, never null, when context is null, the cursor is null or the table is
     * empty; context is not used otherwise.
     */
    public List<TrafficEvent> getTrafficEventList(final Context context) {
        final List<TrafficEvent> events = new ArrayList<>();
        if (context == null)
            return events;
        final Cursor cursor = getTrafficEvents(context);
        if (cursor != null) {
            // The count check keeps the do-while loop from reading a row from an empty cursor.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // sortindex is an integer column read here with getString, which returns its
                    // text form.
                    TrafficEvent event = new TrafficEvent(
                            cursor.getString(cursor.getColumnIndex(COLUMN_TRAFFICEVENT_EVENTID)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_TRAFFICEVENT_MESSAGE)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_TRAFFICEVENT_EXPANDED)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_TRAFFICEVENT_PLANNED)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_TRAFFICEVENT_SORTINDEX)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_TRAFFICEVENT_TRAFFICLINE)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_TRAFFICEVENT_EVENTINFOURL)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_TRAFFICEVENT_STATUS))
                    );
                    event.setIsNew(cursor.getInt(cursor.getColumnIndex(COLUMN_TRAFFICEVENT_NEW)));
                    event.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_TRAFFICEVENT_TIME)));
                    events.add(event);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return events;
    }

    /**
     * Returns every row with no sort order applied, and the caller owns the cursor and must close
     * it; context is not used.
     */
    public Cursor getTrafficEvents(final Context context) {
        return getReadableDatabase().query(TABLE_TRAFFICEVENTS, null, null, null, null, null, null);
    }

    /**
     * Clears the new flag on events whose lastupdated is strictly less than time. With time 1000,
     * a row at 999 is marked read and a row at 1000 stays new.
     */
    public void markMessagesAsRead(final long time, final Context context) {
        if (context == null)
            return;

        final String where = COLUMN_TRAFFICEVENT_TIME + " < " + time;
        ContentValues vals = new ContentValues();
        vals.put(COLUMN_TRAFFICEVENT_NEW, 0);
        getWritableDatabase().update(DatabaseHelper.TABLE_TRAFFICEVENTS, vals, where, null);
    }


    /**
     * A null or empty list returns without touching the table, so existing events survive an empty
     * fetch. Otherwise the table is emptied and refilled in one transaction. endTransaction in the
     * finally block commits only if setTransactionSuccessful was reached, so an exception leaves
     * the old rows in place.
     */
    public void updateTrafficEvents(final List<TrafficEvent> trafficEvents, final Context context) {
        if (trafficEvents == null || context == null || trafficEvents.size() == 0)
            return;

        final SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransactionNonExclusive();
            db.delete(TABLE_TRAFFICEVENTS, null, null);
            for (final TrafficEvent event : trafficEvents) {
                ContentValues vals = new ContentValues();
                vals.put(COLUMN_TRAFFICEVENT_EVENTID, event.getEventId());
                vals.put(COLUMN_TRAFFICEVENT_EVENTINFOURL, event.getEventInfoUrl());
                vals.put(COLUMN_TRAFFICEVENT_EXPANDED, event.getExpanded());
                vals.put(COLUMN_TRAFFICEVENT_MESSAGE, event.getMessage());
                vals.put(COLUMN_TRAFFICEVENT_NEW, event.isNewAsInt());
                vals.put(COLUMN_TRAFFICEVENT_PLANNED, event.getPlanned());
                vals.put(COLUMN_TRAFFICEVENT_SORTINDEX, event.getSortIndex());
                vals.put(COLUMN_TRAFFICEVENT_STATUS, event.getStatus());
                vals.put(COLUMN_TRAFFICEVENT_TRAFFICLINE, event.getTrafficLine());
                vals.put(COLUMN_TRAFFICEVENT_TRANSPORTATION, event.getType());
                vals.put(COLUMN_TRAFFICEVENT_TIME, event.getTime());
                db.insert(DatabaseHelper.TABLE_TRAFFICEVENTS, null, vals);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Takes the 100 most recently used rows first and filters them by type in Java afterwards, so
     * fewer than 100 stops can come back even when more of that type exist. Type "255" keeps every
     * row, "via" keeps rows of type 1, and any other value keeps rows whose type equals it as
     * text; for example, "2" matches type 2. That last case needs a non-null type. Returns null
     * only when the query gives no cursor.
     */
    public List<FavoriteStop> getAllFavoriteStops(final String type, final boolean getDeleted) {
        String whereClause = null;
        if (!getDeleted) {
            whereClause = COLUMN_STOP_DELETED + " = 0";
        }
        // Rows with deleted set are filtered out in SQL unless getDeleted is true.
        final Cursor cursor = getReadableDatabase().query(TABLE_FAVORITE_STOPS, null, whereClause, null, null, null, COLUMN_STOP_LAST_USED + " DESC", "100");
        final ArrayList<FavoriteStop> deviationsList = new ArrayList<>();
        if (cursor == null)
            return null;

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                final int stopType = cursor.getInt(cursor.getColumnIndex(COLUMN_STOP_TYPE));
                if ("255".equals(type)) {
                    final FavoriteStop favoriteStop = new FavoriteStop(cursor);
                    deviationsList.add(favoriteStop);
                } else if ("via".equals(type)) {
                    // If we search for "via" stops, stop belongs to start on type 1(For now).
                    if (stopType == 1) {
                        final FavoriteStop favoriteStop = new FavoriteStop(cursor);
                        deviationsList.add(favoriteStop);
                    }
                } else {
                    if (type.equals(String.valueOf(stopType))) {
                        final FavoriteStop favoriteStop = new FavoriteStop(cursor);
                        deviationsList.add(favoriteStop);
                    }
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return deviationsList;
    }

    /**
     * Queries all traffic events on a background thread and keeps the cursor for getCursor, which
     * returns null until doInBackground has run.
     */
    private class GetTrafficEventsTask extends AsyncTask<String, Cursor, Cursor> {

        private Cursor cursor;

        @Override
        protected Cursor doInBackground(String... params) {
            cursor = getReadableDatabase().query(TABLE_TRAFFICEVENTS, null, null, null, null, null, null);
            return cursor;
        }

        @Override
        protected void onPostExecute(final Cursor cursor) {
            // Stores the same cursor that doInBackground returned, this time on the main thread.
            this.cursor = cursor;
        }

        public Cursor getCursor() {
            return cursor;
        }
    }

    /**
     * Runs the reminder cleanup away from the calling thread; the String parameter and the result
     * are not used.
     */
    private class deleteDeadRemindersTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Deletes reminders that point at a schedule (monitorScheduleFk is not -1) whose
            // tripmonitorschedules row no longer exists. A reminder with fk 7 and no schedule with
            // _id 7 is deleted, while rows with fk -1 are always kept.
            getWritableDatabase().execSQL("DELETE FROM reminders WHERE monitorScheduleFk!=-1 AND (SELECT COUNT(*) FROM tripmonitorschedules WHERE tripmonitorschedules._id=reminders.monitorScheduleFk)=0;");
            return null;
        }
    }
}
