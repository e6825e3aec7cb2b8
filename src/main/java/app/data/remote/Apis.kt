package app.data.remote

import app.network.ApiConfig
import app.network.DeviationsFetcher
import app.network.JourneyApi
import app.network.JourneysPostCall
import app.network.NearbyStopsCall
import app.network.RouteApi
import app.network.RouteDetailsCall
import app.network.StopApi
import app.network.StopQueryCall
import app.network.fetchDepartures
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2PostRequestDto

/** The departures board of a stop (GET /departures). */
class DepartureApi(private val config: ApiConfig) {
    val ioDispatcher get() = config.ioDispatcher

    suspend fun requestDepartures(stopId: String) = fetchDepartures(config, stopId)
}

/** Traffic deviations (GET /deviations). */
class DeviationApi(private val fetcher: DeviationsFetcher) {
    suspend fun fetchDeviations(modes: List<Any?>, routes: List<Any?>, language: String) =
        fetcher.fetchDeviations(ArrayList(modes), routes, language)
}

/** Stop search and nearby stops (GET /stops/query, /stops/nearby). */
class StopsApi(private val api: StopApi) {
    val ioDispatcher get() = api.ioDispatcher

    suspend fun requestStops(query: String, limit: Int?, stationsOnly: Boolean?) = StopQueryCall(api, query, limit, stationsOnly)()

    suspend fun nearbyStopsCall(latitude: Double, longitude: Double) = NearbyStopsCall(api, latitude, longitude)()
}

/** Journey search (POST /v2/journeys) and the stops and shape of a route (GET /route/details). */
class TripSearchApi(private val journeyApi: JourneyApi, private val routeApi: RouteApi) {
    suspend fun postJourneys(request: JourneysV2PostRequestDto) = JourneysPostCall(journeyApi, request)()

    suspend fun getRouteDetails(fromId: String, direction: String, route: String) = RouteDetailsCall(routeApi, fromId, direction, route)()
}
