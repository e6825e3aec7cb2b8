/*
 * Restarts saved-state observation: collect cancels the view model's previous job, then launches
 * SavedStopObserver in its scope and stores the new job.
 */
package app.navigation.handlers

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class PlannerSavedStateCollector(
    val viewModel: TripPlannerViewModel,
    val savedStateHandle: SavedStateHandle,
) {
    fun collect() {
        viewModel.savedStateJob?.cancel()
        viewModel.savedStateJob = viewModel.viewModelScope.launch(
            block = SavedStopObserver(viewModel, null, savedStateHandle),
        )
    }
}
