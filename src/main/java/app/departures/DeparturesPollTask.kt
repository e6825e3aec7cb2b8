/*
 * Polls one stop's departures in an endless loop and writes each fetch result into the view
 * model's state flow. A success rebuilds the travel-mode filter, groups the departures on the
 * default dispatcher and publishes a fresh state. A failure keeps the old data and records the
 * error. Only cancellation, raised at delay, or an exception thrown by the grouping ends the loop.
 */
package app.departures

import app.journey3.RouteInfo

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class DeparturesPollTask(
    private val viewModel: StopDeparturesViewModel,
    private val stopId: String,
) {
    // Refreshes the departures every 20 seconds until the job is cancelled.
    suspend fun run() {
        val stateFlow = viewModel.stateFlow
        // Loading is set only before the first fetch, so later polls leave the old data shown
        // while they run.
        stateFlow.value = viewModel.state.value.copy(isLoading = true)
        while (true) {
            val result = viewModel.repository.fetchDepartures(stopId)
            result.onSuccess { departures ->
                val filters = LinkedHashMap<RouteInfo, Boolean>()
                for (mode in departures.modes) {
                    // Known modes keep their choice, new modes start enabled, and modes missing
                    // from this fetch drop out.
                    filters[mode] = viewModel.state.value.travelModeFilter.get(mode) ?: true
                }
                val grouped = withContext(viewModel.defaultDispatcher) {
                    viewModel.groupDepartures(
                        departures,
                        filters,
                        viewModel.state.value.selectedDeparturesItem?.routeDest,
                    )
                }
                val fetchJob = viewModel.fetchJob
                // Publishing is skipped while the job started by onTravelModeFilterClick is still
                // active.
                if (fetchJob == null || !fetchJob.isActive) {
                    val newState = DeparturesState(
                        isLoading = false,
                        error = null,
                        stopDepartures = departures,
                        departuresItems = grouped.first,
                        selectedDeparturesItem = grouped.second,
                        travelModeFilter = filters,
                    )
                    stateFlow.value = newState
                }
            }
            result.onFailure { exception ->
                stateFlow.value = viewModel.state.value.copy(
                    isLoading = false,
                    error = exception,
                )
            }
            delay(20000L)
        }
    }
}
