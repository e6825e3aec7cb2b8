/*
 * Shows the trip search results: it collects the view model's state, draws the time and filter
 * section, then a spinner, a message or the journey list, and opens the two option sheets while
 * their flags are set. Every action goes through a TripSearchCallbacks built on the spot from the
 * view model and a number, then invoked with the action's argument: true or false, a Direction, or
 * a sheet's choice. Tapping a journey passes its id and onNavigate to selectJourney.
 */
package app.tripsearch

import android.text.format.DateFormat
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import app.datetime.DateUtils
import app.filteroptions.TripSearchFilterOptionsSheet
import app.helpers.JourneyListItem
import app.journey3.RouteInfo
import app.paging.Direction
import app.ui.theme.Dimens
import com.talridor.resistockholm.R
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchOptionsSheet
import com.talridor.resistockholm.ui.features.trip_search_options.renderSection

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
/**
 * The journeys found for the endpoints in the shared [TripSearchViewModel]: the time and filter
 * options above them (each opens its sheet, whose choice searches again), earlier and later
 * journeys, and a tap on a journey opens its travel plan through [onNavigate].
 */
@Composable
fun TripSearchResults(
    modifier: Modifier,
    viewModel: TripSearchViewModel,
    onNavigate: () -> Unit,
) {
    // collectAsState recomposes the screen each time the view model emits a new state.
    val state by viewModel.state.collectAsState()
    // While shown: searches when no journeys are shown yet and refreshes the list every 10 s.
    DisposableEffect(viewModel) {
        // The call returns the stop function, cast to () -> Unit, that onDispose runs. Because the
        // effect is keyed on viewModel, passing another view model stops the old effect and starts
        // a new one.
        @Suppress("UNCHECKED_CAST")
        val stop = TripSearchCallbacks(viewModel, 6)(null) as () -> Unit
        onDispose { stop() }
    }
    val result = state.result
    Column(modifier = modifier.fillMaxSize()) {
        // enabled is false while result.isLoading holds. The two buttons pass true to the same
        // TripSearchCallbacks entries that the time sheet's dismissal and the filter sheet's
        // actions call with false.
        renderSection(
            timeOptions = state.options.time,
            enabled = !result.isLoading,
            modifier = Modifier.padding(Dimens.spacingLarge),
            onTimeOptionsClick = { TripSearchCallbacks(viewModel, 8)(true) },
            onFilterOptionsClick = { TripSearchCallbacks(viewModel, 10)(true) },
        )
        // The order of the tests matters. isLoading is checked first, so the spinner replaces even
        // a non-empty list. Only when there are no journeys does error decide between the error
        // text and the empty text.
        when {
            result.isLoading -> Box(Modifier.fillMaxWidth().padding(Dimens.sectionSpacing), Alignment.Center) {
                CircularProgressIndicator()
            }
            result.journeys.isEmpty() -> Text(
                text = stringResource(if (result.error != null) R.string.tripResultsError else R.string.tripResultsEmpty),
                modifier = Modifier.padding(Dimens.spacingLarge),
            )
            else -> LazyColumn(contentPadding = androidx.compose.foundation.layout.PaddingValues(bottom = Dimens.bottomSpacing)) {
                // The fixed keys "earlier" and "later" must not equal any item's key, because
                // LazyColumn rejects duplicate keys.
                item(key = "earlier") {
                    LoadMoreButton(R.string.tripResultsEarlier, result.isLoadingMoreBefore) {
                        TripSearchCallbacks(viewModel, 7)(Direction.UP)
                    }
                }
                // Items that are not a JourneyListItem still take a key and a slot, but they draw
                // nothing.
                items(result.listItems, key = { it.key }) { item ->
                    if (item is JourneyListItem) {
                        // The screen does not navigate itself: selectJourney receives the journey
                        // id and the onNavigate callback.
                        JourneyResultRow(item) { viewModel.selectJourney(item.journey.journeyId, onNavigate) }
                        HorizontalDivider()
                    }
                }
                item(key = "later") {
                    LoadMoreButton(R.string.tripResultsLater, result.isLoadingMoreAfter) {
                        TripSearchCallbacks(viewModel, 7)(Direction.DOWN)
                    }
                }
            }
        }
    }

    // The sheets sit outside the column and appear only while their flags in state.options are
    // true. Dismissing the time sheet passes false through the same entry that the time button
    // called with true.
    if (state.options.showTime) {
        TripSearchOptionsSheet(
            preSelectedOptions = state.options.time,
            onSubmit = { TripSearchCallbacks(viewModel, 9)(it) },
            onDismiss = { TripSearchCallbacks(viewModel, 8)(false) },
        )
    }
    if (state.options.showFilters) {
        TripSearchFilterOptionsSheet(
            options = state.options.filters,
            onClick = { TripSearchCallbacks(viewModel, 11)(it) },
            onSelectRouteClick = { TripSearchCallbacks(viewModel, 10)(false) },
            onClearSelectionClick = { TripSearchCallbacks(viewModel, 10)(false) },
        )
    }
}

@Composable
private fun LoadMoreButton(label: Int, isLoading: Boolean, onClick: () -> Unit) {
    // While isLoading is true, a spinner replaces the button, so the button cannot be tapped again
    // until that load ends.
    Box(Modifier.fillMaxWidth(), Alignment.Center) {
        if (isLoading) {
            CircularProgressIndicator(Modifier.padding(Dimens.spacingSmall))
        } else {
            TextButton(onClick = onClick) { Text(stringResource(label)) }
        }
    }
}

/**
 * One journey: departure and arrival time, the minutes left until it starts, its duration and the
 * lines of its legs in order.
 */
@Composable
private fun JourneyResultRow(item: JourneyListItem, onClick: () -> Unit) {
    val journey = item.journey
    val locale = Locale.current
    // The device's 12- or 24-hour setting is read at each recomposition, and both times are
    // formatted with it and the current locale.
    val is24Hour = DateFormat.is24HourFormat(LocalContext.current)
    val start = DateUtils.formatTime(DateUtils.fromEpochSeconds(journey.startTime), locale, is24Hour)
    val end = DateUtils.formatTime(DateUtils.fromEpochSeconds(journey.endTime), locale, is24Hour)
    val walk = stringResource(R.string.tripResultsWalk)
    val legs = journey.segments.joinToString(" › ") { if (it.travelMode.type == RouteInfo.WALK) walk else it.lineName }
    Column(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)
            .padding(horizontal = Dimens.spacingLarge, vertical = Dimens.spacingMedium),
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("$start – $end", style = MaterialTheme.typography.titleMedium)
            // The journey's duration is divided by 60 to fill the duration string's argument.
            Text(stringResource(R.string.tripResultsDuration, journey.duration / 60), style = MaterialTheme.typography.bodyMedium)
        }
        // A negative minutesToStart hides this line, so a journey that has already started shows
        // none; zero is still shown.
        if (item.minutesToStart >= 0) {
            Text(stringResource(R.string.tripResultsStartsIn, item.minutesToStart), style = MaterialTheme.typography.bodySmall)
        }
        Text(legs, style = MaterialTheme.typography.bodyMedium)
        if (journey.isCancelled) {
            Text(stringResource(R.string.tripResultsCancelled), color = MaterialTheme.colorScheme.error)
        }
    }
}
