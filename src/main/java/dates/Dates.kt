package dates

import androidx.compose.ui.text.intl.Locale
import app.datetime.DateUtils
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone

/** The zone the trip search times are picked and shown in. */
val appTimeZone: TimeZone get() = DateUtils.zone

fun currentEpochSeconds(): Long = Clock.System.now().epochSeconds

fun localDateTimeOf(epochSeconds: Long): LocalDateTime = DateUtils.fromEpochSeconds(epochSeconds)

fun formatDate(value: LocalDateTime, locale: Locale): String = DateUtils.formatDate(value, locale)
