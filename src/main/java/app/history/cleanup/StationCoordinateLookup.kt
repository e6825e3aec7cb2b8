/*
 * Tells whether a station is saved as a favorite by looking up the stored journey endpoint by its
 * stopId, latitude and longitude. A missing entry gives success with false, while a lookup
 * exception becomes a failed Result logged as a warning. Callers can therefore tell "not a
 * favorite" apart from "could not check". Cancellation is rethrown.
 */
package app.history.cleanup

import android.util.Log
import app.logging.Logger
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import java.util.concurrent.CancellationException

class StationCoordinateLookup(
    private val repository: JourneyRepository,
    private val station: JourneyEndpoint.Station,
) {
    suspend operator fun invoke(): Result<Boolean> {
        val entity =
            try {
                Result.success(
                    repository.dataSource.journeyEndpoint(
                        station.stopId,
                        station.coord.latitude,
                        station.coord.longitude,
                    ),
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
        // True only when a stored entry is a favorite; a stop never stored is not one
        return entity.map { it != null && it.isFavorite != 0L }
    }
}
