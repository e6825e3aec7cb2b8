/*
 * Holds the stop-search screen state, changed only by assigning stateFlow.value a copy of
 * latestState.value. Location updates from the base class arrive in onLocation, which may load
 * nearby stops and rebuild the combined search results. loadJourneys refreshes favorites and
 * history and derives both the visible stop list and the search results again. Typed text is
 * trimmed, debounced and searched by at most one tracked searchJob, whose results are marked
 * against favorites. Each coroutine runs in viewModelScope.
 */
package app.journey

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import app.history.cleanup.JourneyRepository
import app.history.cleanup.LocationService
import app.journey3.StopFavoritesAndHistory
import app.location.LocationViewModelBase
import app.nearby.model.buildSearchResults
import app.nearby.model.toStopItems
import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * repository is internal so JourneyLoad can reach it; locationService is passed to the base class
 * as its location source.
 */
class JourneySearchViewModel(
    internal val repository: JourneyRepository,
    locationService: LocationService,
) : LocationViewModelBase<StopSearchState>(
    initialState = StopSearchState.initial,
    locationSource = locationService
)  {
    /**
     * Starts false and is passed to every repository load here, and read by JourneyLoad when it
     * reloads.
     */
    internal var includeDetails = false
    /**
     * Used as hasPermission (the current position is offered) whenever search results are rebuilt.
     */
    internal var forceReload = false
    /**
     * The last point given to onLocation, or null before the first one or after a null update;
     * used as userCoord for stop items and search results.
     */
    internal var lastLocation: GcsCoord? = null

    override fun onLocation(point: GcsCoord?) {
        // Captured before lastLocation is overwritten so the distance check compares against the
        // old point: a move of 80 m skips the reload, 150 m triggers it.
        val previousLocation = lastLocation
        // Nearby stops are reloaded when a location first appears or it moved more than 100 m.
        val shouldRefreshNearby =
            point != null && (previousLocation == null || GcsCoord.distanceMeters(previousLocation, point) > 100f)
        lastLocation = point
        // Launched on every update, including null points and small moves, before the early return
        // below.
        viewModelScope.launch { TripSearchEndpointsState(this@JourneySearchViewModel).invoke() }

        if (!shouldRefreshNearby) return

        // Read now, so a change to forceReload while the nearby load is running does not affect
        // this rebuild.
        val includeJourneyHistory = forceReload
        viewModelScope.launch {
            // Reads lastLocation rather than point: if a null update arrived meanwhile the
            // coroutine ends without loading, and a newer point is used instead of this one.
            val nearbyResult = repository.loadNearby(point = lastLocation ?: return@launch)
            // A failed nearby load leaves the state unchanged.
            if (nearbyResult.isSuccess) {
                val nearbyStops = nearbyResult.getOrThrow()
                // The state is read after the load, so fields changed while it ran are kept in the
                // copy.
                val currentState = latestState.value
                stateFlow.value =
                    currentState.copy(
                        nearbyStops = nearbyStops,
                        searchResults =
                            buildSearchResults(
                                favorites = currentState.favorites,
                                stops = currentState.searchHistory,
                                nearby = nearbyStops,
                                userCoord = lastLocation,
                                hasPermission = includeJourneyHistory,
                            ),
                    )
            }
        }
    }

    /**
     * The running text search; replaced or cancelled by onSearchInputChanged and cleared when it
     * completes.
     */
    private var searchJob: Job? = null

    /** The star of a listed stop: stores or flips its favourite flag, then reloads the lists. */
    fun onToggleFavoriteClick(endpoint: JourneyEndpoint) {
        viewModelScope.launch { JourneyLoad(this@JourneySearchViewModel, endpoint)() }
    }

    internal suspend fun loadJourneys(
        includeDetails: Boolean,
        forceReload: Boolean,
    ) {
        val favoritesAndHistoryResult: Result<StopFavoritesAndHistory> =
            repository.loadFlagCached(includeDetails = includeDetails)
        if (favoritesAndHistoryResult.isSuccess) {
            val payload: StopFavoritesAndHistory = favoritesAndHistoryResult.getOrThrow()
            val favorites = payload.favorites
            val searchHistory = payload.searchHistory
            val currentState = latestState.value
            // Stop items are derived again only when a search has stored rawStops; otherwise stops
            // becomes null.
            val visibleStops =
                currentState.rawStops?.let { stops ->
                    stops.toStopItems(
                        favorites = favorites,
                        userCoord = lastLocation,
                    )
                }
            // A successful load clears any earlier visibleStopError.
            stateFlow.value =
                currentState.copy(
                    visibleStopError = null,
                    stops = visibleStops,
                    favorites = favorites,
                    searchHistory = searchHistory,
                    searchResults =
                        buildSearchResults(
                            favorites = favorites,
                            stops = searchHistory,
                            nearby = currentState.nearbyStops,
                            userCoord = lastLocation,
                            hasPermission = forceReload,
                        ),
                )
        }
        // On failure only the error is set; existing favorites and results stay.
        if (favoritesAndHistoryResult.isFailure) {
            stateFlow.value = latestState.value.copy(visibleStopError = favoritesAndHistoryResult.exceptionOrNull())
        }
    }

    fun onSearchInputChanged(input: TextFieldValue) {
        // Whitespace is trimmed, so "  Odenplan " searches as "Odenplan".
        val query = input.text.trim().toString()
        // Adding only a space keeps the query equal, so just the field value updates and any
        // running search keeps going.
        if (query == latestState.value.query) {
            stateFlow.value = latestState.value.copy(searchInput = input)
            return
        }
        // For fewer than 3 characters, such as "Od", the search is cancelled and query is reset to
        // "", so typing back to an earlier query searches again.
        if (query.length < 3) {
            searchJob?.cancel()
            stateFlow.value =
                latestState.value.copy(
                    searchInput = input,
                    query = "",
                    isLoadingSearch = false,
                    searchError = null,
                    rawStops = null,
                    stops = null,
                )
            return
        }

        searchJob?.cancel()
        searchJob =
            viewModelScope
                .launch {
                    stateFlow.value =
                        latestState.value.copy(
                            searchInput = input,
                            query = query,
                            isLoadingSearch = true,
                        )
                    // Debounce: a new query within 666 ms cancels this job while it waits, so only
                    // the last query reaches loadLines.
                    delay(666)
                    val stopResult =
                        repository.loadLines(
                            query = query,
                            includeDetails = includeDetails,
                            limit = 24,
                        )
                    if (stopResult.isFailure) {
                        stateFlow.value =
                            latestState.value.copy(
                                isLoadingSearch = false,
                                searchError = stopResult.exceptionOrNull(),
                                rawStops = null,
                                stops = null,
                            )
                        return@launch
                    }

                    val rawStops = stopResult.getOrThrow()
                    val favoritesResult = repository.loadFlag(includeDetails = includeDetails)
                    // If favorites fail to load, results are still shown, with no stop marked as a
                    // favorite.
                    val favorites = favoritesResult.getOrDefault(emptyList())
                    // rawStops is kept so loadJourneys can derive stops again when favorites
                    // change.
                    stateFlow.value =
                        latestState.value.copy(
                            isLoadingSearch = false,
                            searchError = null,
                            stops =
                                rawStops.toStopItems(
                                    favorites = favorites,
                                    userCoord = lastLocation,
                                ),
                            rawStops = rawStops,
                        )
                }.apply {
                    invokeOnCompletion {
                        // A cancelled older job completes after searchJob already points to its
                        // replacement; the identity check keeps that newer reference from being
                        // cleared.
                        if (searchJob === this@apply) {
                            searchJob = null
                        }
                    }
                }
    }
}
