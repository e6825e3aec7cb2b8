/*
 * Stores a signed length of time in one Long whose lowest bit picks the unit. When that bit is 0,
 * the remaining bits, read with shr 1, count nanoseconds; when it is 1, they count milliseconds.
 * Two millisecond values stand for positive and negative infinity. The companion works on raw
 * Longs directly: getValueIn and getNanosecondsPart decode them, negate, compareRaw and plusRaw do
 * arithmetic without unpacking, and BundleFactory builds the results. toString decodes a value
 * into days, hours, minutes and seconds and prints text such as "1d 2h 3m" or "1.5ms".
 */
package app.time

import timeunit.convertDurationUnit
import timeutil.BundleFactory

@JvmInline
value class Duration internal constructor(@PublishedApi internal val rawValue: Long) : Comparable<Duration> {
    override fun compareTo(other: Duration): Int = compareRaw(this.rawValue, other.rawValue)

    override fun toString(): String {
        val raw = rawValue
        return when {
            raw == 0L -> "0s"
            raw == INFINITE -> "Infinity"
            raw == NEG_INFINITE -> "-Infinity"
            else -> {
                val neg = raw < 0
                // Negating keeps the unit bit, so the parts below are all read from the magnitude,
                // and the sign is added back as a leading '-'.
                val r = if (neg) negate(raw) else raw
                val days = getValueIn(r, DurationUnit.DAYS)
                val hours = if (isInfinite(r)) 0 else (getValueIn(r, DurationUnit.HOURS) % 24).toInt()
                val minutes = if (isInfinite(r)) 0 else (getValueIn(r, DurationUnit.MINUTES) % 60).toInt()
                val seconds = if (isInfinite(r)) 0 else (getValueIn(r, DurationUnit.SECONDS) % 60).toInt()
                // For a millisecond value, this is the remainder below one second, scaled to
                // nanoseconds.
                val nanos = getNanosecondsPart(r)

                val hasDays = days != 0L
                val hasHours = hours != 0
                val hasMinutes = minutes != 0
                val hasSeconds = seconds != 0 || nanos != 0

                val s = buildString {
                    var components = 0
                    if (neg) append('-')
                    if (hasDays) {
                        append(days)
                        append('d')
                        components++
                    }
                    // A zero hour is still printed between days and a smaller unit, so the output
                    // reads "1d 0h 5m" rather than "1d 5m".
                    if (hasHours || (hasDays && (hasMinutes || hasSeconds))) {
                        if (components++ > 0) append(' ')
                        append(hours)
                        append('h')
                    }
                    if (hasMinutes || (hasSeconds && (hasHours || hasDays))) {
                        if (components++ > 0) append(' ')
                        append(minutes)
                        append('m')
                    }
                    if (hasSeconds) {
                        if (components++ > 0) append(' ')
                        when {
                            // Seconds carry the fraction when a larger unit is present. Otherwise
                            // the largest sub-second unit that fits is chosen: 1_500_000 nanos
                            // alone print as "1.5ms", and 999 print as "999ns".
                            seconds != 0 || hasDays || hasHours || hasMinutes -> appendUnit(seconds, nanos, 9, "s", false)
                            nanos >= 1_000_000 -> appendUnit(nanos / 1_000_000, nanos % 1_000_000, 6, "ms", false)
                            nanos >= 1_000 -> appendUnit(nanos / 1_000, nanos % 1_000, 3, "us", false)
                            else -> {
                                append(nanos)
                                append("ns")
                            }
                        }
                    }
                    // With more than one part the sign covers the whole group, as in "-(1m 30s)";
                    // a single part stays "-5s".
                    if (neg && components > 1) {
                        insert(1, '(').append(')')
                    }
                }
                s
            }
        }
    }

    // Appends the fraction without trailing zeros; short fractions stay as they are unless whole groups of three are wanted.
    private fun StringBuilder.appendUnit(units: Int, nanos: Int, fractionDigits: Int, unit: String, wholeGroups: Boolean) {
        append(units)
        if (nanos != 0) {
            append('.')
            val fracStr = nanos.toString()
            val padded = fracStr.padStart(fractionDigits, '0')
            // endIndex is just past the last non-zero digit. For nanos 500_000_000 with 9 digits,
            // the padded string is "500000000", endIndex is 1, and the result is "1.5s".
            val endIndex = padded.indexOfLast { it != '0' } + 1
            if (!wholeGroups && endIndex < 3) {
                append(padded, 0, endIndex)
            } else {
                // The cut rounds up to a multiple of three. For "234500", endIndex 4 becomes 6,
                // printing "1.234500ms", while "234000" gives endIndex 3 and "1.234ms".
                append(padded, 0, (endIndex + 2) / 3 * 3)
            }
        }
        append(unit)
    }

    companion object {
        fun isInfinite(value: Long): Boolean = value == INFINITE || value == NEG_INFINITE

        fun getValueIn(value: Long, unit: DurationUnit): Long {
            return when (value) {
                INFINITE -> Long.MAX_VALUE
                NEG_INFINITE -> Long.MIN_VALUE
                else -> {
                    val numValue = value shr 1
                    // An even raw value holds nanoseconds; an odd one holds milliseconds.
                    if ((value.toInt() and 1) == 0) {
                        numValue.convertDurationUnit(DurationUnit.NANOSECONDS, unit)
                    } else {
                        numValue.convertDurationUnit(DurationUnit.MILLISECONDS, unit)
                    }
                }
            }
        }

        fun getNanosecondsPart(value: Long): Int {
            if (isInfinite(value)) return 0
            return if ((value.toInt() and 1) == 1) {
                ((value shr 1) % 1_000).toInt() * 1_000_000
            } else {
                ((value shr 1) % 1_000_000_000).toInt()
            }
        }

        /**
         * The magnitude is negated and the unit bit is kept. Raw 7 (3 ms) becomes -6 + 1 = -5,
         * which shr 1 reads as -3 with the bit still 1.
         */
        fun negate(value: Long): Long = (-(value shr 1) shl 1) + (value.toInt() and 1)

        fun compareRaw(left: Long, right: Long): Int {
            // When the signs match but the unit bits differ, the values are ordered by the bit
            // alone: for positive values the millisecond one is larger, and for negative values
            // the result is reversed.
            if (((left xor right) >= 0) && (((left xor right).toInt() and 1) != 0)) {
                val result = (left.toInt() and 1) - (right.toInt() and 1)
                return if (left < 0) -result else result
            }
            return left.compareTo(right)
        }

        private val INFINITE: Long = BundleFactory.ofMillis(MAX_MILLIS)
        private val NEG_INFINITE: Long = BundleFactory.ofMillis(-MAX_MILLIS)

        fun plusRaw(left: Long, right: Long): Long {
            if (isInfinite(left)) {
                // Infinities of opposite sign differ in their top bit, so their xor is negative.
                if (isInfinite(right) && (left xor right) < 0) {
                    throw IllegalArgumentException("Summing infinite durations of different signs yields an undefined result.")
                }
                return left
            }
            if (isInfinite(right)) return right

            val rawNanos = left.toInt() and 1
            // With the same unit, the payloads are added directly.
            if (rawNanos == (right.toInt() and 1)) {
                val rawLeft = left shr 1
                val rawRight = right shr 1
                val result = rawLeft + rawRight
                if (rawNanos == 0) {
                    // A nanosecond sum outside the open nanosecond range is stored in milliseconds
                    // instead, losing any sub-millisecond part.
                    return if (result in -(MAX_NANOS - 1) until MAX_NANOS) {
                        BundleFactory.ofNanos(result)
                    } else {
                        BundleFactory.ofMillis(result / 1_000_000)
                    }
                }
                return BundleFactory.ofMillisNormalized(result)
            }

            // With mixed units, the millisecond payload always goes first into addValues.
            return when (rawNanos) {
                1 -> addValues(left shr 1, right shr 1)
                else -> addValues(right shr 1, left shr 1)
            }
        }

        private fun addValues(millis: Long, nanos: Long): Long {
            // With millis 5 and nanos 2_500_000, the whole milliseconds give 7, the 500_000 left
            // over are kept, and the result is ofNanos(7_500_000).
            val nanosToMillis = nanos / 1_000_000
            val resultMillis = millis + nanosToMillis
            if (resultMillis in -4611686018426L..4611686018426L) {
                val remainingNanos = nanos - (nanosToMillis * 1_000_000)
                return BundleFactory.ofNanos(resultMillis * 1_000_000 + remainingNanos)
            } else {
                // A total beyond that range is stored in milliseconds, clamped to ±MAX_MILLIS and
                // dropping the leftover nanos.
                return BundleFactory.ofMillis(resultMillis.coerceIn(-MAX_MILLIS, MAX_MILLIS))
            }
        }

        private const val MAX_MILLIS = 4611686018427387903L
        internal const val MAX_NANOS = 4611686018427000000L
        const val ZERO_NANOS = 0
    }
}
