package com.talridor.resistockholm.ui.navigation

import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.domain.model.JourneyEndpoints
import app.navigation.handlers2.StopFavoriteState
import app.navigation.handlers2.TripFavoriteState
import app.history.cleanup.JourneyRepository
import app.history.cleanup.toggleJourneyStarred
import repository.TripRepository
import app.history.cleanup.TripSearchRepository
import app.location.StateViewModel
import app.navigation.handlers2.observeStopSuspend
import app.navigation.handlers2.observeTripSuspend
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class NavigationViewModel(
    internal val stationBookmarks: JourneyRepository,
    internal val endpointsBookmarks: TripSearchRepository,
    val tripRepository: TripRepository
) : StateViewModel<NavigationUiState>(NavigationUiState.Initial) {

    /**
     * Flips the stop's bookmark in the database, then stores its bookmark state in the UI state.
     */
    suspend fun toggleStationBookmark(stop: JourneyEndpoint.Station) {
        // The UI state changes only when the lookup succeeds. On failure the previous
        // stopBookmarkResult stays. The copy keeps every other field of the current state.
        stationBookmarks.storeEndpoint(stop)
        stationBookmarks.loadStation(stop).onSuccess {
            stateFlow.value = state.value.copy(stopBookmarkResult = StopFavoriteState(endpoint = stop, isFavorite = it))
        }
    }

    /**
     * Flips the endpoint pair's bookmark, then stores its bookmark state in the UI state. It changes state
     * only on success, and other fields are kept.
     */
    suspend fun toggleEndpointsBookmark(endpoints: JourneyEndpoints) {
        endpointsBookmarks.toggleJourneyStarred(endpoints)
        endpointsBookmarks.fetchEndpointSearch(endpoints).onSuccess {
            stateFlow.value = state.value.copy(endpointsBookmarked = TripFavoriteState(endpoints = endpoints, isFavorite = it))
        }
    }

    /**
     * The route shown changed (NavRouteUpdateCoroutine): a stop's departures show the stop's
     * bookmark, trip results and travel plan their endpoints' bookmark, any other route none.
     */
    fun updateRoute(route: NavRoute) {
        stateFlow.value = NavigationUiState.Initial
        when (route) {
            is NavRoute.StopDeparturesScreen -> viewModelScope.launch { observeStopSuspend(route.endpoint) }
            is NavRoute.TripSearchResultsScreen -> viewModelScope.launch { observeTripSuspend(route.endpoints) }
            is NavRoute.TripTravelPlanScreen -> viewModelScope.launch { observeTripSuspend(route.endpoints) }
            else -> Unit
        }
    }

    /** Loads whether [stop] is bookmarked into the UI state. */
    suspend fun refreshStopFavoriteState(stop: JourneyEndpoint.Station) {
        stationBookmarks.loadStation(stop).onSuccess {
            stateFlow.value = state.value.copy(stopBookmarkResult = StopFavoriteState(endpoint = stop, isFavorite = it))
        }
    }

    /** Loads whether [endpoints] are bookmarked into the UI state. */
    suspend fun refreshTripFavoriteState(endpoints: JourneyEndpoints) {
        endpointsBookmarks.fetchEndpointSearch(endpoints).onSuccess {
            stateFlow.value = state.value.copy(endpointsBookmarked = TripFavoriteState(endpoints = endpoints, isFavorite = it))
        }
    }
}
