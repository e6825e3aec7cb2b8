/*
 * Loops forever, rebuilding the list items of the search result from its journeys every ten
 * seconds while no search is running. It ends only when its coroutine is cancelled at the delay.
 */
package app.tripsearch

import app.helpers.toListItems
import kotlinx.coroutines.delay

suspend fun PeriodicStateRefresher(viewModel: TripSearchViewModel) {
    while (true) {
        if (viewModel.searchJob == null) {
            val state = viewModel.state.value
            val journeys = state.result.journeys
            val listItems = journeys.toListItems()
            // The copy is built from a fresh read of state, so every field except listItems keeps
            // its current value.
            run {
                val stateFlow = viewModel.stateFlow
                val stateSnapshot = viewModel.state.value
                val newState = stateSnapshot.copy(result = stateSnapshot.result.copy(listItems = listItems))
                stateFlow.value = newState
            }
        }
        delay(10000L)
    }
}
