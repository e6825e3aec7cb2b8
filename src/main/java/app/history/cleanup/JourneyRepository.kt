package app.history.cleanup

import android.util.Log
import app.datetime.DateUtils
import app.journey.data.JourneyDao
import app.journey.mapping.JourneyEndpointMapper
import app.logging.LogTargets
import app.logwriter.LogWriter
import app.network.StopApi
import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * Every load and save returns a Result instead of throwing. Failures are first logged as warnings
 * to each configured log target.
 */
class JourneyRepository(
    private val dataSource: StopApi,
    private val context: JourneyDao,
    private val defaultDispatcher: CoroutineDispatcher,
) {
    /**
     * Fetches journeys remotely. When activeOnly is set, only Station endpoints are kept, and an
     * empty response gives an empty success.
     */
    suspend fun loadFlag(activeOnly: Boolean): Result<List<JourneyEndpoint>> =
        withContext(defaultDispatcher) {
            try {
                Result.success(filterStations(dataSource.getJourneys(), activeOnly))
            } catch (e: Throwable) {
                // Cancellation is rethrown so the coroutine still cancels instead of ending as a
                // failed Result.
                if (e is CancellationException) throw e
                // Logcat and file output happen only when their targets are set. The remote logger
                // is skipped when it is null.
                if (LogTargets.logcat != null) {
                    Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                if (LogTargets.fileLog != null) {
                    LogWriter.write("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                LogTargets.remoteLog?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
                Result.failure(e)
            }
        }

    /**
     * Filters like loadFlag, but reads stored endpoints instead of calling the remote API.
     */
    suspend fun loadFlagCached(activeOnly: Boolean): Result<List<JourneyEndpoint>> =
        withContext(defaultDispatcher) {
            val dao = context
            try {
                // DAO calls run on the DAO's own dispatcher, not the default one.
                val entities = withContext(dao.dispatcher) { dao.getJourneyEndpoints() }
                Result.success(filterStations(JourneyEndpointMapper.toUiModels(entities), activeOnly))
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                if (LogTargets.logcat != null) {
                    Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                if (LogTargets.fileLog != null) {
                    LogWriter.write("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                LogTargets.remoteLog?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
                Result.failure(e)
            }
        }

    suspend fun loadStation(endpoint: JourneyEndpoint.Station): Result<JourneyEndpoint.Station> =
        withContext(defaultDispatcher) {
            val dao = context
            try {
                val result =
                    withContext(dao.dispatcher) {
                        dao.getStation(endpoint.stationInfo.stopId, endpoint.transitSystem.name)
                    }

                // If the mapper returns a non-station endpoint, the cast throws and the caller
                // gets a failed Result.
                Result.success(JourneyEndpointMapper.toUiModel(result) as JourneyEndpoint.Station)
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                if (LogTargets.logcat != null) {
                    Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                if (LogTargets.fileLog != null) {
                    LogWriter.write("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                LogTargets.remoteLog?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
                Result.failure(e)
            }
        }

    suspend fun loadNearby(coord: GcsCoord): Result<List<JourneyEndpoint>> =
        withContext(defaultDispatcher) {
            try {
                val dtos = dataSource.getNearbyStops(coord)
                Result.success(JourneyEndpointMapper.toUiModels(dtos))
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                if (LogTargets.logcat != null) {
                    Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                if (LogTargets.fileLog != null) {
                    LogWriter.write("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                LogTargets.remoteLog?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
                Result.failure(e)
            }
        }

    suspend fun loadLines(
        query: String,
        addHovered: Boolean,
        lat: Int?,
    ): Result<List<String>> =
        withContext(defaultDispatcher) {
            try {
                // searchStops takes lat before addHovered, unlike this method's parameter order.
                // Only stop names are returned, and a null lat is passed through as is.
                Result.success(dataSource.searchStops(query, lat, addHovered).map { it.name })
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                if (LogTargets.logcat != null) {
                    Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                if (LogTargets.fileLog != null) {
                    LogWriter.write("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                LogTargets.remoteLog?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
                Result.failure(e)
            }
        }

    /**
     * Delegates to storeEndpoint, so saving an already stored endpoint flips its favourite flag.
     */
    suspend fun saveEndpoint(item: JourneyEndpoint): Result<Unit> =
        withContext(defaultDispatcher) {
            storeEndpoint(item)
        }

    /** Stores a new endpoint, or refreshes a stored one and toggles its favourite flag. */
    suspend fun storeEndpoint(endpoint: JourneyEndpoint): Result<Unit> =
        withContext(defaultDispatcher) {
            val dao = context
            val lookup =
                try {
                    Result.success(
                        withContext(dao.dispatcher) {
                            // The lookup key is the stop id plus both coordinates.
                            dao.getJourneyEndpoint(endpoint.stopId, endpoint.coord.latitude, endpoint.coord.longitude)
                        },
                    )
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    if (LogTargets.logcat != null) {
                        Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
                    }
                    if (LogTargets.fileLog != null) {
                        LogWriter.write("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
                    }
                    LogTargets.remoteLog?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
                    Result.failure(e)
                }
            // A failed lookup returns early, so nothing is saved.
            val existing = lookup.getOrElse { return@withContext Result.failure(it) }

            // One timestamp serves as both the creation time and the history time of a new row.
            val savedAt = DateUtils.nowMillis()
            // A stored row gets a fresh history time, an id reset to 0, and a flipped favourite
            // flag: 0 becomes 1, while 1 or any other value becomes 0. A new endpoint is saved as
            // a favourite.
            val entity =
                existing?.copy(
                    searchHistoryUpdated = savedAt,
                    isFavorite = if (existing.isFavorite == 0L) 1L else 0L,
                    id = 0,
                ) ?: JourneyEndpointMapper.toEntity(
                    endpoint = endpoint,
                    createdAtMillis = savedAt,
                    searchHistoryUpdatedMillis = savedAt,
                    isFavorite = true,
                )

            try {
                withContext(dao.dispatcher) { dao.saveJourneyEndpoint(entity) }
                Result.success(Unit)
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                if (LogTargets.logcat != null) {
                    Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                if (LogTargets.fileLog != null) {
                    LogWriter.write("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                LogTargets.remoteLog?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
                Result.failure(e)
            }
        }

    /** Keeps every endpoint, or only stations when [stationsOnly] is set. */
    private fun filterStations(
        endpoints: List<JourneyEndpoint>,
        stationsOnly: Boolean,
    ): List<JourneyEndpoint> = endpoints.filter { !stationsOnly || it is JourneyEndpoint.Station }
}
