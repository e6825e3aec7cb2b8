package app.data

/** A stored stop or address (a row of journey_endpoint): search history and favourites. */
data class JourneyEndpointRow(
    val id: Long,
    val stopId: String?,
    val lat: Double,
    val lon: Double,
    val name: String,
    val region: String?,
    val searchHistoryUpdated: Long,
    val isFavoriteUpdated: Long,
    val isFavorite: Long,
) {
    /** When the endpoint was last searched for. */
    val lastModified: Long get() = searchHistoryUpdated
    val timestamp: Long get() = searchHistoryUpdated
}

/** A stored pair of endpoints with an optional via stop (a row of journey_endpoints). */
data class JourneyEndpointsRow(
    val id: Long,
    val fromStopId: String?,
    val fromLat: Double,
    val fromLon: Double,
    val fromName: String,
    val fromRegion: String?,
    val toStopId: String?,
    val toLat: Double,
    val toLon: Double,
    val toName: String,
    val toRegion: String?,
    val viaStopId: String?,
    val viaLat: Double?,
    val viaLon: Double?,
    val viaName: String?,
    val viaRegion: String?,
    val searchHistoryUpdated: Long,
    val isFavoriteUpdated: Long,
    val isFavorite: Long,
) {
    /** When the pair was last searched for. */
    val timestamp: Long get() = searchHistoryUpdated
}
