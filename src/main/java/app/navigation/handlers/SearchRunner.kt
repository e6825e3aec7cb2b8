/*
 * Runs one trip search from the current input. It parses the parameters, marks the state as
 * loading, calls the repository, and then stores either the result or the error.
 */
package app.navigation.handlers

import app.navigation.handlers.TripPlannerViewModel

suspend fun searchRunner(viewModel: TripPlannerViewModel) {
    val input = viewModel.state.value.input
    val routesRaw = input.routesCsv.text
    // Example: " 14, ,4 " becomes ["14","4"]. An empty field gives an empty list, because split
    // yields one empty string, which is then filtered out.
    val routesList = routesRaw.trim().split(",")
        .map { it.trim() }
        .filter { it.isNotEmpty() }

    val toggles = input.travelModeToggles
    // Only modes whose toggle is exactly true are sent.
    val selectedModes = toggles.keys
        .filter { toggles[it] == true }

    val stop = input.stop
    val stopId = stop?.stopId

    // The previous result and error are cleared before the call, so old data is not shown while
    // loading.
    viewModel.mutableState.value = viewModel.state.value.copy(
        search = viewModel.state.value.search.copy(
            params = ParamsState(routesList, selectedModes, stopId),
            isLoading = true,
            result = null,
            error = null as Throwable?
        )
    )

    // Both updates below re-read the state after this suspending call, so input edits made during
    // the search are kept.
    val result = viewModel.repository.search(selectedModes, routesList, stopId)
    (result.getOrNull())?.let { data ->
        viewModel.mutableState.value = viewModel.state.value.copy(
            search = viewModel.state.value.search.copy(isLoading = false, result = data)
        )
    }
    (result.exceptionOrNull())?.let { error ->
        viewModel.mutableState.value = viewModel.state.value.copy(
            search = viewModel.state.value.search.copy(isLoading = false, error = error)
        )
    }
}
