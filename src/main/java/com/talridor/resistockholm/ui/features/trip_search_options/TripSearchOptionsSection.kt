/*
 * Composable with two rows the user can tap: one sums up the chosen trip time and one opens the
 * filter options. The time heading comes from TripSearchTimeOptions. An optional epoch-seconds
 * value becomes a time in the locale's style and a short month-and-day date, and the matching
 * string resource is put in front. Both rows share the enabled flag and pass clicks to the
 * caller's callbacks.
 */
package com.talridor.resistockholm.ui.features.trip_search_options

import android.text.format.DateFormat
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import app.datetime.DateUtils
import app.resources.Res
import app.resources.filterOptionsIcon
import app.resources.filterOptionsIconDescription
import app.resources.timeOptionsIcon
import app.resources.timeOptionsIconDescription
import app.resources.tripFilterOptionTitle
import app.resources.trip_search_option_arrive_at
import app.resources.trip_search_option_depart_at
import app.resources.trip_search_option_depart_now
import java.time.format.DateTimeFormatter
import kotlinx.datetime.toJavaLocalDateTime
import kotlinx.datetime.toJavaZoneId

@Composable
fun renderSection(
    timeOptions: TripSearchTimeOptions,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onTimeOptionsClick: () -> Unit,
    onFilterOptionsClick: () -> Unit,
    ) {
    val locale = Locale.current
    // Follows the device's 12- or 24-hour setting, not only the locale.
    val isDefaultLocale24Hour = DateFormat.is24HourFormat(LocalContext.current)

    // Null when no time is set, as with the default depart-now options; time and date then stay
    // null as well.
    val datetime = timeOptions.atSeconds?.let { DateUtils.fromEpochSeconds(it) }
    val time = datetime?.let { DateUtils.formatTime(it, locale, isDefaultLocale24Hour) }
    val date =
        datetime?.let {
            // Asks the platform for the best month-and-day pattern for this locale, so the month
            // name and day appear in that locale's usual order, with DateUtils.zone set as the
            // formatter's override zone.
            val formatter =
                DateTimeFormatter.ofPattern(
                    DateFormat.getBestDateTimePattern(locale.platformLocale, "MMMd"),
                    locale.platformLocale,
                )
                    .withZone(DateUtils.zone.toJavaZoneId())
            return@let it.toJavaLocalDateTime().format(formatter)
        }
    // Missing parts are written as "null", as in the plain string template
    val timeString = "$time, $date"

    val headingString =
        when (timeOptions.option) {
            // The arrive and depart-after headings add the time and date after a space, separated
            // by a comma; depart-now shows its string alone and ignores timeString.
            TripSearchTimeOptions.TimeOption.ARRIVE_BEFORE ->
                stringResource(Res.string.trip_search_option_arrive_at) + " " + timeString
            TripSearchTimeOptions.TimeOption.DEPART_AFTER ->
                stringResource(Res.string.trip_search_option_depart_at) + " " + timeString
            TripSearchTimeOptions.TimeOption.DEPART_NOW ->
                stringResource(Res.string.trip_search_option_depart_now)
        }

    val timeOptionsIcon = painterResource(Res.drawable.timeOptionsIcon)
    val timeOptionsIconDescription = stringResource(Res.string.timeOptionsIconDescription)
    val filterOptionsIcon = painterResource(Res.drawable.filterOptionsIcon)
    val filterOptionsIconDescription = stringResource(Res.string.filterOptionsIconDescription)
    val filterTitle = stringResource(Res.string.tripFilterOptionTitle)

    Column(
        modifier = modifier,
    ) {
        // Sets the minimum touch-target size to zero, so each row is only as large as its icon and
        // text.
        CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides 0.dp) {
            Row(
                modifier =
                    androidx.compose.ui.Modifier.clickable(
                        enabled,
                        onClick = onTimeOptionsClick,
                    ),
            ) {
                Icon(
                    painter = timeOptionsIcon,
                    contentDescription = timeOptionsIconDescription,
                )
                Text(
                    text = headingString,
                )
            }

            // The filter row always shows the same title, whatever filters are set.
            Row(
                modifier =
                    androidx.compose.ui.Modifier.clickable(
                        enabled,
                        onClick = onFilterOptionsClick,
                    ),
            ) {
                Icon(
                    painter = filterOptionsIcon,
                    contentDescription = filterOptionsIconDescription,
                )
                Text(
                    text = filterTitle,
                )
            }
        }
    }
}
