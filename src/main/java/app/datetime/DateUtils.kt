/*
 * Converts between kotlinx LocalDateTime values, epoch timestamps and display strings, reading
 * every wall-clock time in the single fixed zone held by zone. The formatters convert to java.time
 * and apply the caller's locale. The epoch conversions both go through zone, so a round trip keeps
 * the same wall-clock time except for times that zone skips or repeats.
 */
package app.datetime

import androidx.compose.ui.text.intl.Locale
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toJavaLocalDateTime
import kotlinx.datetime.toJavaZoneId
import kotlinx.datetime.toKotlinInstant
import kotlinx.datetime.toLocalDateTime

object DateUtils {
    val zone: TimeZone = TimeZone.of("Europe/Stockholm")

    /** Current epoch millis. */
    fun nowMillis(): Long = java.time.Clock.systemUTC().instant().toKotlinInstant().toEpochMilliseconds()

    fun formatDate(value: LocalDateTime, locale: Locale): String {
        val formatter = DateTimeFormatter
            .ofLocalizedDate(FormatStyle.MEDIUM)
            .withZone(zone.toJavaZoneId())
            .withLocale(locale.platformLocale)
        return value.toJavaLocalDateTime().format(formatter)
    }

    fun formatTime(value: LocalDateTime, locale: Locale, is24Hour: Boolean): String {
        // For 14:05 the 24-hour pattern gives "14:05", while the 12-hour pattern gives "2:05"
        // followed by a locale-dependent AM/PM marker.
        val pattern = if (is24Hour) "HH:mm" else "h:mm a"
        return value.toJavaLocalDateTime().format(DateTimeFormatter.ofPattern(pattern, locale.platformLocale))
    }

    /**
     * Only the calendar fields are compared, so two different times on one day count as the same
     * date.
     */
    fun isSameDate(a: LocalDateTime, b: LocalDateTime): Boolean =
        a.year == b.year && a.monthNumber == b.monthNumber && a.dayOfMonth == b.dayOfMonth

    fun toEpochMillis(value: LocalDateTime): Long {
        // For a wall-clock time that falls in a daylight-saving gap, atZone moves it later by the
        // gap length, and for an overlap it picks the earlier offset.
        return value.toJavaLocalDateTime().atZone(zone.toJavaZoneId()).toInstant().toKotlinInstant().toEpochMilliseconds()
    }

    fun fromEpochSeconds(epochSeconds: Long): LocalDateTime {
        // Nanoseconds are always zero, so sub-second precision is lost.
        val instant = Instant.fromEpochSeconds(epochSeconds, 0L)
        return instant.toLocalDateTime(zone)
    }
}
