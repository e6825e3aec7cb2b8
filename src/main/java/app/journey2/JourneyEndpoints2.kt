/*
 * A row-shaped value for a journey with from, to and optional via points. The from and to points
 * always carry coordinates and a name. Every via field is nullable, so a journey without a via
 * point has nulls there. The favourite flag and the update timestamps are stored as Long.
 */
package app.journey2

data class JourneyEndpoints2(
    val id: Long,
    val from_stop_id: String?,
    val from_lat: Double,
    val from_lon: Double,
    val from_name: String,
    val from_region: String?,
    val to_stop_id: String?,
    val to_lat: Double,
    val to_lon: Double,
    val to_name: String,
    val to_region: String?,
    val via_stop_id: String?,
    val via_lat: Double?,
    val via_lon: Double?,
    val via_name: String?,
    val via_region: String?,
    val search_history_updated: Long,
    val is_favorite_updated: Long,
    val is_favorite: Long
) {
    /**
     * The label printed differs from the class name, and toString lists every field in declaration
     * order.
     */
    override fun toString(): String =
        "Journey_endpoints(id=$id, from_stop_id=$from_stop_id, from_lat=$from_lat, from_lon=$from_lon, " +
            "from_name=$from_name, from_region=$from_region, to_stop_id=$to_stop_id, to_lat=$to_lat, " +
            "to_lon=$to_lon, to_name=$to_name, to_region=$to_region, via_stop_id=$via_stop_id, " +
            "via_lat=$via_lat, via_lon=$via_lon, via_name=$via_name, via_region=$via_region, " +
            "search_history_updated=$search_history_updated, is_favorite_updated=$is_favorite_updated, " +
            "is_favorite=$is_favorite)"
}
