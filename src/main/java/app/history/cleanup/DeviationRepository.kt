/*
 * Fetches traffic deviations for a set of modes and routes in one language, and maps them into
 * Deviation domain objects. The request goes through runCatchingAsync, and the list is converted
 * only on success.
 */
package app.history.cleanup

import app.journey3.Deviation
import app.journey3.RouteInfo
import app.data.remote.DeviationApi
import app.logging.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class DeviationRepository (
    private val api: DeviationApi,
    private val defaultDispatcher: CoroutineDispatcher
) {
/**
 * The API call here runs on defaultDispatcher, with no switch to an IO dispatcher. A deviation
 * with null modes or routes gets an empty list instead.
 */
suspend fun fetchDeviations(
        modes: ArrayList<RouteInfo>,
        routes: ArrayList<String>,

        language: String
    )= withContext(defaultDispatcher) { 
       runCatchingAsync {
          // The route list is capped at 10. For example, 12 routes sends only the first 10, and
          // the other 2 are dropped.
          val processedRoutes: List<String> = if (routes.size > 10) {
            val prepped = routes.take(10)
            // The warning is sent only when Logger.reporter is non-null. The trimming happens
            // either way.
            Logger.reporter?.warn("DeviationService", "Discarding routes", Exception("Number of routes was more than 10"))
            prepped
        } else {
            routes
        }
           // A null payload yields an empty list. Modes are sent by code only.
           api.fetchDeviations(
               modes.map { it.code },
               processedRoutes,
               language
           ).data ?: emptyList()
    }
    .map { deviations ->
      deviations.map { deviation ->
            Deviation(
                level = deviation.level,
                updated = deviation.updated,
                title = deviation.title,
                modes = deviation.modes?.map { TravelModeMapper.modeCodeToString(it) } ?: emptyList(),
                routes = deviation.routes ?: emptyList(),
                message = deviation.message,
                stopId = deviation.stopId,
                from = deviation.from,
                to = deviation.to
            )
        }
    }




}
}
