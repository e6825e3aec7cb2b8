package com.talridor.resistockholm.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.lifecycle.viewModelScope
import com.talridor.resistockholm.domain.model.GcsCoord
import common.rememberOnClick
import icons.AppIcons
import kotlinx.coroutines.launch
import app.navigation.handlers2.NavActionHandler
import org.jetbrains.compose.resources.vectorResource
import resources.Res
import resources.ic_location
import resources.ic_trip_search_action

/**
 * Builds the trailing actions of the top app bar for the given route.
 */
fun TopAppBarContent(
    route: NavRoute,
    resultsHandler: NavActionHandler,
    viewModel: NavigationViewModel,
    onLocationSelected: (GcsCoord) -> Unit,
    selectedStopsUiState: State<NavigationUiState>
): @Composable RowScope.() -> Unit = {
    if (route is NavRoute.TripSearchResultsScreen) {
        // Actions are added in a fixed order: trip search, refresh, location, travel plan, then
        // bookmark. Several can show at once.
        val icon = vectorResource(Res.drawable.ic_trip_search_action)
        val onClick = remember(route, resultsHandler, viewModel) {
            { resultsHandler.onTripSearchAction(route, viewModel) }
        }
        IconButton(onClick = rememberOnClick(onClick)) {
            Icon(imageVector = icon, contentDescription = null)
        }
    }
    if (route.canRefresh()) {
        val icon = Icons.Filled.Refresh
        val onClick = remember(viewModel) {
            { viewModel.tripRepository.refresh() }
        }
        IconButton(onClick = rememberOnClick(onClick)) {
            Icon(imageVector = icon, contentDescription = null)
        }
    }
    val coord = route.coordinate()
    if (coord != null) {
        val icon = vectorResource(Res.drawable.ic_location)
        // coord is a key, so a new coordinate rebuilds the lambda. Otherwise a click would report
        // the coordinate captured first.
        val onClick = remember(onLocationSelected, coord) {
            { onLocationSelected(coord) }
        }
        IconButton(onClick = rememberOnClick(onClick)) {
            Icon(imageVector = icon, contentDescription = null)
        }
    }
    if (route is NavRoute.TripTravelPlanScreen) {
        val icon = AppIcons.travelPlanAction()
        val onClick = remember(viewModel) {
            { viewModel.tripRepository.onTravelPlanAction() }
        }
        IconButton(onClick = rememberOnClick(onClick)) {
            Icon(imageVector = icon, contentDescription = null)
        }
    }
    // Bookmark toggle for the stop or trip result currently held in the UI state
    if (selectedStopsUiState.value.stopBookmarkResult != null || selectedStopsUiState.value.endpointsBookmarked != null) {
        val value = selectedStopsUiState.value
        val stopResult = value.stopBookmarkResult
        // If both results are set, the stop result wins and the endpoints result is ignored.
        val bookmark: Pair<Boolean, () -> Unit>? = if (stopResult != null) {
            // Keyed on the result object, so a new isBookmarked value also rebuilds the click
            // lambda for that stop.
            val onClick = remember<() -> Unit>(viewModel, stopResult) {
                { viewModel.viewModelScope.launch { viewModel.toggleStationBookmark(stopResult.stop) } }
            }
            stopResult.isBookmarked to onClick
        } else {
            val tripResult = value.endpointsBookmarked
            if (tripResult != null) {
                val onClick = remember<() -> Unit>(viewModel, tripResult) {
                    { viewModel.viewModelScope.launch { viewModel.toggleEndpointsBookmark(tripResult.endpointsBookmark) } }
                }
                tripResult.isBookmarked to onClick
            } else {
                null
            }
        }
        if (bookmark != null) {
            val isBookmarked = bookmark.first
            IconButton(onClick = rememberOnClick(bookmark.second)) {
                // A filled icon marks a bookmarked stop or trip; an outlined one marks one that is
                // not.
                Icon(
                    imageVector = if (isBookmarked) Icons.Filled.Favorite else Icons.Outlined.Favorite,
                    contentDescription = null
                )
            }
        }
    }
}
