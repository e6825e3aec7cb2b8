package app.tripsearch

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.location.StateViewModel
import app.repository.AppDefinition
import app.history.cleanup.LocationService
import app.history.cleanup.TripSearchRepository
import app.history.cleanup.toggleJourneyStarred
import app.navigation.handlers2.NavActionHandler
import app.util.isGranted
import app.util.permissionState
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.ui.navigation.NavRoute
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchTimeOptions
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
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
) : StateViewModel<State>(State.DEFAULT) {

    /**
     * Non-null while a search or load-more runs. Load-more (callback action 7) starts only when
     * this is null.
     */
    var searchJob: Job? = null
    var arrivalJob: Job? = null
    var savedStateJob: Job? = null
    var filterJob: Job? = null

    val stateHolder = journeyDataSource.data

    init {
        // Reruns the search on each search event for as long as the view model lives.
        viewModelScope.launch { ShowPermissionRequest(this@TripSearchViewModel).show() }
    }

    /**
     * True only for the current-position endpoint without granted location permission. Any other
     * endpoint always counts as available.
     */
    fun isCurrentPositionUnavailable(endpoint: JourneyEndpoint?): Boolean =
        endpoint is JourneyEndpoint.CurrentPosition && !isGranted(preferences.permissionState)

    fun search(timeOptions: TripSearchTimeOptions, filterOptions: TripSearchFilterOptions) {
        // Cancels the previous search so only the latest options produce results.
        searchJob?.cancel()
        val job = viewModelScope.launch { SearchJourneysAction(this@TripSearchViewModel, timeOptions, filterOptions).run() }
        searchJob = job
        // Clears the running search once it has finished.
        job.invokeOnCompletion { if (searchJob === job) searchJob = null }
    }

    /**
     * Reruns the search with the time and filter options already in state.
     */
    fun refresh() {
        val state = this.state
        search(state.value.options.time, state.value.options.filters)
    }

    fun setShowDialog(show: Boolean) {
        val newState = state.value.copy(askForLocationPermission = show)
        mutableState.value = newState
    }

    fun setFilterOptionsVisible(visible: Boolean) {
        val state = this.state
        val newState = state.value.copy(
            options = state.value.options.copy(showFilters = visible),
        )
        mutableState.value = newState
    }

    fun setTimeOptionsVisible(visible: Boolean) {
        val state = this.state
        val newState = state.value.copy(
            options = state.value.options.copy(showTime = visible),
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
            options = options.copy(from = options.to, to = options.from),
        )
        mutableState.value = newState
    }

    /**
     * Starts the suggestion, filter and selected-stop observers for the screen's saved state; called
     * each time the trip search route enters composition.
     */
    suspend fun restoreState(savedStateHandle: SavedStateHandle) = coroutineScope {
        TripSearchInitCoroutine(this@TripSearchViewModel, savedStateHandle).invoke(this)
    }

    fun clearVia() {
        val current = state.value
        mutableState.value = current.copy(options = current.options.copy(via = null), result = ResultState.DEFAULT)
    }

    fun showTimeOptions() = setTimeOptionsVisible(true)

    fun hideTimeOptions() = setTimeOptionsVisible(false)

    fun showFilterOptions() = setFilterOptionsVisible(true)

    fun hideFilterOptions() = setFilterOptionsVisible(false)

    /**
     * Hides the time sheet and keeps the chosen options; results found with the old options are
     * reset, and no search starts here.
     */
    fun setTimeOptions(options: TripSearchTimeOptions) {
        val current = state.value
        mutableState.value = current.copy(
            options = current.options.copy(showTime = false, time = options),
            result = ResultState.DEFAULT,
        )
    }

    /**
     * Hides the filter sheet, keeps the chosen options and stores them in the settings.
     */
    fun setFilterOptions(options: TripSearchFilterOptions) {
        val current = state.value
        mutableState.value = current.copy(
            options = current.options.copy(showFilters = false, filters = options),
            result = ResultState.DEFAULT,
        )
        viewModelScope.launch { ApplyFilterOptionsAction(this@TripSearchViewModel, options).run() }
    }

    /**
     * Opens the results for the endpoints in [state]; does nothing until both from and to are set.
     */
    fun search(state: State, navActionHandler: NavActionHandler) {
        val endpoints = state.options.toJourneyEndpoints() ?: return
        // Results of earlier endpoints are dropped, so the results screen searches anew; the
        // endpoints are kept as history.
        mutableState.value = this.state.value.copy(result = ResultState.DEFAULT)
        viewModelScope.launch { SaveJourneyEndpoints(this@TripSearchViewModel, endpoints) }
        navActionHandler(NavRoute.TripSearchResultsScreen(endpoints))
    }

    /**
     * Takes a suggestion's endpoints into the options and opens their results; headers do nothing.
     */
    fun selectSuggestion(item: SearchListItem, navActionHandler: NavActionHandler) {
        val endpoints = (item as? SearchSuggestionItem)?.endpoints ?: return
        val current = state.value
        mutableState.value = current.copy(
            options = current.options.copy(from = endpoints.from, to = endpoints.to, via = endpoints.via),
            result = ResultState.DEFAULT,
        )
        viewModelScope.launch { SaveJourneyEndpoints(this@TripSearchViewModel, endpoints) }
        navActionHandler(NavRoute.TripSearchResultsScreen(endpoints))
    }

    /**
     * Stars or unstars a suggestion's endpoints in the database, then reloads the suggestions.
     */
    fun toggleFavorite(item: SearchListItem) {
        val endpoints = (item as? SearchSuggestionItem)?.endpoints ?: return
        viewModelScope.launch {
            repository.toggleJourneyStarred(endpoints)
            LoadSuggestionsAction(this@TripSearchViewModel).run()
        }
    }

    /**
     * Closes the location permission request and reruns the search with the options in state.
     */
    /**
     * Clears the previous selection, builds the chosen journey's travel plan and opens it.
     */
    fun selectJourney(journeyId: String, onNavigate: () -> Unit) {
        mutableState.value = state.value.copy(selected = SelectedResultState.DEFAULT)
        viewModelScope.launch { SelectJourneyDelayed(this@TripSearchViewModel, journeyId) }
        onNavigate()
    }

    fun searchAgain() {
        setShowDialog(false)
        refresh()
    }
}
