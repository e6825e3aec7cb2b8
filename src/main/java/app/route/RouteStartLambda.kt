/*
 * Loads a route in the view model's scope. It marks the state as loading, fetches route details
 * and publishes them. It then builds map lines and markers on the default dispatcher and publishes
 * them too. On failure it publishes the error with loading cleared.
 */
package app.route

import androidx.lifecycle.viewModelScope
import app.journey3.RouteInfo
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RouteStartLambda(
    private val viewModel: RouteViewModel,
    private val fromStopId: String,
    private val destination: String,
    private val route: String,
    private val routeInfo: RouteInfo?,
    private val routeColorHex: String,
) {
    fun start() {
        viewModel.viewModelScope.launch {
            viewModel.stateFlow.value = viewModel.latestState.value.copy(isLoading = true)
            viewModel.repository.fetchByStringArgs(fromStopId, destination, route).onSuccess { routeDetails ->
                viewModel.stateFlow.value = viewModel.latestState.value.copy(isLoading = false, route = routeDetails)

                val (mapLines, mapMarkers) = withContext(viewModel.defaultDispatcher) {
                    RouteFetchLambda(routeDetails, routeColorHex, routeInfo).invoke()
                }
                // Each update copies latestState, so the route set by the earlier step stays when
                // the map data is added.
                viewModel.stateFlow.value = viewModel.latestState.value.copy(mapLines = mapLines, mapMarkers = mapMarkers)
            }.onFailure { throwable ->
                viewModel.stateFlow.value = viewModel.latestState.value.copy(isLoading = false, error = throwable)
            }
        }
    }
}
