package app.journey3

/** The departures board of one stop. */
data class StopDepartures(
    val dataAge: Int,
    val departures: List<Departure>,
    val lastUpdate: Long,
    val modes: List<RouteInfo>,
    val stopDeviations: List<StopDeviation>,
    val stopId: String,
)

/** A deviation that concerns a stop rather than a single departure. */
data class StopDeviation(
    val level: Int,
    val travelMode: TravelMode,
    val name: String,
    val text: String,
    val type: String?,
)
