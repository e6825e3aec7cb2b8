package app.route

import app.datetime.DateUtils
import app.journey3.RouteDetails
import app.journey3.RouteInfo
import app.map2.MapJourneyLine
import app.map2.StopMarkerItem
import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.domain.model.Stop

/**
 * The map of a route: its line in the route's colour and a marker at each of its stops.
 */
class RouteFetchLambda(
    private val routeDetails: RouteDetails,
    private val routeColorHex: String,
    private val routeInfo: RouteInfo?,
) {
    @Suppress("UNCHECKED_CAST")
    fun invoke(): Pair<List<Any>, List<Any>> {
        val coords = routeDetails.coords as List<GcsCoord>
        val stops = routeDetails.stops as List<Stop>
        val lines = if (coords.isEmpty()) emptyList() else listOf(MapJourneyLine(coords, routeColorHex))
        // Route stops carry no time; the markers show the time the map was built.
        val now = DateUtils.fromEpochSeconds(DateUtils.nowMillis() / 1000)
        val markers = stops.map { StopMarkerItem(it.name, now, it.coord, routeInfo ?: RouteInfo.BUS, routeColorHex, false) }
        return lines to markers
    }
}
