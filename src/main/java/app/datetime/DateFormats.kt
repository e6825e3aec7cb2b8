package app.datetime

import androidx.compose.ui.text.intl.Locale
import kotlinx.datetime.LocalDateTime

/** The time of day as [DateUtils.formatTime] writes it. */
fun LocalDateTime.formatTime(locale: Locale, is24Hour: Boolean): String = DateUtils.formatTime(this, locale, is24Hour)

/** The date as [DateUtils.formatDate] writes it. */
fun LocalDateTime.formatDate(locale: Locale): String = DateUtils.formatDate(this, locale)

/** Epoch seconds of this wall-clock time in [DateUtils.zone] (the counterpart of [DateUtils.fromEpochSeconds]). */
fun LocalDateTime.toEpochSeconds(): Long = DateUtils.toEpochMillis(this) / 1000
