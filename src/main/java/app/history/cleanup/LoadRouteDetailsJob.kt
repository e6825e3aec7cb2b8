/*
 * Calls getRouteDetails for the given stops and date. It then maps the response's coordinates to
 * GcsCoord values and its stops through toStop into a RouteDetails, wrapped in a Result.
 */
package app.history.cleanup

import android.util.Log
import app.firebase.AppLogger
import app.journey3.RouteDetails
import app.logging.AppLog
import com.talridor.resistockholm.domain.model.GcsCoord
import kotlinx.coroutines.CancellationException

/**
 * Fetches route and stop information for a journey using getRouteDetails API.
 */
class LoadRouteDetailsJob(
  private val repository: TripSearchRepository,
  private val fromStop: String,
  private val toStop: String,
  private val date: String,
) {
  suspend operator fun invoke(): Result<RouteDetails> {
    val result =
      try {
        // A response with null data is turned into an exception, so it is logged and returned as a
        // failure like any other error.
        val responseData =
          repository.api.getRouteDetails(fromStop, toStop, date).data
            ?: throw Exception("Unexpected null result")
        Result.success(responseData)
      } catch (e: Throwable) {
        // Cancellation is passed on; any other error is logged and returned as a failure.
        if (e is CancellationException) throw e
        if (AppLog.logcat != null) {
          Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
        }
        if (AppLog.fileLog != null) {
          AppLogger.log("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
        }
        AppLog.remoteLogger?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
        Result.failure(e)
      }

    return result.map { responseData ->
      val route = responseData.route?.map { GcsCoord(it.lat, it.lon) } ?: emptyList()
      val stops = responseData.stops?.map { it.toStop() } ?: emptyList()
      RouteDetails(route, stops)
    }
  }
}
