/*
 * Immutable route screen state holding a loading flag, route details, an error, and map lines and
 * markers. Its initial value is loading with nothing loaded.
 */
package app.route

import app.journey3.RouteDetails

data class RouteState(
    val isLoading: Boolean,
    val route: RouteDetails?,
    val error: Throwable?,
    val mapLines: List<Any>,
    val mapMarkers: List<Any>,
) {
    /**
     * The printed name is State, not RouteState.
     */
    override fun toString(): String =
        "State(isLoading=$isLoading, route=$route, error=$error, mapLines=$mapLines, mapMarkers=$mapMarkers)"

    companion object {
        val initial = RouteState(
            isLoading = true,
            route = null,
            error = null,
            mapLines = emptyList(),
            mapMarkers = emptyList(),
        )
    }
}
