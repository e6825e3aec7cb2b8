/*
 * Flips the starred state of a saved search, found by its origin, destination and optional via
 * endpoint. The row is looked up first. With no row it creates one that is already starred;
 * otherwise it flips the stored flag and saves the row back. Lookup and save failures come back as
 * a failed Result, and coroutine cancellation is rethrown rather than caught.
 */
package app.history.cleanup

import android.util.Log
import app.filelog.FileLog
import app.journey.mapping.JourneyEndpointsMapper
import app.logging.AppLog
import com.talridor.resistockholm.domain.model.JourneyEndpoints
import java.util.concurrent.CancellationException

suspend fun TripSearchRepository.toggleJourneyStarred(journeyEndpoints: JourneyEndpoints): Result<Unit> {
    val recordResult = try {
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
    // A failed lookup ends here without saving anything.
    val record = recordResult.getOrElse { return Result.failure(it) }

    val now = nowMillis()
    // The first toggle of a search with no row stars it and stamps both of its timestamps with the
    // same time.
    val newRecord = if (record == null) {
        JourneyEndpointsMapper.toEntity(
            domain = journeyEndpoints,
            searchHistoryUpdated = now,
            isFavoriteUpdated = now,
            isFavorite = true
        )
    } else {
        // The flag is stored as a number, so 0 becomes 1 and any other value, such as 1, becomes
        // 0; the search-history time is left unchanged.
        record.copy(
            isFavorite = if (record.isFavorite == 0L) 1L else 0L,
            isFavoriteUpdated = now
        )
    }

    return try {
        localDataSource.saveEndpoints(newRecord)
        Result.success(Unit)
    } catch (e: Throwable) {
        // Rethrowing cancellation means a cancelled caller never receives a failed Result.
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
