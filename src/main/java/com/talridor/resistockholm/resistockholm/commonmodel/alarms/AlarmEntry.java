/*
 * Holds one alarm as an id, a time and a target class. Entries order by time alone, while matches
 * identifies an entry by id together with target class.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.alarms;

public class AlarmEntry implements Comparable<AlarmEntry> {
	private int id;
	private long time;
	private Class targetClass;

	public AlarmEntry(int id, long time, Class targetClass) {
		this.id = id;
		this.time = time;
		this.targetClass = targetClass;
	}

	public Class getTargetClass() {
		return targetClass;
	}

	public long timeDifference(long time) {
		return this.time - time;
	}

	public long timeDifference(AlarmEntry alarmEntry) {
		return time - alarmEntry.time;
	}

	public boolean matches(int id, Class targetClass) {
		return id == this.id && targetClass.equals(this.targetClass);
	}

	@Override
	public int compareTo(AlarmEntry alarmEntry) {
		// Taking the sign instead of casting the long difference keeps results at -1, 0 or 1 even
		// when the gap exceeds int range.
		return Math.round(Math.signum(time - alarmEntry.time));
	}
}
