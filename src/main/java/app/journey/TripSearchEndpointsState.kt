package app.journey

import app.nearby.model.withDistances

/** Brings the distances of the listed stops up to date with the view model's last location. */
internal class TripSearchEndpointsState(
    private val viewModel: JourneySearchViewModel,
) {
    operator fun invoke() {
        val state = viewModel.latestState.value
        val location = viewModel.lastLocation
        viewModel.stateFlow.value =
            state.copy(
                searchResults = state.searchResults.withDistances(location),
                stops = state.stops?.withDistances(location)?.filterIsInstance<app.nearby.model.StopListItem>(),
            )
    }
}
