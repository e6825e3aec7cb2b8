/*
 * Runs trip-search work on the injected dispatcher and reports each outcome as a Result. Filter
 * and route-detail loading are handed to job objects that receive this repository. Endpoint lookup
 * asks the local data source whether a stored pair is a favourite, and journey searches go to
 * requestJourneys. Loading more journeys runs searchWithReferenceTimes, which picks a reference
 * journey and a first offset, then searchRecursive, which repeats searchJourneys with a growing
 * offset and merges results by journeyId until its stop condition holds.
 */
package app.history.cleanup

import android.util.Log
import app.firebase.AppLogger
import app.journey3.Journey
import app.data.local.LocalDataSource
import app.data.local.SettingsDao
import app.data.remote.StopsApi
import app.data.remote.TripSearchApi
import app.journey3.RouteDetails
import app.journey3.RouteInfo
import app.journey3.TripSearchEndpointsState as SearchTimeType
import app.paging.Direction as Mode
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.domain.model.JourneyEndpoints
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class TripSearchRepository(
    internal val api: TripSearchApi,
    private val stopsApi: StopsApi,
    internal val localDataSource: LocalDataSource,
    internal val settingsDao: SettingsDao,
    private val defaultDispatcher: CoroutineDispatcher,
) {
    /**
     * Each call creates a fresh LoadFilterSettingsJob given this repository and invokes it on the
     * default dispatcher.
     */
    suspend fun loadFilters(): Result<TripSearchFilterOptions> = withContext(defaultDispatcher) {
        LoadFilterSettingsJob(this@TripSearchRepository)()
    }

    suspend fun fetchByStringArgs(
        from: String,
        to: String,
        time: String,
    ): Result<RouteDetails> =
        withContext(defaultDispatcher) {
            LoadRouteDetailsJob(this@TripSearchRepository, from, to, time)()
        }

    suspend fun fetchEndpointSearch(
        endpoints: JourneyEndpoints,
    ): Result<Boolean> = withContext(defaultDispatcher) {
        // Bookmarked: the pair is stored and marked as a favourite.
        runCatchingAsync {
            // Yields true only when findEndpoints returns a row whose isFavorite is non-zero; no
            // row gives false, and the lookup is wrapped by runCatchingAsync to give the Result.
            with(endpoints) {
                localDataSource.findEndpoints(from.stopId, from.coord.lat, from.coord.lon, to.stopId, to.coord.lat, to.coord.lon, via?.stopId, via?.coord?.lat, via?.coord?.lon)
            }.let { it != null && it.isFavorite != 0L }
        }
    }

    suspend fun searchJourneys(
        from: JourneyEndpoint,
        to: JourneyEndpoint,
        proximityStopIds: List<String>,
        referenceTime: Long,
        searchType: SearchTimeType,
        minimizeWalk: Boolean?,
        enabledTravelModes: List<RouteInfo>,
        includeRoutes: List<String>,
        excludeRoutes: List<String>,
        isArrival: Boolean,
    ): Result<List<Journey>> = withContext(defaultDispatcher) {
        requestJourneys(
            originStop = from,
            destinationStop = to,
            viaStops = proximityStopIds,
            dateTimeSeconds = referenceTime,
            searchTimeType = searchType,
            minimizeWalk = minimizeWalk,
            includeModes = enabledTravelModes,
            includeRoutes = includeRoutes,
            excludeRoutes = excludeRoutes,
            isArrivalSearch = isArrival,
        )
    }

    suspend fun searchWithReferenceTimes(
        initJourneys: List<Journey>,
        mode: Mode,
        searchData: JourneyEndpoints,
        filters: TripSearchFilterOptions,
    ): Result<List<Journey>> {
        // DOWN pages later from the last journey and UP pages earlier from the first; an empty
        // list fails at once without searching.
        val referenceJourney = when (mode) {
            Mode.DOWN -> initJourneys.lastOrNull()
            Mode.UP -> initJourneys.firstOrNull()
        } ?: return Result.failure(Exception("Search more reference time not found"))

        val startingInterval = when (mode) {
            // Zero, so the first DOWN search starts exactly at the reference journey's start time.
            Mode.DOWN -> 0L

            // Example: start times 100, 130, 130, 400 give gaps 30, 0, 270, smallest non-zero 30,
            // so 31; one journey has no gaps and gets 31, and a smallest gap of 5000 is capped at
            // 3600.
            Mode.UP -> {
                // smallest non-zero time gap between consecutive journeys
                val times = initJourneys.map { it.startTime }
                val timeIntervals = times.zipWithNext { a, b -> abs(a - b) }
                val nonZeroIntervals = timeIntervals.filter { it > 0 }
                val minNonZeroInterval = nonZeroIntervals.minOrNull()
                // one more than that gap, kept between 31 and 3600
                val optimalStartingInterval =
                    (minNonZeroInterval?.plus(1)) ?: 0L
                val maxInterval = max(31L, optimalStartingInterval)
                min(3600L, maxInterval)
            }
        }
        return searchRecursive(
            startingTime = referenceJourney.startTime,
            initialStartingInterval = startingInterval,
            mode = mode,
            searchData = searchData,
            filters = filters,
            state =
                SearchRecursiveState(
                    journeys = initJourneys,
                    iteration = 1,
                    initJourneyCount = initJourneys.size,
                ),
        )
    }

    suspend fun searchRecursive(
        startingTime: Long,
        initialStartingInterval: Long,
        mode: Mode,
        searchData: JourneyEndpoints,
        filters: TripSearchFilterOptions,
        state: SearchRecursiveState,
    ): Result<List<Journey>> {
        return try {
            val maxIterations = 6
            // Stops with the journeys gathered so far when state.canContinue is true or six
            // iterations are reached; starting from iteration 1, at most five searches run.
            if (state.canContinue || state.iteration >= maxIterations) {
                return Result.success(state.journeys)
            }

            // startingTime stays fixed through the recursion; only the offset grows, so each
            // search reaches further from the reference journey.
            val nextReferenceTime = when (mode) {
                Mode.DOWN -> startingTime + initialStartingInterval
                Mode.UP -> startingTime - initialStartingInterval
            }

            // Every round asks for DEPART_AFTER, with isArrival set only when paging upward.
            val results =
                searchJourneys(
                    from = searchData.from,
                    to = searchData.to,
                    proximityStopIds = searchData.viaStopIds,
                    referenceTime = nextReferenceTime,
                    searchType = SearchTimeType.DEPART_AFTER,
                    minimizeWalk = filters.minimizeWalk,
                    enabledTravelModes = filters.enabledTravelModes,
                    includeRoutes = filters.includeRoutes,
                    excludeRoutes = filters.excludeRoutes,
                    isArrival = mode == Mode.UP,
                )
            // A failed search ends the whole chain, and the journeys merged so far are dropped.
            if (results.isFailure) {
                return results
            }
            val newJourneys = results.getOrThrow()

            // keep the journeys in time order and drop repeated ids
            val mergedJourneys =
                when (mode) {
                    // distinctBy keeps the first copy of an id, so existing journeys win when
                    // paging down and newly found ones win when paging up.
                    Mode.DOWN -> state.journeys + newJourneys
                    Mode.UP -> newJourneys + state.journeys
                }.distinctBy { it.journeyId }

            val nextState = SearchRecursiveState(
                journeys = mergedJourneys,
                iteration = state.iteration + 1,
                initJourneyCount = state.initJourneyCount,
            )
            // DOWN offsets run 0, 60, 120, 180, 240; UP doubles, for example 31, 62, 124, 248,
            // 496, never leaving 31 to 3600.
            val nextStartingInterval = when (mode) {
                Mode.DOWN -> 60L + initialStartingInterval
                Mode.UP -> min(3600L, max(31L, 2 * initialStartingInterval))
            }

            val nextIteration = searchRecursive(
                startingTime = startingTime,
                initialStartingInterval = nextStartingInterval,
                mode = mode,
                searchData = searchData,
                filters = filters,
                state = nextState,
            )
            // getOrThrow rethrows a failure from a deeper level, so this level's catch logs and
            // wraps it again.
            Result.success(nextIteration.getOrThrow())
        } catch (e: Throwable) {
            // Cancellation is rethrown rather than turned into a failure, so the coroutine still
            // stops when its scope is cancelled.
            if (e is CancellationException) {
                throw e
            }
            if (AppLogger.fallbackLogger != null) {
                Log.w("CoroutineUtil", "mapCatchingAsync caught an error", e)
            }
            AppLogger.crashLogger?.logWarn("CoroutineUtil", "mapCatchingAsync caught an error", e)
            AppLogger.analyticsTracker?.logWarn("CoroutineUtil", "mapCatchingAsync caught an error", e)
            Result.failure(e)
        }
    }
}
