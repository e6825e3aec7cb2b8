/*
 * Stores trip monitor schedules in an SQLite table, turning each schedule into a row and back.
 * Writes go through getValues, which flattens the schedule's embedded trip monitor, repeat flags
 * and paused state into columns. Reads go through getSchedules, which rebuilds schedules row by
 * row with TripMonitorSchedule.fromDb. update and exists do not query by id: they load every row
 * and compare each with the given schedule through matches(). The nested Connection runs lookups
 * by id on the DatabaseThread and hands results to a listener.
 */
package com.talridor.resistockholm.resistockholm.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitorSchedule;
import com.talridor.resistockholm.resistockholm.database.DatabaseTable;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

import java.util.ArrayList;
import java.util.List;

public class TripMonitorSchedules implements DatabaseTable<TripMonitorSchedule> {

	/**
	 * Row ids come from the autoincrement _id column that getTableCreationSQL defines.
	 */
	public static final String TABLE_NAME = "tripmonitorschedules";

	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_SEARCH_SPECIFICATION = "searchSpecification";
	private static final String COLUMN_SUGGESTION_SPECIFICATION = "suggestionSpecification";
	private static final String COLUMN_TRIP = "trip";
	private static final String COLUMN_TRIP_START = "tripStart";
    private static final String COLUMN_TRIP_END = "tripEnd";
    private static final String COLUMN_LEGS = "legs";
	private static final String COLUMN_REPEAT_FLAGS = "repeatflags";
	private static final String COLUMN_PAUSED = "paused";
	
	@Override
	public long write(TripMonitorSchedule schedule, SQLiteOpenHelper db) {
		// No duplicate check is made, so the same schedule can be inserted twice.
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		return db.getWritableDatabase().insert(TABLE_NAME, null, getValues(schedule));
	}

	@Override
	public void update(TripMonitorSchedule schedule, SQLiteOpenHelper db) {
		// Reads the whole table with no where clause, because a match is decided in Java by
		// matches() and not by a column value.
		final Cursor c = db.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);

		if (c != null) {
			if (c.getCount() >= 1)
				for (TripMonitorSchedule s : getSchedules(c))
					if (s.matches(schedule)) {
						// getSchedules has already copied every row into a list, so closing the
						// cursor here does not stop the loop from going through the rest of that
						// list.
						c.close();
						// Each stored row that matches is overwritten with the new values, keyed
						// by the stored row's id rather than the argument's id.
						db.getWritableDatabase().update(TABLE_NAME, getValues(schedule), COLUMN_ID + "=?", new String[] {s.getId() + ""});
					}
			c.close();
			
		}
	}
	
	@Override
	public void delete(TripMonitorSchedule schedule, SQLiteOpenHelper db) {
		// Removes the row whose _id equals the schedule's id. A schedule that was never written
		// has no row with that id, so nothing is deleted.
		db.getReadableDatabase().delete(TABLE_NAME, COLUMN_ID + "=?", new String[] { schedule.getId() + "" });
	}

	@Override
	public int delete(String whereClause, String[] whereArgs, SQLiteOpenHelper db) {
		return db.getReadableDatabase().delete(TABLE_NAME, whereClause, whereArgs);
	}
	
	@Override
	public boolean exists(TripMonitorSchedule schedule, SQLiteOpenHelper db) {
		// Like update, this scans every row and compares in memory, so its cost grows with the
		// table size.
		final Cursor c = db.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);

		if (c != null) {
			if (c.getCount() >= 1)
				for (TripMonitorSchedule s : getSchedules(c))
					if (s.matches(schedule)) {
						c.close();
						return true;
					}
			c.close();
		}

		return false;
	}

	@Override
	public List<TripMonitorSchedule> read(String whereClause, String[] whereArgs, SQLiteOpenHelper db) {
		final Cursor c = db.getReadableDatabase().query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
		if (c != null) {
			final List<TripMonitorSchedule> schedules = getSchedules(c);
			c.close();
			return schedules;
		} else
			return new ArrayList<>();
	}

	@Override
	public TripMonitorSchedule readSingle(String whereClause, String[] whereArgs, SQLiteOpenHelper db) {
		// No ORDER BY is given, so when several rows match, which one comes first depends on
		// SQLite.
		final Cursor c = db.getReadableDatabase().query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
		if (c != null) {
			final List<TripMonitorSchedule> schedules = getSchedules(c);
			c.close();
			if (schedules.size() > 0)
				return schedules.get(0);
			else
				return null;
		} else
			return null;
	}
	
	/**
	 * Expects a cursor that is still before its first row, because moveToNext is used to reach
	 * each row. Column indexes are looked up by name, so the order in which the query returns
	 * columns does not matter.
	 */
	private List<TripMonitorSchedule> getSchedules(Cursor cursor) {
		List<TripMonitorSchedule> schedules = new ArrayList<>(cursor.getCount());
		
		while (cursor.moveToNext()) {
			final long id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
			
			final String searchJson = cursor.getString(cursor.getColumnIndex(COLUMN_SEARCH_SPECIFICATION));
			final String suggestionJson = cursor.getString(cursor.getColumnIndex(COLUMN_SUGGESTION_SPECIFICATION));
			
			String tripJson = cursor.getString(cursor.getColumnIndex(COLUMN_TRIP));

            long tripStart = cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_START));
            long tripEnd = cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_END));
            String legsJson = cursor.getString(cursor.getColumnIndex(COLUMN_LEGS));

            int repeatFlags = cursor.getInt(cursor.getColumnIndex(COLUMN_REPEAT_FLAGS));
            // getValues stores paused as 1 or 0, so only 1 reads back as true.
            boolean paused = cursor.getInt(cursor.getColumnIndex(COLUMN_PAUSED)) == 1;
			
			schedules.add(TripMonitorSchedule.fromDb(id, searchJson, suggestionJson, tripJson, tripStart, tripEnd, legsJson, repeatFlags, paused));
		}
		
		return schedules;
	}

	/**
	 * _id is left out on purpose: an insert gets a fresh autoincrement id, and an update keeps the
	 * row's existing id.
	 */
	private ContentValues getValues(final TripMonitorSchedule schedule) {
        ContentValues values = new ContentValues();
		
		// These three columns are NOT NULL in the table definition, so a trip monitor that returns
		// null for any of them makes the insert or update fail.
		values.put(COLUMN_SEARCH_SPECIFICATION, schedule.getTripMonitor().getSearchAsJSON());
		values.put(COLUMN_SUGGESTION_SPECIFICATION, schedule.getTripMonitor().getSuggestionAsJSON());
		
		values.put(COLUMN_TRIP, schedule.getTripMonitor().getTripJson());
        values.put(COLUMN_TRIP_START, schedule.getTripMonitor().getTripStart());
        values.put(COLUMN_TRIP_END, schedule.getTripMonitor().getTripEnd());
        values.put(COLUMN_LEGS, schedule.getTripMonitor().getLegsJson());

		values.put(COLUMN_REPEAT_FLAGS, schedule.getRepeatFlags());
		values.put(COLUMN_PAUSED, schedule.isPaused() ? 1 : 0);
		
		return values;
	}

	@Override
	public String getTableCreationSQL() {
		// Only search, suggestion and trip are NOT NULL. Trip times, legs, repeat flags and paused
		// may be empty.
		return "create table " + TABLE_NAME + "(_id integer primary key autoincrement, " + COLUMN_SEARCH_SPECIFICATION
                + " text not null, " + COLUMN_SUGGESTION_SPECIFICATION + " text not null, " + COLUMN_TRIP
                + " text not null, " + COLUMN_TRIP_START + " integer, " + COLUMN_TRIP_END + " integer, "
				+ COLUMN_LEGS + " text, " + COLUMN_REPEAT_FLAGS + " integer, " + COLUMN_PAUSED + " integer);";
	}

    public static class Connection extends TableConnection<TripMonitorSchedule> {
        public Connection(DatabaseThread databaseThread, DatabaseTable table) {
            super(databaseThread, table);
        }

        /**
         * Runs readSingle on the database thread with a where clause on _id. The listener receives
         * the schedule, or null when no row has that id.
         */
        public void findScheduleForId(long id, DatabaseThread.ReadSingleListener<TripMonitorSchedule> listener) {
            databaseThread.readSingle(table, COLUMN_ID + "=?", new String[]{id + ""}, listener);
        }
    }

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
