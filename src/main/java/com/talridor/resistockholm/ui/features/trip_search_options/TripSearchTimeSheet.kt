/*
 * Builds a composable column body that stacks a centered title, three time-option rows and a
 * full-width search button. Every row reads and writes the shared selectedTimeOption state. The
 * two timed rows hold date-time pickers that share one set of date, time, from, to and extra
 * states. Choosing a row only updates local state. The caller is told which option was chosen only
 * when the button is clicked.
 */
package com.talridor.resistockholm.ui.features.trip_search_options

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.shared.ClickableTextButton
import theme.Dimens

/**
 * Content of the modal bottom sheet where the user picks between departing now,
 * departing after a given time or arriving before a given time.
 */
@Suppress("FunctionName")
fun TripSearchTimeSheet(
    title: String,
    departNowLabel: String,
    departAfterLabel: String,
    arriveBeforeLabel: String,
    searchButtonText: String,
    onTimeChanged: (TripSearchTimeOptions.TimeOption) -> Unit,
    selectedTimeOption: MutableState<TripSearchTimeOptions.TimeOption>,
    dateState: MutableState<Long?>,
    timeState: MutableState<Long?>,
    fromState: MutableState<String?>,
    toState: MutableState<String?>,
    extraState: MutableState<String?>,
    onSearch: () -> Unit,
): @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.sheetPadding)) {
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = Dimens.titleTopPadding, bottom = Dimens.sheetPadding),
            style = MaterialTheme.typography.titleLarge,
        )
        // Each row gets the current selection to compare against and a remembered callback that
        // stores the tapped option in selectedTimeOption, so the same lambda instance is reused
        // across recompositions.
        TimeOptionRow(
            departNowLabel,
            TripSearchTimeOptions.TimeOption.DEPART_NOW,
            selectedTimeOption.value,
            remember { { option: TripSearchTimeOptions.TimeOption -> selectedTimeOption.value = option } },
        )
        // This picker and the arrive-before picker receive the same date, time, from, to and extra
        // states, so values entered under one option are still there after switching to the other.
        TimeOptionRow(
            departAfterLabel,
            TripSearchTimeOptions.TimeOption.DEPART_AFTER,
            selectedTimeOption.value,
            remember { { option: TripSearchTimeOptions.TimeOption -> selectedTimeOption.value = option } },
            inlineContent = {
                DepartAfterDateTimePicker(dateState, timeState, fromState, toState, extraState)
            },
        )
        TimeOptionRow(
            arriveBeforeLabel,
            TripSearchTimeOptions.TimeOption.ARRIVE_BEFORE,
            selectedTimeOption.value,
            remember { { option: TripSearchTimeOptions.TimeOption -> selectedTimeOption.value = option } },
            inlineContent = {
                ArriveBeforeDateTimePicker(dateState, timeState, fromState, toState, extraState)
            },
        )
        val buttonModifier = Modifier
            .fillMaxWidth()
            .padding(top = Dimens.buttonTopPadding, bottom = Dimens.sheetPadding)
        ClickableTextButton(
            buttonModifier,
            searchButtonText,
            onClick = remember(onTimeChanged) {
                {
                    // The option is read at click time, not when the lambda was remembered, and is
                    // reported before onSearch so the caller already has the chosen option when
                    // the search starts.
                    onTimeChanged(selectedTimeOption.value)
                    onSearch()
                }
            },
        )
    }
}
