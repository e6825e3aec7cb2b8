package com.talridor.resistockholm.resistockholm.commonmodel;

/**
 * An interval of time, for example milliseconds since the start of a day. The start is included
 * and the end is not, so 39600000 to 54000000 holds 11:00 up to but not including 15:00.
 */
public class TimeInterval {

    private final long from;
    private final long to;

    /**
     * @param from the start of the interval, included.
     * @param to   the end of the interval, not included.
     */
    public TimeInterval(long from, long to) {
        this.from = from;
        this.to = to;
    }

    /**
     * Whether the given time lies within this interval.
     */
    public boolean contains(long time) {
        return time >= from && time < to;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimeInterval that = (TimeInterval) o;

        if (from != that.from) return false;
        return to == that.to;
    }

    @Override
    public int hashCode() {
        int result = (int) (from ^ (from >>> 32));
        result = 31 * result + (int) (to ^ (to >>> 32));
        return result;
    }
}
