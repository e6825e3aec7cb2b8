package app.tripsearch

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.SavedStateHandle
import app.filteroptions.TripSearchFilterOptionsSheet
import app.navigation.handlers2.NavActionHandler
import app.resources.Res
import app.resources.routes
import app.resources.screenTitleTripSearch
import app.resources.screenTitleTripSearchFrom
import app.resources.screenTitleTripSearchTo
import app.ui.components.BottomBar
import app.ui.util.maxContentWidth
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchTimeOptionsSheet
import org.jetbrains.compose.resources.stringResource

/**
 * Stateless layout: every user action leaves through a callback, so the caller decides whether it
 * navigates or changes the view model.
 */
@Composable
fun TripSearchContent(
    modifier: Modifier,
    state: State,
    onFromClick: () -> Unit,
    onToClick: () -> Unit,
    onViaClick: () -> Unit,
    onClearViaClick: () -> Unit,
    onSwapClick: () -> Unit,
    onTimeOptionsClick: () -> Unit,
    onFilterOptionsClick: () -> Unit,
    onSearchClick: () -> Unit,
    onSuggestionClick: (SuggestionListItem) -> Unit,
    onSuggestionToggleFavoriteClick: (SuggestionListItem) -> Unit,
) {
    // The screen title also serves as the search button's text.
    val contentDescriptionTitle = stringResource(Res.string.screenTitleTripSearch)
    // The bottom bar is drawn after the list in the same Box, so it sits over the list's lower
    // edge.
    Box(modifier = modifier.maxContentWidth()) {
        LazyColumn {
            item {
                // The endpoint row is the first list item, so it scrolls away with the
                // suggestions.
                JourneyEndpointsRow(
                    endpoints = state.endpoints,
                    onFromClick = onFromClick,
                    onToClick = onToClick,
                    onViaClick = onViaClick,
                    onClearViaClick = onClearViaClick,
                    onSwapClick = onSwapClick,
                    onTimeOptionsClick = onTimeOptionsClick,
                    onFilterOptionsClick = onFilterOptionsClick,
                )
            }
            // Headers and journey rows share one list and appear in the order of
            // state.suggestions.
            items(state.suggestions) { suggestion ->
                SuggestionListEntry(
                    item = suggestion,
                    onSuggestionClick = onSuggestionClick,
                    onToggleFavoriteClick = onSuggestionToggleFavoriteClick,
                )
            }
        }
        BottomBar(modifier = Modifier.align(Alignment.BottomCenter)) {
            SearchButton(text = contentDescriptionTitle, state = state, onClick = onSearchClick)
        }
    }
}

@Composable
fun TripSearchRoute(
    modifier: Modifier,
    savedStateHandle: SavedStateHandle,
    viewModel: TripSearchViewModel,
    navActionHandler: NavActionHandler,
) {
    val state by viewModel.state.collectAsState()
    // Keyed on Unit, the restore runs once when this route enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.restoreState(savedStateHandle)
    }
    val routesRoute = stringResource(Res.string.routes)
    val tripSearchFromRoute = stringResource(Res.string.screenTitleTripSearchFrom)
    val tripSearchToRoute = stringResource(Res.string.screenTitleTripSearchTo)
    // Kept in a val because the filter sheet's route action reuses the same navigation.
    val onViaClick: () -> Unit = { navActionHandler.navigate(routesRoute) }
    TripSearchContent(
        modifier = modifier,
        state = state,
        onFromClick = { navActionHandler.navigate(tripSearchFromRoute) },
        onToClick = { navActionHandler.navigate(tripSearchToRoute) },
        onViaClick = onViaClick,
        onClearViaClick = { viewModel.clearVia() },
        onSwapClick = { viewModel.swapEndpoints() },
        onTimeOptionsClick = { viewModel.showTimeOptions() },
        onFilterOptionsClick = { viewModel.showFilterOptions() },
        onSearchClick = { viewModel.search(state, navActionHandler) },
        onSuggestionClick = { viewModel.selectSuggestion(it, navActionHandler) },
        onSuggestionToggleFavoriteClick = { viewModel.toggleFavorite(it) },
    )

    // Sheets
    if (state.options.timeEnabled) {
        // Shown only while timeEnabled is set; choosing flexible time only hides the sheet.
        TripSearchTimeOptionsSheet(
            options = state.options.time,
            onClick = { viewModel.setTimeOptions(it) },
            onFlexTimeClick = { viewModel.hideTimeOptions() },
        )
    }

    if (state.options.filterEnabled) {
        // Choosing a route closes the sheet before navigating, so it is not still open on return.
        TripSearchFilterOptionsSheet(
            options = state.options.filter,
            onClick = { viewModel.setFilterOptions(it) },
            onSelectRouteClick = {
                viewModel.hideFilterOptions()
                onViaClick()
            },
            onClearSelectionClick = { viewModel.hideFilterOptions() },
        )
    }

    // Permission dialogs
    if (state.askForLocationPermission) {
        // Granting the request re-runs the search that needed the location.
        app.map2.locationPermissionFlow(
            onRequestPermission = { viewModel.searchAgain() },
        )
    }
}
