/*
 * View model holding RouteState, starting from RouteState.initial, with the repository and
 * dispatcher that route loading uses.
 */
package app.route

import app.history.cleanup.TripSearchRepository
import app.location.StateViewModel
import kotlinx.coroutines.CoroutineDispatcher

class RouteViewModel(
    val repository: TripSearchRepository,
    val defaultDispatcher: CoroutineDispatcher,
) : StateViewModel<RouteState>(RouteState.initial)
