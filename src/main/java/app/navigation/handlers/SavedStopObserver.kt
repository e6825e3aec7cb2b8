/*
 * Watches the saved-state key that carries a selected stop as JSON and passes each value to
 * SelectedStopCollector, which applies it and then clears the key.
 */
package app.navigation.handlers

import androidx.lifecycle.SavedStateHandle
import app.navigation.handlers.TripPlannerViewModel

suspend fun savedStopObserver(
    savedStateHandle: SavedStateHandle,
    viewModel: TripPlannerViewModel
) {
    val flow = savedStateHandle.getStateFlow<String?>("RES_KEY_SELECTED_STOP_JSON", null)
    flow.collect(SelectedStopCollector(savedStateHandle, viewModel))
}
