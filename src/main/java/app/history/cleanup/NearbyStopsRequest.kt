/*
 * Asks the repository's API for stops near the given coordinate and converts each returned item
 * with toStop. A null data field in the response yields an empty list rather than a failure.
 * Exceptions from the call become a failed Result logged as a warning, and cancellation is
 * rethrown.
 */
package app.history.cleanup

import android.util.Log
import app.logging.Logger
import com.talridor.resistockholm.domain.model.Stop
import com.talridor.resistockholm.domain.model.GcsCoord
import java.util.concurrent.CancellationException

class NearbyStopsRequest(
    private val repository: JourneyRepository,
    private val coord: GcsCoord,
) {
    suspend operator fun invoke(): Result<List<Stop>> {
        val stops =
            try {
                Result.success(
                    repository.api.nearbyStopsCall(
                        latitude = coord.latitude,
                        longitude = coord.longitude,
                    ).data
                        ?: emptyList(),
                )
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                if (Logger.logcat != null) {
                    Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                Logger.reporter?.log("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
                Logger.recorder?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
                Result.failure(e)
            }
        // Conversion runs only on success, and an empty response maps to an empty list.
        return stops.map { list -> list.map { dto -> dto.toStop() } }
    }
}
