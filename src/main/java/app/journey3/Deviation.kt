/*
 * Holds a deviation notice with level, texts, affected modes and routes, stop and nullable time
 * bounds.
 */
package app.journey3

data class Deviation(
    val level: Long,
    val title: String?,
    val message: String?,
    val modes: List<RouteInfo>,
    val routes: List<Any>,
    val stopId: String?,
    val updated: Long?,
    val from: Long?,
    val to: Long?
)
