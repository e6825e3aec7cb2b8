package com.talridor.resistockholm.ui.navigation

import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.domain.model.JourneyEndpoints
import app.navigation.handlers2.StopFavoriteState
import app.navigation.handlers2.TripFavoriteState
import repository.JourneyRepository
import repository.TripRepository
import app.history.cleanup.TripSearchRepository
import app.location.StateViewModel

class NavigationViewModel(
    private val stationBookmarks: JourneyRepository,
    private val endpointsBookmarks: TripSearchRepository,
    val tripRepository: TripRepository
) : StateViewModel<NavigationUiState>(NavigationUiState.Initial) {

    /**
     * Stores the bookmark state returned for a stop in the UI state.
     */
    suspend fun toggleStationBookmark(stop: JourneyEndpoint.Station) {
        // The UI state changes only when the lookup succeeds. On failure the previous
        // stopBookmarkResult stays. The copy keeps every other field of the current state.
        stationBookmarks.loadStation(stop).onSuccess {
            _uiState.value = uiState.value.copy(stopBookmarkResult = StopFavoriteState(stop = stop, isBookmarked = it))
        }
    }

    /**
     * Stores the bookmark state returned for a pair of endpoints in the UI state. It changes state
     * only on success, and other fields are kept.
     */
    suspend fun toggleEndpointsBookmark(endpoints: JourneyEndpoints) {
        endpointsBookmarks.fetchEndpointSearch(endpoints).onSuccess {
            _uiState.value = uiState.value.copy(endpointsBookmarked = TripFavoriteState(endpointsBookmark = endpoints, isBookmarked = it))
        }
    }
}
