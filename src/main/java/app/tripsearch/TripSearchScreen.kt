/*
 * Builds the trip search screen and connects it to its view model and navigation. The content is a
 * lazy list whose first item is the endpoints row, followed by one entry per suggestion, with a
 * search button in a bottom bar laid over the list. The route collects the view model state,
 * restores saved state once, and builds the three stop search routes. It maps each callback either
 * to a view model call or to a navigation action. Flags in the state decide whether the time
 * sheet, the filter sheet and the location permission flow are shown.
 */
package app.tripsearch

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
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
import app.ui.theme.Dimens
import app.ui.util.maxContentWidth
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchOptionsSheet
import androidx.compose.ui.res.stringResource
import com.talridor.resistockholm.ui.navigation.NavRoute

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
    onSuggestionClick: (SearchListItem) -> Unit,
    onSuggestionToggleFavoriteClick: (SearchListItem) -> Unit,
) {
    // The screen title is reused as the search button's text.
    val contentDescriptionTitle = stringResource(Res.string.screenTitleTripSearch)
    Box(modifier = modifier.fillMaxSize().maxContentWidth()) {
        // The bottom bar is drawn over the list inside the Box, so the bottom content padding lets
        // the last suggestions scroll clear of it.
        LazyColumn(contentPadding = PaddingValues(bottom = Dimens.bottomSpacing)) {
            item {
                JourneyEndpointsRow(
                    endpoints = state.options,
                    onFromClick = onFromClick,
                    onToClick = onToClick,
                    onViaClick = onViaClick,
                    onClearViaClick = onClearViaClick,
                    onSwapClick = onSwapClick,
                    onTimeOptionsClick = onTimeOptionsClick,
                    onFilterOptionsClick = onFilterOptionsClick,
                )
            }
            // Headers and suggestions share one list, in the order given by the state's list
            // items.
            items(state.suggestions.listItems) { suggestion ->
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

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TripSearchRoute(
    modifier: Modifier,
    savedStateHandle: SavedStateHandle,
    viewModel: TripSearchViewModel,
    navActionHandler: NavActionHandler,
) {
    val state by viewModel.state.collectAsState()
    // The Unit key makes this run only when the route enters composition, not on each
    // recomposition that a new state value triggers.
    LaunchedEffect(Unit) {
        viewModel.restoreState(savedStateHandle)
    }
    // The via picker uses the routes title and TAG_VIA and passes an extra true, unlike the from
    // and to pickers built below.
    val routesRoute = NavRoute.StopSearchScreen(stringResource(Res.string.routes), NavRoute.StopSearchScreen.TAG_VIA, true)
    val tripSearchFromRoute = NavRoute.StopSearchScreen(stringResource(Res.string.screenTitleTripSearchFrom), NavRoute.StopSearchScreen.TAG_FROM)
    val tripSearchToRoute = NavRoute.StopSearchScreen(stringResource(Res.string.screenTitleTripSearchTo), NavRoute.StopSearchScreen.TAG_TO)
    // This lambda is kept in a value because the filter sheet's route action below also calls it.
    val onViaClick: () -> Unit = { navActionHandler(routesRoute) }
    TripSearchContent(
        modifier = modifier,
        state = state,
        onFromClick = { navActionHandler(tripSearchFromRoute) },
        onToClick = { navActionHandler(tripSearchToRoute) },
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
    if (state.options.showTime) {
        // The sheet stays composed while showTime is true, and dismissing it goes through the view
        // model, which owns that flag.
        TripSearchOptionsSheet(
            preSelectedOptions = state.options.time,
            onSubmit = { viewModel.setTimeOptions(it) },
            onDismiss = { viewModel.hideTimeOptions() },
        )
    }

    if (state.options.showFilters) {
        // Changing a filter goes back to the view model. Choosing a route first hides the sheet,
        // then opens the same via picker as the endpoints row.
        TripSearchFilterOptionsSheet(
            options = state.options.filters,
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
        // When the permission request callback fires, the view model runs the search again.
        app.map2.locationPermissionFlow(
            onRequestPermission = { viewModel.searchAgain() },
        )
    }
}
