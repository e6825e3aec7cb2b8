/*
 * Keeps the next departure tab's stop list. load() fetches favourite and recent stations, and
 * onLocation fetches the stops near each new position. Both store their result in private fields
 * before calling publish(), which rebuilds the whole SearchState from all of them. Because each
 * publish reads every field, results from either source persist until replaced. A position that
 * arrives before load() finishes publishes with empty favourites and history.
 */
package app.nextdeparture

import androidx.lifecycle.viewModelScope
import app.history.cleanup.JourneyRepository
import app.history.cleanup.LocationService
import app.location.LocationViewModelBase
import app.navigation.actions.SearchState
import app.nearby.model.buildSearchResults
import app.nearby.model.NearbyItems
import app.nearby.model.StopListItem
import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.domain.model.Stop
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The next departure tab: the stops to choose from (current position and nearby stops, favourite
 * stations, search history), each opening its departures.
 */
class NextDepartureViewModel(
    private val repository: JourneyRepository,
    locationService: LocationService,
) : LocationViewModelBase<SearchState>(SearchState.EMPTY, locationService) {
    val uiState: StateFlow<SearchState> get() = state

    /**
     * These are the inputs of publish(). On a failed load each keeps its previous value.
     */
    private var favorites: List<JourneyEndpoint> = emptyList()
    private var history: List<JourneyEndpoint> = emptyList()
    private var nearbyStops: List<Stop> = emptyList()
    private var lastLocation: GcsCoord? = null
    private var hasPermission = false

    /** Loads the favourite and recent stations; [hasPermission] offers the current position. */
    fun load(hasPermission: Boolean) {
        // Stored before launching, so the coroutine's publish and a later reload from
        // onToggleFavoriteClick both use it.
        this.hasPermission = hasPermission
        viewModelScope.launch {
            repository.loadFlagCached(includeDetails = true).onSuccess {
                favorites = it.favorites
                history = it.searchHistory
            }
            // Runs on failure too, so isLoadingFirstTime turns false even when nothing loaded.
            publish()
        }
    }

    override fun onLocation(point: GcsCoord?) {
        // A null point returns here, leaving the last position and the nearby stops as they were.
        lastLocation = point ?: return
        viewModelScope.launch {
            repository.loadNearby(point).onSuccess { nearbyStops = it }
            publish()
        }
    }

    /** The star of a listed stop: flips its favourite flag in the database, then reloads. */
    fun onToggleFavoriteClick(endpoint: JourneyEndpoint) {
        viewModelScope.launch {
            repository.storeEndpoint(endpoint)
            load(hasPermission)
        }
    }

    private fun publish() {
        val items = buildSearchResults(favorites, history, nearbyStops, lastLocation, hasPermission)
        // Entries that are neither NearbyItems nor StopListItem appear only in suggestionItems.
        stateFlow.value = SearchState(
            nearby = items.filterIsInstance<NearbyItems>(),
            isLoadingFirstTime = false,
            favorites = items.filter { it is StopListItem && it.isFavorite },
            searchHistory = items.filter { it is StopListItem && !it.isFavorite },
            suggestionItems = items,
        )
    }
}
