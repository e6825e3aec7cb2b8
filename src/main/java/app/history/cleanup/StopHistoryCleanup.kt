/*
 * Trims stop history the same way as journeys. It fetches all rows from journeyDao, keeps
 * favorites and the 24 newest non-favorites, and deletes the rest through deleteStops on
 * defaultDispatcher. If the fetch throws, the error is logged at warning and error level and
 * nothing is deleted.
 */
package app.history.cleanup

import android.util.Log
import app.firebase.AppLogger
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

private const val TAG = "HistoryCleanupService"

internal suspend fun CleanupScope.cleanupStopHistory() {
    val result = try {
        Result.success(journeyDao.fetch())
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        val warning = "runCatchingAsync caught an error"
        if (AppLogger.fallbackLogger != null) Log.w("CoroutineUtil", warning, e)
        AppLogger.crashLogger?.log("Warn", "CoroutineUtil", warning, e)
        AppLogger.analyticsTracker?.logWarning("CoroutineUtil", warning, e)
        Result.failure(e)
    }
    result.onSuccess { all ->
        // Everything beyond the 24 most recent non-favorite stops is deleted.
        val oldStops = all
            .filter { it.isFavorite == 0L }
            .sortedByDescending { it.timestamp }
            .drop(24)
        // With 25 non-favorite stops, only the oldest one reaches deleteStops; an empty list does
        // nothing.
        withContext(defaultDispatcher) {
            deleteStops(oldStops)
        }
    }.onFailure {
        val message = "Failed to cleanup old stop search history"
        if (AppLogger.fallbackLogger != null) Log.e(TAG, message, it)
        AppLogger.crashLogger?.logError(TAG, message, it)
        AppLogger.analyticsTracker?.logError(TAG, message, it)
    }
}
