/*
 * Keeps alarm entries in a list ordered by time, each wrapped with an insertion counter so that
 * newer additions can be told apart. Callers add and remove entries, ask whether a time or the
 * list itself has entries closer than a gap, and read either the full list or a thinned copy. The
 * thinned copy keeps, among entries closer than the gap, the one the chosen priority ranks first,
 * and returns the survivors sorted by time.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.alarms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AlarmSchedule {

    public static final int	PRIORITIZE_FRESHNESS	= 0;	//Latest added wins
    public static final int	PRIORITIZE_LATER		= 1;	//Later in the day wins
    public static final int	PRIORITIZE_EARLIER		= 2;	//Earlier in the day wins

    private static final Comparator<Entry> FRESHNESS_COMPARATOR = new Comparator<Entry>() {
        @Override
        public int compare(Entry lhs, Entry rhs) {
            // Negating the difference puts the highest counter, the entry added last, first.
            return -(lhs.freshness - rhs.freshness);
        }
    };

    private static final Comparator<Entry> LATENESS_COMPARATOR = new Comparator<Entry>() {
        @Override
        public int compare(Entry e1, Entry e2) {
            return -e1.alarmEntry.compareTo(e2.alarmEntry);
        }
    };

    private static final Comparator<Entry> EARLINESS_COMPARATOR = new Comparator<Entry>() {
        @Override
        public int compare(Entry e1, Entry e2) {
            return e1.alarmEntry.compareTo(e2.alarmEntry);
        }
    };

    /**
     * Sorted ascending by alarm time after every add; remove keeps that order, and hasConflict
     * depends on it.
     */
    private List<Entry>	schedule	= new ArrayList<>();
    /**
     * Grows by one per add and is never lowered by remove, so counters stay unique for the life of
     * the schedule.
     */
    private int			freshness	= 0;

    public void add(AlarmEntry alarmEntry) {
        schedule.add(new Entry(alarmEntry, freshness++));
        Collections.sort(schedule);
    }

    /**
     * Removes every entry matching the id and class, not just the first, and reports whether any
     * was found.
     */
    public boolean remove(Class targetClass, int id) {
        boolean removed = false;
        Iterator<Entry> it = schedule.iterator();
        while (it.hasNext()) {
            AlarmEntry alarmEntry = it.next().getAlarmEntry();
            if (alarmEntry.matches(id, targetClass)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    public boolean wouldConflict(long alarmTime, long gap) {
        for (int i = 0; i < schedule.size(); i++) {
            AlarmEntry existingEntry = schedule.get(i).getAlarmEntry();
            // The test is strict: with a gap of 10 minutes, an existing alarm exactly 10 minutes
            // away is not a conflict.
            if (Math.abs(existingEntry.timeDifference(alarmTime)) < gap) {
                return true;
            }
        }
        return false;
    }

    public boolean hasConflict(long gap) {
        for (int i = 0; i < schedule.size(); i++) {
            AlarmEntry alarmEntry1 = schedule.get(i).getAlarmEntry();
            // Only neighbours are compared, which suffices because the list is sorted by time, so
            // the closest pair is always adjacent.
            if (schedule.size() > i+1 && Math.abs(alarmEntry1.timeDifference(schedule.get(i+1).getAlarmEntry())) < gap) {
                return true;
            }
        }
        return false;
    }

    public List<AlarmEntry> getSchedule() {
        List<AlarmEntry> sparseScheduleCopy = new ArrayList<>(schedule.size());
        Iterator<Entry> it = schedule.iterator();
        while (it.hasNext()) {
            AlarmEntry alarmEntry = it.next().getAlarmEntry();
            sparseScheduleCopy.add(alarmEntry);
        }
        return sparseScheduleCopy;
    }

    public List<AlarmEntry> getSparseSchedule(long gap, int priority) {
        return getSparseSchedule(gap, priority, null);
    }

    public List<AlarmEntry> getSparseSchedule(long gap, int priority, Class exclude) {
        // Sorting and pruning work on a copy so the time order of schedule is left intact.
        List<Entry> sparseSchedule = new ArrayList<>(schedule);
        switch (priority) {
            case PRIORITIZE_FRESHNESS:
                Collections.sort(sparseSchedule, FRESHNESS_COMPARATOR);
                break;
            case PRIORITIZE_LATER:
                Collections.sort(sparseSchedule, LATENESS_COMPARATOR);
                break;
            case PRIORITIZE_EARLIER:
                Collections.sort(sparseSchedule, EARLINESS_COMPARATOR);
                break;
            default:
                Collections.sort(sparseSchedule, FRESHNESS_COMPARATOR);
                break;
        }
        // Greedy pruning: each surviving entry, in priority order, removes later-ranked entries
        // within the gap unless their class is the excluded one. Example with freshness priority
        // and a 10-minute gap: A at 10:00 added first and B at 10:05 added later sort as B, A, so
        // B stays and A is dropped.
        for (int i = 0; i < sparseSchedule.size() - 1; i++) {
            Entry curEntry = sparseSchedule.get(i);
            for (int j = i + 1; j < sparseSchedule.size();) {
                Entry upcomingEntry = sparseSchedule.get(j);
                if ((exclude == null || upcomingEntry.getAlarmEntry().getTargetClass() != exclude) && Math.abs(curEntry.getAlarmEntry().timeDifference(upcomingEntry.getAlarmEntry())) < gap) {
                    sparseSchedule.remove(j);
                    continue;
                }
                j++;
            }
        }
        List<AlarmEntry> sparseScheduleCopy = new ArrayList<>(sparseSchedule.size());
        Iterator<Entry> it = sparseSchedule.iterator();
        while (it.hasNext()) {
            AlarmEntry alarmEntry = it.next().getAlarmEntry();
            sparseScheduleCopy.add(alarmEntry);
        }
        Collections.sort(sparseScheduleCopy);
        return sparseScheduleCopy;
    }

    /**
     * Natural order compares alarm time only, so the counter matters only to the freshness
     * comparator.
     */
    private class Entry implements  Comparable<Entry> {

        private AlarmEntry	alarmEntry;
        private int				freshness;

        public Entry(AlarmEntry alarmEntry, int freshness) {
            this.alarmEntry = alarmEntry;
            this.freshness = freshness;
        }

        public AlarmEntry getAlarmEntry() {
            return alarmEntry;
        }

        @Override
        public int compareTo(Entry entry) {
            return alarmEntry.compareTo(entry.alarmEntry);
        }
    }
}
