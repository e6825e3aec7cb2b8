/*
 * Loads the stored journey list and turns it into JourneyEndpoint values, oldest lastModified
 * first, then lets the repository filter stations according to filterStoppedStations. A data
 * source exception becomes a failed Result logged as a warning, and cancellation is rethrown.
 */
package app.history.cleanup

import android.util.Log
import app.journey.mapping.JourneyEndpointMapper
import app.logging.Logger
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import java.util.concurrent.CancellationException

class JourneyListRequest(
    private val repository: JourneyRepository,
    private val filterStoppedStations: Boolean,
) {
    suspend operator fun invoke(): Result<List<JourneyEndpoint>> {
        val journeys =
            try {
                Result.success(repository.dataSource.journeyList())
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                if (Logger.logcat != null) {
                    Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                Logger.reporter?.log("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
                Logger.recorder?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
                Result.failure(e)
            }
        // Sorting, conversion and filtering run only on success, and a failure passes through as
        // is. Sorting happens before conversion because lastModified is read from the stored
        // entries.
        return journeys.map { list ->
            list
                .sortedBy { it.lastModified }
                .map { JourneyEndpointMapper.toEndpoint(it) }
                .run {
                    repository.filterStations(
                        this,
                        filterStoppedStations,
                    )
                }
        }
    }
}
