package app.departures

import app.journey3.RouteInfo
import app.journey3.StopDepartures
import kotlinx.coroutines.withContext

suspend fun DeparturesLoader(
  travelModeFilter: Map<RouteInfo, Boolean>,
  travelMode: RouteInfo,
  viewModel: StopDeparturesViewModel,
  stopDepartures: StopDepartures?
): Unit {
  // A mode missing from the map counts as inactive.
  val isTravelModeActive = travelModeFilter.get(travelMode) == true
  val allAreActive = travelModeFilter.values.all { it }
  // Clicking a mode shows only that mode, unless the filter is already narrowed
  // and the mode is shown, in which case all modes are shown again
  val newTravelModeFilter = travelModeFilter.entries.associateBy(
    { it.key },
    { (routeInfo) -> routeInfo == travelMode || (!allAreActive && isTravelModeActive) }
  )
  // Runs on the view model's dispatcher; only the first element of the result is kept.
  val newItems = withContext(viewModel.defaultDispatcher) {
    stopDepartures?.let { viewModel.groupDepartures(it, LinkedHashMap(newTravelModeFilter), null) } ?: Pair(emptyList(), null)
  }.first
  // Read after the fetch, so fields changed meanwhile are kept; only items and filter are
  // replaced.
  val currentState = viewModel.state.value
  val newState = currentState.copy(
    currentState.isLoading,
    currentState.error,
    currentState.stopDepartures,
    newItems,
    currentState.selectedDeparturesItem,
    newTravelModeFilter
  )
  viewModel.mutableState.value = newState
}
