/*
 * Builds a scrollable filter sheet with a header, an optional close button, one row per travel
 * mode, a walk-minimizing switch, a route text field and two buttons at the bottom. The sheet
 * keeps no mode state of its own: each row's selection comes from onModeSelected and changes go
 * out through onModeToggle. Three MutableState holders are shared with the caller.
 * tripOptionsState is read by the switch and by the last button, filterState is only ever written
 * by the clear button, and queryState is shown in the text field and emptied by the clear button.
 */
package app.search.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.input.TextFieldValue
import app.journey3.RouteInfo
import app.search.components.FilterSheetComponents
import app.ui.theme.Dimens
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions

/**
 * theme is the ScrollState that drives verticalScroll. placeholder labels the filled bottom button
 * and topTitle labels the outlined one. onReset receives tripOptionsState.value when the filled
 * button is clicked.
 */
@Composable
fun TripFilterSheetContent(
    theme: ScrollState,
    header: String,
    onClose: (() -> Unit)?,
    onModeSelected: (RouteInfo) -> Boolean,
    subtitle: String,
    hint: String,
    note: String,
    placeholder: String,
    onReset: (TripSearchFilterOptions) -> Unit,
    onModeToggle: (RouteInfo, Boolean) -> Unit,
    tripOptionsState: MutableState<TripSearchFilterOptions>,
    walkLabel: String,
    onWalkChange: (TextFieldValue) -> Unit,
    queryState: MutableState<TextFieldValue>,
    filterState: MutableState<TripSearchFilterOptions>,
    topTitle: String,
) {
    // Scrollable column holding the whole sheet.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.sheetPadding).verticalScroll(theme)) {
        // align comes from the ColumnScope receiver and centres only the header; the other
        // children start at the column's start edge.
        Text(
            header,
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = Dimens.spacingSmall),
            style = MaterialTheme.typography.titleLarge,
        )
        Spacer(Modifier.height(Dimens.spacingLarge))
        // The close button and its spacer show only when onClose is given.
        if (onClose != null) {
            FilterSheetComponents.CloseButton(onClose)
            Spacer(Modifier.height(Dimens.sheetPadding))
        }

        // One toggle row per travel mode, in this order.
        listOf(RouteInfo.METRO, RouteInfo.TRAIN, RouteInfo.TRAM, RouteInfo.BUS, RouteInfo.FERRY).forEach { mode ->
            FilterSheetComponents.TravelModeRow(mode, onModeSelected(mode)) { onModeToggle(mode, it) }
        }

        // subtitle and note are both drawn at half opacity, with alpha(0.5f) and the labelMedium
        // style.
        Text(
            subtitle,
            modifier = Modifier.padding(start = Dimens.spacingLarge, top = Dimens.spacingSmall).alpha(0.5f),
            style = MaterialTheme.typography.labelMedium,
        )
        Spacer(Modifier.height(Dimens.sheetPadding))

        // The switch shows the current minimizeWalk and writes it back into the same options state.
        FilterSheetComponents.MinimizeWalkSwitch(tripOptionsState.value.minimizeWalk) {
            // copy keeps every other field, so only minimizeWalk changes. Assigning a new value to
            // the MutableState makes readers of tripOptionsState.value recompose with the updated
            // switch.
            tripOptionsState.value = tripOptionsState.value.copy(minimizeWalk = it)
        }
        Spacer(Modifier.height(Dimens.sheetPadding))

        Text(hint, modifier = Modifier.padding(bottom = Dimens.spacingSmall), style = MaterialTheme.typography.bodySmall)

        // Row holding the route text field; its weight of 1.0 takes the space left in the row.
        Row(modifier = Modifier.fillMaxWidth()) {
            // The field displays queryState.value, but edits go only to onWalkChange. The text
            // shown changes only if that callback writes queryState.
            FilterSheetComponents.RouteTextField(Modifier.weight(1f), queryState.value, walkLabel, onWalkChange)
        }

        Text(
            note,
            modifier = Modifier.padding(start = Dimens.spacingLarge, top = Dimens.spacingLarge).alpha(0.5f),
            style = MaterialTheme.typography.labelMedium,
        )
        // The outlined button below never calls onReset. A caller therefore sees the cleared
        // options only when the filled button later passes tripOptionsState.value on.
        Spacer(Modifier.height(Dimens.sectionSpacing))

        // Clears the options, the filter and the typed lines together.
        OutlinedButton(
            onClick = {
                tripOptionsState.value = TripSearchFilterOptions.default
                filterState.value = TripSearchFilterOptions.default
                queryState.value = TextFieldValue("")
            },
            modifier = Modifier.fillMaxWidth(),
        ) { Text(topTitle) }

        // Passes the options as they are at click time.
        Button(
            onClick = { onReset(tripOptionsState.value) },
            modifier = Modifier.fillMaxWidth().padding(top = Dimens.buttonTopPadding, bottom = Dimens.sheetPadding),
        ) { Text(placeholder) }
    }
}
