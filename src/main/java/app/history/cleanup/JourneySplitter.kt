/*
 * Reads all journey rows from localDataSource and splits them into favorites and search history,
 * each sorted newest first and mapped with toEndpoints. Unlike the cleanup functions, it deletes
 * nothing and does not cap either list.
 */
package app.history.cleanup

import android.util.Log
import app.firebase.AppLogger
import app.journey.mapping.toEndpoints
import app.journey3.JourneyFavoritesAndHistory
import java.util.concurrent.CancellationException

internal suspend fun TripSearchRepository.splitJourneys(): Result<JourneyFavoritesAndHistory> {
    val result = try {
        Result.success(localDataSource.fetch())
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        val warning = "runCatchingAsync caught an error"
        if (AppLogger.fallbackLogger != null) Log.w("CoroutineUtil", warning, e)
        AppLogger.crashLogger?.log("Warn", "CoroutineUtil", warning, e)
        AppLogger.analyticsTracker?.logWarning("CoroutineUtil", warning, e)
        Result.failure(e)
    }
    // map runs only on success, so a failed fetch is logged and then returned as the same failure.
    return result
        .map { journeys ->
            val favorites = journeys
                .filter { it.isFavorite != 0L }
                .sortedByDescending { it.timestamp }
                .map { it.toEndpoints() }
            val searchHistory = journeys
                .filter { it.isFavorite == 0L }
                .sortedByDescending { it.timestamp }
                .map { it.toEndpoints() }

            JourneyFavoritesAndHistory(favorites, searchHistory)
        }
}
