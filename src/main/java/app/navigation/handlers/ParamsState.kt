/*
 * Holds the parsed parameters that the latest search was started with.
 */
package app.navigation.handlers

import app.journey3.RouteInfo

data class ParamsState(
    val routes: List<String>,
    val travelModes: List<RouteInfo>,
    val stopId: String?,
)
