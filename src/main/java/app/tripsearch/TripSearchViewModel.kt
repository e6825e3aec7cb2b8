package app.tripsearch

import androidx.lifecycle.viewModelScope
import app.location.StateViewModel
import app.repository.AppDefinition
import app.history.cleanup.LocationService
import app.history.cleanup.TripSearchRepository
import app.util.isGranted
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchTimeOptions
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds trip search screen state. Every setter replaces the whole state with a modified copy, so
 * observers see exactly one new value per change.
 */
class TripSearchViewModel(
    val repository: TripSearchRepository,
    val preferences: LocationService,
    val journeyDataSource: AppDefinition,
    val defaultDispatcher: CoroutineDispatcher,
) : StateViewModel<TripSearchUiState>(TripSearchUiState.DEFAULT) {

    /**
     * Non-null while a search or load-more runs. Load-more (callback action 7) starts only when
     * this is null.
     */
    var searchJob: Job? = null
    var arrivalJob: Job? = null
    var savedStateJob: Job? = null
    var filterJob: Job? = null

    val stateHolder = TripSearchStateHolder(journeyDataSource.data, 0)

    /**
     * True only for the current-position endpoint without granted location permission. Any other
     * endpoint always counts as available.
     */
    fun isCurrentPositionUnavailable(endpoint: JourneyEndpoint): Boolean =
        endpoint is JourneyEndpoint.CurrentPosition && !isGranted(preferences.permissionState)

    fun search(timeOptions: TripSearchTimeOptions, filterOptions: TripSearchFilterOptions) {
        // Cancels the previous search so only the latest options produce results.
        searchJob?.cancel()
        val job = viewModelScope.launch(block = SearchTripsCoroutine(this, timeOptions, filterOptions))
        // Clears the running search once it has finished.
        job.invokeOnCompletion(TripSearchCallbacks(this, 4)::invoke)
        searchJob = job
    }

    /**
     * Reruns the search with the time and filter options already in state.
     */
    fun refresh() {
        val state = this.state
        search(state.value.options.timeOptions, state.value.options.filterOptions)
    }

    fun setShowDialog(show: Boolean) {
        val newState = state.value.copy(showDialog = show)
        mutableState.value = newState
    }

    fun setFilterOptionsVisible(visible: Boolean) {
        val state = this.state
        val newState = state.value.copy(
            options = state.value.options.copy(isFilterOptionsVisible = visible),
        )
        mutableState.value = newState
    }

    fun setTimeOptionsVisible(visible: Boolean) {
        val state = this.state
        val newState = state.value.copy(
            options = state.value.options.copy(isTimeOptionsVisible = visible),
        )
        mutableState.value = newState
    }

    /**
     * Swaps both endpoints in a single copy, so no intermediate state is emitted.
     */
    fun swapEndpoints() {
        val state = this.state
        val current = state.value
        val options = state.value.options
        val newState = current.copy(
            options = options.copy(origin = options.destination, destination = options.origin),
        )
        mutableState.value = newState
    }
}
