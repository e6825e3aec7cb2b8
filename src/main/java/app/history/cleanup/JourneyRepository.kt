/*
 * Looks up and stores journey endpoints for favourites and search history, and searches stops.
 * Most public functions switch to defaultDispatcher, build a request object from this repository
 * and their arguments, invoke it and return its Result. storeEndpoint does its work inline: it
 * looks up a stored entity on the DAO's dispatcher, then saves either a refreshed copy with the
 * favourite flag flipped or a new entity marked favourite. Errors other than cancellation are
 * logged as warnings to each configured log target and returned as Result.failure.
 */
package app.history.cleanup

import android.util.Log
import app.datetime.DateUtils
import app.data.local.JourneyDao
import app.journey.mapping.JourneyEndpointMapper
import app.logging.LogTargets
import app.logwriter.LogWriter
import app.data.remote.StopsApi
import app.journey3.StopFavoritesAndHistory
import com.talridor.resistockholm.domain.model.Stop
import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class JourneyRepository(
    internal val api: StopsApi,
    internal val dataSource: JourneyDao,
    private val defaultDispatcher: CoroutineDispatcher,
) {
    /**
     * Same DAO as dataSource under a second name; storeEndpoint reaches the DAO only through it.
     */
    internal val context: JourneyDao get() = dataSource

    /** The favourite stops, oldest first; with [includeDetails] set only stations are kept. */
    suspend fun loadFlag(includeDetails: Boolean): Result<List<JourneyEndpoint>> =
        withContext(defaultDispatcher) { JourneyListRequest(this@JourneyRepository, includeDetails)() }

    /** The stored stops split into favourites and search history. */
    suspend fun loadFlagCached(includeDetails: Boolean): Result<StopFavoritesAndHistory> =
        withContext(defaultDispatcher) { JourneyPartitionRequest(this@JourneyRepository, includeDetails)() }

    /** Whether [endpoint] counts as bookmarked (see StationCoordinateLookup). */
    suspend fun loadStation(endpoint: JourneyEndpoint.Station): Result<Boolean> =
        withContext(defaultDispatcher) { StationCoordinateLookup(this@JourneyRepository, endpoint)() }

    suspend fun loadNearby(point: GcsCoord): Result<List<Stop>> =
        withContext(defaultDispatcher) { NearbyStopsRequest(this@JourneyRepository, point)() }

    /** Stops whose names match [query], at most [limit] of them when given. */
    suspend fun loadLines(
        query: String,
        includeDetails: Boolean,
        limit: Int?,
    ): Result<List<Stop>> =
        withContext(defaultDispatcher) { StopListFetch(this@JourneyRepository, query, limit, includeDetails)() }

    /**
     * Adds nothing beyond storeEndpoint, so saving an endpoint that is already stored flips its
     * favourite flag instead of leaving it unchanged.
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
                            // The key is stop id plus exact latitude and longitude. The same stop
                            // id with slightly different coordinates therefore counts as a new
                            // endpoint and is stored again.
                            dao.getJourneyEndpoint(endpoint.stopId, endpoint.coord.latitude, endpoint.coord.longitude)
                        },
                    )
                } catch (e: Throwable) {
                    // Rethrown so cancellation propagates instead of turning into a failed Result.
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
            // A failed lookup returns its failure at once, so nothing is written. A null result
            // means no stored match.
            val existing = lookup.getOrElse { return@withContext Result.failure(it) }

            val savedAt = DateUtils.nowMillis()
            // A stored match keeps its other fields, gets searchHistoryUpdated set to now and has
            // its flag flipped: 0 becomes 1, and any other value becomes 0. With no match, a new
            // entity is mapped with creation and history time both equal to now and marked
            // favourite, so the first store is itself a favourite.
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

            // The save gets the same catch, log and failure handling as the lookup.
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
    internal fun filterStations(
        endpoints: List<JourneyEndpoint>,
        stationsOnly: Boolean,
    ): List<JourneyEndpoint> = endpoints.filter { !stationsOnly || it is JourneyEndpoint.Station }
}
