/*
 * Builds a row of top-bar icon buttons for the route shown, in fixed order: trip search, refresh,
 * show on map, travel plan email, then bookmark. Each button appears only when its route test
 * passes. Its click lambda is remembered under the values it captures, so a changed route,
 * coordinate or result rebuilds it. The bookmark button reads NavigationUiState and launches a
 * toggle on the view model, which on success writes a new stopBookmarkResult or
 * endpointsBookmarked back into that state.
 */
package com.talridor.resistockholm.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.lifecycle.viewModelScope
import com.talridor.resistockholm.R
import com.talridor.resistockholm.domain.model.GcsCoord
import common.rememberOnClick
import kotlinx.coroutines.launch
import app.navigation.handlers2.NavActionHandler
import app.resources.Res
import app.resources.ic_location
import app.resources.ic_trip_search_action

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
        val icon = ImageVector.vectorResource(Res.drawable.ic_trip_search_action)
        // Opens the trip search.
        val onClick = remember(route, resultsHandler, viewModel) {
            { resultsHandler(NavRoute.TripSearchScreen) }
        }
        IconButton(onClick = rememberOnClick(onClick)) {
            Icon(imageVector = icon, contentDescription = stringResource(R.string.screenTitleTripSearch))
        }
    }
    // The trip screens and the departures refresh through the trip repository: a stop's departures
    // reload its board, the trip screens rerun the search.
    val tripRepository = viewModel.tripRepository
    if (route.isStopDepartures()) {
        val icon = Icons.Filled.Refresh
        // The lambda is keyed on route, so moving between two routes that both pass
        // isStopDepartures() still gets a lambda that takes the matching branch.
        val onClick = remember(viewModel, route) {
            { if (route is NavRoute.StopDeparturesScreen) tripRepository.refreshDepartures() else tripRepository.refresh() }
        }
        IconButton(onClick = rememberOnClick(onClick)) {
            Icon(imageVector = icon, contentDescription = stringResource(R.string.refreshDescription))
        }
    }
    val coord = route.coord()
    if (coord != null) {
        val icon = ImageVector.vectorResource(Res.drawable.ic_location)
        // A route whose coord() is null gets no map button; keying on coord means a new position
        // replaces the captured one.
        val onClick = remember(onLocationSelected, coord) {
            { onLocationSelected(coord) }
        }
        IconButton(onClick = rememberOnClick(onClick)) {
            Icon(imageVector = icon, contentDescription = stringResource(R.string.showOnMapDescription))
        }
    }
    if (route is NavRoute.TripTravelPlanScreen) {
        val icon = Icons.Filled.Email
        // The lambda is keyed on viewModel alone, because tripRepository comes from it and the
        // lambda captures nothing from the route.
        val onClick = remember(viewModel) {
            { tripRepository.onTravelPlanAction() }
        }
        IconButton(onClick = rememberOnClick(onClick)) {
            Icon(imageVector = icon, contentDescription = stringResource(R.string.travelPlanEmail))
        }
    }
    // Bookmark toggle for the stop or trip result currently held in the UI state
    val value = selectedStopsUiState.value
    val stopResult = value.stopBookmarkResult
    val tripResult = value.endpointsBookmarked
    val bookmark: Pair<Boolean, () -> Unit>? = if (stopResult != null) {
        // Keyed on the result object, so a new isFavorite value also rebuilds the click
        // lambda for that stop.
        val onClick = remember<() -> Unit>(viewModel, stopResult) {
            { viewModel.viewModelScope.launch { viewModel.toggleStationBookmark(stopResult.endpoint) } }
        }
        // The current state is paired with its toggle, so the single button below serves both the
        // stop case and the trip case.
        stopResult.isFavorite to onClick
    } else if (tripResult != null) {
        // This branch runs only when no stop result is held, so a held stop result wins. It is
        // keyed on tripResult for the same reason as the stop branch.
        val onClick = remember<() -> Unit>(viewModel, tripResult) {
            { viewModel.viewModelScope.launch { viewModel.toggleEndpointsBookmark(tripResult.endpoints) } }
        }
        tripResult.isFavorite to onClick
    } else {
        // Neither result is held, so no bookmark button is drawn.
        null
    }
    if (bookmark != null) {
        // True shows the filled heart with the remove description; false shows the outlined heart
        // with the add description.
        val isBookmarked = bookmark.first
        IconButton(onClick = rememberOnClick(bookmark.second)) {
            Icon(
                imageVector = if (isBookmarked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                contentDescription = stringResource(
                    if (isBookmarked) R.string.removeFromFavoritesDescription else R.string.addToFavoritesDescription,
                ),
            )
        }
    }
}
