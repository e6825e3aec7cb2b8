/*
 * Builds a bottom sheet where the user picks when a trip search applies: leave now, depart at a
 * set time, or arrive by a set time. TripSearchOptionsSheet keeps the chosen option, the picked
 * day and the picked hour and minute as remembered state. TimeOptionRow draws each choice and
 * shows the TimeSummaryRow editor only next to the selected timed choice. Tapping the date or time
 * button sets a flag that opens DateTimePicker or TimeOfDayPicker. Their callbacks write back into
 * the sheet's state and clear the flag. The search button merges day and time into one
 * epoch-seconds value in appTimeZone and passes it to onSubmit.
 */
package com.talridor.resistockholm.ui.features.trip_search_options

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchTimeOptions.TimeOption
import components.OptionButton
import dates.appTimeZone
import dates.currentEpochSeconds
import dates.formatDate
import dates.localDateTimeOf
import device.is24HourFormat
import java.time.format.DateTimeFormatter
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.offsetAt
import kotlinx.datetime.toInstant
import kotlinx.datetime.toJavaLocalTime
import kotlinx.datetime.toLocalDateTime
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.res.stringResource
import app.resources.Res
import app.resources.cancel_action
import app.resources.ok_action
import app.resources.trip_search_action
import app.resources.trip_search_option_arrive_at
import app.resources.trip_search_option_depart_at
import app.resources.trip_search_option_depart_now
import app.resources.trip_search_options_title
import theme.ButtonHeight
import theme.ButtonHorizontalPadding
import theme.ButtonSpacing
import theme.OptionShape
import theme.optionButtonColors
import app.ui.util.rememberClickAction as rememberClickHandler

/**
 * Shows the time button first and the date button second, and forwards taps to the caller. The
 * date comes only from epochSeconds and the time only from hour and minute, so each can change
 * without touching the other. The caller's modifier is applied to the date button alone, along
 * with the ButtonSpacing gap before it.
 */
@Composable
fun TimeSummaryRow(
    epochSeconds: Long,
    hour: Int,
    minute: Int,
    modifier: Modifier = Modifier,
    onDateClick: () -> Unit,
    onTimeClick: () -> Unit,
) {
    val locale = Locale.current
    val is24Hour = is24HourFormat()
    val time = LocalTime(hour = hour, minute = minute)
    // The pattern follows the device's clock setting. For example, hour 14 and minute 5 give
    // "14:05" in 24-hour mode, or "2:05 PM" with an English locale in 12-hour mode.
    val timeLabel = time.toJavaLocalTime().format(
        DateTimeFormatter.ofPattern(if (is24Hour) "HH:mm" else "h:mm a", locale.platformLocale),
    )
    val dateTime = localDateTimeOf(epochSeconds)
    val dateLabel = formatDate(dateTime, locale)
    OptionButton(
        text = timeLabel,
        height = ButtonHeight,
        contentPadding = PaddingValues(horizontal = ButtonHorizontalPadding),
        colors = MaterialTheme.colorScheme.optionButtonColors(),
        onClick = onTimeClick,
    )
    OptionButton(
        modifier = modifier.padding(start = ButtonSpacing),
        text = dateLabel,
        height = ButtonHeight,
        contentPadding = PaddingValues(horizontal = ButtonHorizontalPadding),
        colors = MaterialTheme.colorScheme.optionButtonColors(),
        onClick = onDateClick,
    )
}

/**
 * Shows a Material date picker opened on the day held in epochSeconds. It reports the chosen day
 * as the epoch seconds of that day's midnight in appTimeZone, or null when the picker has no
 * selection. Cancel and an outside tap call only onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateTimePicker(
    epochSeconds: Long,
    onSubmit: (selection: Long?) -> Unit,
    onDismiss: () -> Unit,
) {
    // The picker works on UTC midnight, so the local offset is added to the stored seconds.
    val offset = appTimeZone.offsetAt(Instant.fromEpochSeconds(epochSeconds))
    // Example: with appTimeZone at UTC+1, local midnight on 1 January is 23:00 UTC on 31 December.
    // Adding the 3600-second offset moves it to 00:00 UTC on 1 January, so the picker highlights 1
    // January instead of the day before. Multiplying by 1000 converts the result to the
    // milliseconds the picker expects.
    val initialSelectedDateMillis: Long? = (offset.totalSeconds + epochSeconds) * 1000L
    val datePickerState =
        rememberDatePickerState(initialSelectedDateMillis = initialSelectedDateMillis)

    // Reverses the shift above. The picker's millis are read as a UTC date, and then that date's
    // start of day is taken in appTimeZone. With UTC+1, a pick of 1 January yields 23:00 UTC on 31
    // December. The lambda runs at submit time, so it reads the latest selection.
    val selectedEpochSeconds = {
        datePickerState.selectedDateMillis?.let { millis ->
            Instant.fromEpochMilliseconds(millis).toLocalDateTime(TimeZone.UTC).date
                .atStartOfDayIn(appTimeZone).epochSeconds
        }
    }
    val dismiss = rememberClickHandler({ onDismiss() })
    val submit = rememberClickHandler({ onSubmit(selectedEpochSeconds()) })

    // The outside-tap request and the cancel button share the same handler, so both close the
    // dialog without reporting a day.
    DatePickerDialog(
        onDismissRequest = dismiss,
        confirmButton = {
            TextButton(onClick = submit) {
                Text(stringResource(Res.string.ok_action))
            }
        },
        dismissButton = {
            TextButton(onClick = dismiss) {
                Text(stringResource(Res.string.cancel_action))
            }
        },
        content = {
            DatePicker(state = datePickerState, modifier = Modifier.fillMaxWidth())
        },
    )
}

/**
 * One radio choice. The radio button and the label area both call onSelect with this row's option.
 * Selection state lives with the caller, so this row only reflects selectedOption.
 */
@Composable
fun TimeOptionRow(
    label: String,
    option: TimeOption,
    selectedOption: TimeOption,
    onSelect: (TimeOption) -> Unit,
    trailing: @Composable (() -> Unit)? = null,
) {
    // The minimum intrinsic height sizes the row to its tallest child, such as the trailing
    // buttons. This lets the label box fill that height, so the whole label area stays tappable.
    Row(
        modifier = Modifier.height(IntrinsicSize.Min),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val isSelected = option == selectedOption
        RadioButton(
            selected = isSelected,
            onClick = rememberClickHandler({ onSelect(option) }),
        )
        // The weight pushes any trailing content to the row's end. Clipping before clickable keeps
        // the touch ripple inside OptionShape.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .clip(OptionShape)
                .clickable(onClick = rememberClickHandler({ onSelect(option) })),
        ) {
            Text(
                label,
                modifier = Modifier.align(Alignment.CenterStart),
                style = MaterialTheme.typography.labelMedium,
            )
        }
        // Rows that pass no trailing content, such as the leave-now row, never show the date and
        // time editor.
        if (option == selectedOption && trailing != null) {
            trailing()
        }
    }
}

/**
 * Holds the in-progress choice and calls onSubmit only from the search button. Dismissing the
 * sheet reports nothing back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TripSearchOptionsSheet(
    preSelectedOptions: TripSearchTimeOptions,
    sheetState: SheetState = rememberModalBottomSheetState(),
    onSubmit: (TripSearchTimeOptions) -> Unit,
    onDismiss: () -> Unit,
) {
    var selectedOption by remember { mutableStateOf(preSelectedOptions.option) }
    // With no preset time, the current moment seeds the editors. This value is recomputed on each
    // recomposition, but the remembered states below read it only when first created.
    val extraInstant = preSelectedOptions.atSeconds ?: currentEpochSeconds()
    val extraDateTime = localDateTimeOf(extraInstant)
    // These flags decide whether the date or time dialog is shown. At most one is set by the
    // buttons at a time, and each dialog clears its own flag on either outcome.
    var selectedExtraDate by remember { mutableStateOf(false) }
    var selectedExtraTime by remember { mutableStateOf(false) }
    // The day is stored as the epoch seconds of its local midnight, while the hour and minute are
    // kept apart.
    var selectedExtraDateSeconds by remember {
        mutableStateOf(
            extraDateTime
                .date
                .atStartOfDayIn(appTimeZone)
                .epochSeconds,
        )
    }
    // Keeping the time apart lets a new day keep the chosen time and the reverse. Example: day 5
    // March with 08:30 combines into the epoch seconds of 08:30 on 5 March in appTimeZone.
    var selectedExtraTimeHour by remember { mutableStateOf(extraDateTime.hour) }
    var selectedExtraTimeMinute by remember { mutableStateOf(extraDateTime.minute) }

    // Combines the picked day with the picked hour and minute.
    val selectedTimestamp = {
        LocalDateTime(
            Instant.fromEpochSeconds(selectedExtraDateSeconds).toLocalDateTime(appTimeZone).date,
            LocalTime(selectedExtraTimeHour, selectedExtraTimeMinute),
        ).toInstant(appTimeZone).epochSeconds
    }

    val title = stringResource(Res.string.trip_search_options_title)
    val departNowLabel = stringResource(Res.string.trip_search_option_depart_now)
    val departAtLabel = stringResource(Res.string.trip_search_option_depart_at)
    val arriveAtLabel = stringResource(Res.string.trip_search_option_arrive_at)
    val searchActionLabel = stringResource(Res.string.trip_search_action)

    // The dialog is composed outside the sheet's content and appears only while the flag is set.
    if (selectedExtraDate) {
        DateTimePicker(
            epochSeconds = selectedExtraDateSeconds,
            onSubmit = { selection ->
                if (selection != null) {
                    // A null selection, meaning no day was picked, keeps the previous day but
                    // still closes the dialog.
                    selectedExtraDateSeconds = selection
                }
                selectedExtraDate = false
            },
            onDismiss = { selectedExtraDate = false },
        )
    }

    // Confirming writes both hour and minute before closing, so the summary row shows the new time
    // on the next recomposition.
    if (selectedExtraTime) {
        TimeOfDayPicker(
            hour = selectedExtraTimeHour,
            minute = selectedExtraTimeMinute,
            onTimeSelected = { hour, minute ->
                selectedExtraTimeHour = hour
                selectedExtraTimeMinute = minute
                selectedExtraTime = false
            },
            onDismiss = { selectedExtraTime = false },
        )
    }

    // The onDismissRequest callback goes straight to the caller, and the picks made in this sheet
    // are not submitted.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        sheetState = sheetState,
    ) {
        // Both timed rows share this editor and the same state, so switching between depart-at and
        // arrive-by keeps the chosen day and time.
        val dateTimeEditor: @Composable () -> Unit = {
            TimeSummaryRow(
                epochSeconds = selectedExtraDateSeconds,
                hour = selectedExtraTimeHour,
                minute = selectedExtraTimeMinute,
                onDateClick = { selectedExtraDate = true },
                onTimeClick = { selectedExtraTime = true },
            )
        }

        Text(
            text = title,
            style = MaterialTheme.typography.titleLarge,
        )

        // Selecting a row only updates selectedOption, and nothing is sent until the search button
        // is pressed.
        TimeOptionRow(
            label = departNowLabel,
            option = TimeOption.DEPART_NOW,
            selectedOption = selectedOption,
            onSelect = { option -> selectedOption = option },
        )
        TimeOptionRow(
            label = departAtLabel,
            option = TimeOption.DEPART_AFTER,
            selectedOption = selectedOption,
            onSelect = { option -> selectedOption = option },
        ) {
            dateTimeEditor()
        }
        TimeOptionRow(
            label = arriveAtLabel,
            option = TimeOption.ARRIVE_BEFORE,
            selectedOption = selectedOption,
            onSelect = { option -> selectedOption = option },
        ) {
            dateTimeEditor()
        }

        // The combined timestamp is sent for a chosen time; departing now keeps none.
        TextButton(
            onClick = {
                onSubmit(
                    TripSearchTimeOptions(
                        option = selectedOption,
                        atSeconds = if (selectedOption == TimeOption.DEPART_NOW) null else selectedTimestamp(),
                    ),
                )
            },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(searchActionLabel)
        }
    }
}

/**
 * Shows a Material time picker seeded with hour and minute, using 12- or 24-hour mode from the
 * device setting. OK reports the picker's hour and minute, while cancel or an outside tap calls
 * only onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimeOfDayPicker(
    hour: Int,
    minute: Int,
    onTimeSelected: (hour: Int, minute: Int) -> Unit,
    onDismiss: () -> Unit,
) {
    val is24Hour = is24HourFormat()

    // The initial values are read when the state is first created, so changing hour or minute
    // while the dialog is open does not reset it.
    val timePickerState = rememberTimePickerState(
        initialHour = hour,
        initialMinute = minute,
        is24Hour = is24Hour,
    )

    val dismiss = rememberClickHandler({ onDismiss() })
    // The picker state is read at click time, so the values reported are the last ones the user
    // set.
    val submit = rememberClickHandler({
        onTimeSelected(
            timePickerState.hour,
            timePickerState.minute,
        )
    })

    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = {
            TextButton(onClick = submit) {
                Text(stringResource(Res.string.ok_action))
            }
        },
        dismissButton = {
            TextButton(onClick = dismiss) {
                Text(stringResource(Res.string.cancel_action))
            }
        },
        text = {
            TimePicker(state = timePickerState)
        },
    )
}
