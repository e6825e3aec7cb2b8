/*
 * One function object runs a single view-model operation, picked by its action number. Each branch
 * casts value to the type it expects, so a value of another type throws ClassCastException. The
 * branches read viewModel.state, write mutableState, and share searchJob, arrivalJob and filterJob
 * with TripSearchViewModel.search. Every branch returns Unit except action 6, which returns a
 * cleanup lambda.
 */
package app.tripsearch

import androidx.lifecycle.viewModelScope
import app.paging.Direction as LoadDirection
import app.helpers.JourneyListItem
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchTimeOptions
import kotlinx.coroutines.launch

/**
 * Screen and job callbacks bound to [viewModel]; [action] selects which one this instance performs.
 */
class TripSearchCallbacks(
    private val viewModel: TripSearchViewModel,
    private val action: Int,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (action) {
            0 -> {
                val item = value as SearchSuggestionItem
                val endpoints = item.endpoints
                // The selection runs in viewModelScope, so it keeps going after this call returns.
                viewModel.viewModelScope.launch { SelectEndpointsAction(viewModel, endpoints).run() }
            }
            // Hides the time sheet, stores the options and resets the results; no search starts
            // here.
            1 -> {
                val options = value as TripSearchTimeOptions
                val state = viewModel.state
                val newState = state.value.copy(
                    options = state.value.options.copy(showTime = false, time = options),
                    result = ResultState.DEFAULT,
                )
                viewModel.mutableState.value = newState
            }
            2 -> {
                val options = value as TripSearchFilterOptions
                val state = viewModel.state
                // The state is written before ApplyFilterOptionsAction launches, so the hidden
                // sheet and the reset results show at once.
                val newState = state.value.copy(
                    options = state.value.options.copy(showFilters = false, filters = options),
                    result = ResultState.DEFAULT,
                )
                viewModel.mutableState.value = newState
                viewModel.viewModelScope.launch { ApplyFilterOptionsAction(viewModel, options).run() }
            }
            3 -> {
                viewModel.setShowDialog(false)
            }
            // Actions 4 and 5 drop the reference to searchJob without cancelling it, so a running
            // job finishes on its own.
            4 -> {
                viewModel.searchJob = null
            }
            5 -> {
                viewModel.searchJob = null
            }
            6 -> {
                val state = viewModel.state
                // Searches only when there are no journeys yet, so results that are already there
                // are kept on re-entry.
                if (state.value.result.journeys.isEmpty()) {
                    viewModel.search(state.value.options.time, state.value.options.filters)
                }
                // The old arrival and filter jobs are cancelled before new ones start, so at most
                // one of each runs.
                viewModel.arrivalJob?.cancel()
                viewModel.arrivalJob = viewModel.viewModelScope.launch { PeriodicStateRefresher(viewModel) }
                viewModel.filterJob?.cancel()
                viewModel.filterJob = viewModel.viewModelScope.launch { LoadFilterOptionsAction(viewModel).run() }
                // Calling the returned lambda stops both jobs started here.
                return { viewModel.arrivalJob?.cancel(); viewModel.filterJob?.cancel() }
            }
            7 -> {
                val loadDirection = value as LoadDirection
                // Load-more is ignored while any search job is set, so it never runs alongside a
                // search.
                if (viewModel.searchJob == null) {
                    val job = viewModel.viewModelScope.launch { LoadMoreJourneysAction(viewModel, loadDirection).run() }
                    viewModel.searchJob = job
                    // The identity check stops an older job that finishes late from clearing a
                    // newer searchJob.
                    job.invokeOnCompletion { if (viewModel.searchJob === job) viewModel.searchJob = null }
                }
            }
            8 -> {
                val visible = value as Boolean
                viewModel.setTimeOptionsVisible(visible)
            }
            9 -> {
                val options = value as TripSearchTimeOptions
                // Searches with the new time and the current filters; search cancels any search
                // already running.
                viewModel.search(options, viewModel.state.value.options.filters)
            }
            10 -> {
                val visible = value as Boolean
                viewModel.setFilterOptionsVisible(visible)
            }
            11 -> {
                val options = value as TripSearchFilterOptions
                // Searches with the new filters and also launches ApplyFilterOptionsAction for
                // them.
                viewModel.search(viewModel.state.value.options.time, options)
                viewModel.viewModelScope.launch { ApplyFilterOptionsAction(viewModel, options).run() }
            }
            else -> {
                // Toggles the expanded flag of the trip item at the given index.
                val index = value as Int
                val state = viewModel.state
                val current = state.value
                // For example, index 2 flips isExpanded only if the item at position 2 is a
                // JourneyListItem; if it is not, or index is out of range, the items stay equal
                // but the state is still replaced.
                val items = state.value.result.listItems.mapIndexed { position, item ->
                    if (item is JourneyListItem && index == position) {
                        item.copy(isExpanded = !item.isExpanded)
                    } else {
                        item
                    }
                }
                val newState = current.copy(result = current.result.copy(listItems = items))
                viewModel.mutableState.value = newState
            }
        }
        return Unit
    }
}
