/*
 * Measures the time since a start reading of MonotonicClock, in nanoseconds, and returns it as a
 * raw Duration Long computed by TimeMarkMath.
 */
package app.time

import timemark.TimeMarkMath

internal abstract class ElapsedTimeSource : Comparable<ElapsedTimeSource> {
    companion object {
        @JvmStatic
        fun durationSince(start: Long): Long {
            val now = MonotonicClock.read()
            val unit = DurationUnit.NANOSECONDS
            // A start of Long.MAX_VALUE or Long.MIN_VALUE lies infinitely far away.
            if ((1L or (start - 1L)) == Long.MAX_VALUE) {
                return Duration.negate(TimeMarkMath.infinityFor(start))
            }
            return TimeMarkMath.difference(now, start, unit)
        }
    }
}
