/*
 * Starts the trip search screen's background work when restoreState runs. Both loaders and the
 * saved-stop observer run in viewModelScope, not in the scope passed in, so they run on after
 * invoke returns.
 */
package app.tripsearch

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TripSearchInitCoroutine(
    private val viewModel: TripSearchViewModel,
    private val savedStateHandle: SavedStateHandle,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.viewModelScope.launch { LoadSuggestionsAction(viewModel).run() }
        viewModel.viewModelScope.launch { LoadFilterOptionsAction(viewModel).run() }
        // Cancels the previous observer first, so each restoreState call leaves only one
        // SelectedStopObserver running.
        viewModel.savedStateJob?.cancel()
        viewModel.savedStateJob = viewModel.viewModelScope.launch(
            block = { SelectedStopObserver(savedStateHandle, viewModel).observe() }
        )
    }
}
