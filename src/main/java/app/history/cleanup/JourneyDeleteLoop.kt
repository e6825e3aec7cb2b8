/*
 * Deletes each given journey row through stopDao.delete, one row at a time, and logs success at
 * debug level or failure at error level. A failed delete is caught and logged, and the loop moves
 * on to the next row; only coroutine cancellation escapes. It runs as an extension on
 * CleanupScope, and cleanupJourneyHistory calls it with the rows to drop. An empty list does
 * nothing.
 */
package app.history.cleanup

import android.util.Log
import app.firebase.AppLogger
import app.data.JourneyEndpointsRow
import java.util.concurrent.CancellationException

private const val TAG = "HistoryCleanupService"

internal suspend fun CleanupScope.deleteJourneys(journeys: List<JourneyEndpointsRow>) {
    journeys.forEach { journey ->
        val result = try {
            Result.success(
                with(journey) {
                    stopDao.delete(
                        fromStopId,
                        fromLat,
                        fromLon,
                        toStopId,
                        toLat,
                        toLon,
                        viaStopId,
                        viaLat,
                        viaLon,
                    )
                }
            )
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine still stops when cancelled, instead of
            // being reported as a failed delete.
            if (e is CancellationException) throw e
            val warning = "runCatchingAsync caught an error"
            // The platform log is written only when a fallback logger is set; each of the other
            // two sinks is skipped when it is null.
            if (AppLogger.fallbackLogger != null) Log.w("CoroutineUtil", warning, e)
            AppLogger.crashLogger?.log("Warn", "CoroutineUtil", warning, e)
            AppLogger.analyticsTracker?.logWarning("CoroutineUtil", warning, e)
            Result.failure(e)
        }
        result.onSuccess {
            val message = "Deleted old journey $journey"
            if (AppLogger.fallbackLogger != null) Log.d(TAG, message)
            AppLogger.crashLogger?.logDebug(TAG, message)
            AppLogger.analyticsTracker?.logDebug(TAG, message)
        }.onFailure {
            if (AppLogger.fallbackLogger != null) Log.e(TAG, "Failed to cleanup old journey search history", it)
            AppLogger.crashLogger?.logError(TAG, "Failed to cleanup old journey search history", it)
            AppLogger.analyticsTracker?.logError(TAG, "Failed to cleanup old journey search history", it)
        }
    }
}
