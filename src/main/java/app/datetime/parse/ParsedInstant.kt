/*
 * Converts a filled ParseState into a kotlinx Instant by combining the date, the time of day and
 * the UTC offset into epoch seconds, and rejects results outside Instant's range.
 */
package app.datetime.parse

import java.time.DateTimeException
import kotlinx.datetime.Instant

internal class ParsedInstant(contents: ParseState) {
    val contents = contents

    fun toInstant(): Instant {
        val offsetInSeconds = contents.offset.toUtcOffset().totalSeconds
        val localTime = contents.time.toLocalTime()
        val reducedDate = contents.date.clone()
        val year = requireParsedField(reducedDate.year, "year")
        // Kotlin's % and / both truncate toward zero, so year 12345 splits into reduced year 2345
        // plus 1 cycle, and year -12345 into -2345 plus -1 cycle.
        reducedDate.year = year % 10000

        // Whole 10000-year cycles are added separately so that the reduced date stays representable.
        val totalEpochSecond = try {
            // Subtracting the offset turns local time into UTC, so 12:00 at +02:00 counts as 10:00
            // UTC. Overflow in either exact step becomes a DateTimeException.
            Math.addExact(
                Math.multiplyExact((contents.date.year!! / 10000).toLong(), 315569520000L),
                reducedDate.toLocalDate().toEpochDays().toLong() * 86400 + localTime.toSecondOfDay() - offsetInSeconds
            )
        } catch (e: ArithmeticException) {
            throw DateTimeException("The parsed date is outside the range representable by Instant", e)
        }

        if (totalEpochSecond !in Instant.DISTANT_PAST.epochSeconds..Instant.DISTANT_FUTURE.epochSeconds) {
            throw DateTimeException("The parsed date is outside the range representable by Instant")
        }

        // A missing nanosecond field defaults to 0.
        return Instant.fromEpochSeconds(totalEpochSecond, contents.time.nanosecond ?: 0)
    }

    companion object
}
