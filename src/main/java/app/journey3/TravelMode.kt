/*
 * A travel mode; every type except RouteInfo.WALK counts as transit.
 */
package app.journey3

data class TravelMode(
    val type: RouteInfo,
    val detailedType: DetailedType,
    val color: String
) {
    val isNotWalking: Boolean
        get() = type != RouteInfo.WALK

    fun isTransit(): Boolean = isNotWalking

    val mode: RouteInfo get() = type
}
