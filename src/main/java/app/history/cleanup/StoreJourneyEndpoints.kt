/*
 * Records a search in the history. It looks up the stored row for the same origin, destination and
 * optional via endpoint, then either builds a new unstarred row or refreshes the history time of
 * the existing one, and saves that row. The lookup must come first, since its result decides which
 * row is written. A failed lookup or save becomes a failed Result, while coroutine cancellation is
 * rethrown.
 */
package app.history.cleanup

import android.util.Log
import app.filelog.FileLog
import app.journey.mapping.JourneyEndpointsMapper
import app.logging.AppLog
import com.talridor.resistockholm.domain.model.JourneyEndpoints
import java.util.concurrent.CancellationException

suspend fun TripSearchRepository.storeJourneyEndpoints(journeyEndpoints: JourneyEndpoints): Result<Unit> {

    val recordResult = try {
        // The lookup succeeds with null when no row matches, which is a normal outcome and not a
        // failure.
        Result.success(
            localDataSource.findEndpoints(
                originStopId = journeyEndpoints.from.stopId,
                originLat = journeyEndpoints.from.coord.latitude,
                originLon = journeyEndpoints.from.coord.longitude,
                destinationStopId = journeyEndpoints.to.stopId,
                destinationLat = journeyEndpoints.to.coord.latitude,
                destinationLon = journeyEndpoints.to.coord.longitude,
                viaStopId = journeyEndpoints.via?.stopId,
                viaLat = journeyEndpoints.via?.coord?.latitude,
                viaLon = journeyEndpoints.via?.coord?.longitude
            )
        )
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        if (AppLog.logcat != null) {
            Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
        }
        if (AppLog.fileLog != null) {
            FileLog.write("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
        }
        AppLog.remoteLogger?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
        Result.failure(e)
    }
    // A lookup failure returns at once, so nothing is saved.
    val record = recordResult.getOrElse { return Result.failure(it) }

    // A new row uses this one time for both of its timestamps, so they match.
    val now = nowMillis()
    val newOrExistingRecord = if (record == null) {
        JourneyEndpointsMapper.toEntity(
            domain = journeyEndpoints,
            searchHistoryUpdated = now,
            isFavoriteUpdated = now,
            isFavorite = false
        )
    } else {
        // An existing row keeps its starred flag and starred time; only its search-history time
        // moves.
        record.copy(searchHistoryUpdated = now)
    }

    return try {
        localDataSource.saveEndpoints(
            newOrExistingRecord
        )
        Result.success(Unit)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        if (AppLog.logcat != null) {
            Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
        }
        if (AppLog.fileLog != null) {
            FileLog.write("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
        }
        AppLog.remoteLogger?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
        Result.failure(e)
    }
}
