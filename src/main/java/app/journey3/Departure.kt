/*
 * Holds one departure: Long times, line and destination names, travel mode, a mutable list of
 * deviations and an optional forecast.
 */
package app.journey3

data class Departure(
    val departureIn: Long,
    val designation: String,
    val destination: String,
    val deviations: ArrayList<DepartureDeviation>,
    val direction: Int,
    val expectedDeparture: Long,
    val journey: Long,
    val travelMode: TravelMode,
    val name: String,
    val route: String,
    val scheduledDeparture: Long,
    val description: String?,
    val forecast: Forecast?,
)
