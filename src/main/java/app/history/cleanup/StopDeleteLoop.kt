/*
 * Deletes each given stop row through journeyDao.delete with its stopId, lat and lon, one row at a
 * time, and logs each outcome. Each delete has its own try, so one failure is logged and the loop
 * goes on with the remaining rows; cancellation is rethrown. cleanupStopHistory calls it with the
 * rows beyond the newest 24.
 */
package app.history.cleanup

import android.util.Log
import app.firebase.AppLogger
import app.data.JourneyEndpointRow
import java.util.concurrent.CancellationException

private const val TAG = "HistoryCleanupService"

internal suspend fun CleanupScope.deleteStops(stops: List<JourneyEndpointRow>) {
    stops.forEach { stop ->
        val result = try {
            Result.success(
                with(stop) {
                    journeyDao.delete(stopId, lat, lon)
                }
            )
        } catch (e: Throwable) {
            // Rethrowing keeps cancellation working, instead of turning it into a logged delete
            // failure.
            if (e is CancellationException) throw e
            val warning = "runCatchingAsync caught an error"
            if (AppLogger.fallbackLogger != null) Log.w("CoroutineUtil", warning, e)
            AppLogger.crashLogger?.log("Warn", "CoroutineUtil", warning, e)
            AppLogger.analyticsTracker?.logWarning("CoroutineUtil", warning, e)
            Result.failure(e)
        }
        result.onSuccess {
            val message = "Deleted old stop $stop"
            if (AppLogger.fallbackLogger != null) Log.d(TAG, message)
            AppLogger.crashLogger?.logDebug(TAG, message)
            AppLogger.analyticsTracker?.logDebug(TAG, message)
        }.onFailure {
            if (AppLogger.fallbackLogger != null) Log.e(TAG, "Failed to cleanup old stop search history", it)
            AppLogger.crashLogger?.logError(TAG, "Failed to cleanup old stop search history", it)
            AppLogger.analyticsTracker?.logError(TAG, "Failed to cleanup old stop search history", it)
        }
    }
}
