/*
 * Reads all stored journeys and splits them into favorites and history for
 * StopFavoritesAndHistory. Each half is sorted by lastModified, converted to endpoints and
 * filtered by the repository separately, so filtering never moves an entry between halves. Data
 * source errors become a failed Result logged as a warning, and cancellation is rethrown.
 */
package app.history.cleanup

import android.util.Log
import app.journey.mapping.JourneyEndpointMapper
import app.journey3.StopFavoritesAndHistory
import app.logging.Logger
import java.util.concurrent.CancellationException

class JourneyPartitionRequest(
    private val repository: JourneyRepository,
    private val filterStoppedStations: Boolean,
) {
    suspend operator fun invoke(): Result<StopFavoritesAndHistory> {
        val journeys =
            try {
                Result.success(repository.dataSource.allJourneys())
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                if (Logger.logcat != null) {
                    Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                Logger.reporter?.log("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
                Logger.recorder?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
                Result.failure(e)
            }
        // Any non-zero isFavorite counts as a favorite: for example, 1 and 2 both go to the first
        // list while 0 goes to history. The sort that follows sets each half's order by
        // lastModified.
        return journeys.map { list ->
            list.partition { journey2 ->
                journey2.isFavorite != 0L
            }.let { (favorites, history) ->
                StopFavoritesAndHistory(
                    repository.filterStations(
                        favorites
                            .sortedBy { it.lastModified }
                            .map { JourneyEndpointMapper.toEndpoint(it) },
                        filterStoppedStations,
                    ),
                    repository.filterStations(
                        history
                            .sortedBy { it.lastModified }
                            .map { JourneyEndpointMapper.toEndpoint(it) },
                        filterStoppedStations,
                    ),
                )
            }
        }
    }
}
