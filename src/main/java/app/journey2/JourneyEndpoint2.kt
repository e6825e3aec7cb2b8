/*
 * A row-shaped value for one journey endpoint. It holds coordinates and a name, an optional stop
 * id and region, and two update timestamps and a favourite flag, all stored as Long.
 */
package app.journey2

data class JourneyEndpoint2(
    val id: Long,
    val stop_id: String?,
    val lat: Double,
    val lon: Double,
    val name: String,
    val region: String?,
    val search_history_updated: Long,
    val is_favorite_updated: Long,
    val is_favorite: Long
) {
    /**
     * The label printed differs from the class name.
     */
    override fun toString(): String =
        "Journey_endpoint(id=$id, stop_id=$stop_id, lat=$lat, lon=$lon, name=$name, region=$region, " +
            "search_history_updated=$search_history_updated, is_favorite_updated=$is_favorite_updated, " +
            "is_favorite=$is_favorite)"
}
