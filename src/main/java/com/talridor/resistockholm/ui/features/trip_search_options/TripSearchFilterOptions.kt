/*
 * Holds trip filter choices: a walking preference, an on/off flag per travel mode, and route lists
 * to include or exclude. Enabled and disabled modes are recomputed from the flag map on each read.
 */
package com.talridor.resistockholm.ui.features.trip_search_options

import app.journey3.RouteInfo
import kotlinx.serialization.Serializable

@Serializable
data class TripSearchFilterOptions(
    val minimizeWalk: Boolean,
    val travelModes: Map<RouteInfo, Boolean>,
    val includeRoutes: List<String>,
    val excludeRoutes: List<String>,
) {
    val disabledTravelModes: List<RouteInfo>
        get() = travelModes.entries.filter { !it.value }.map { it.key }

    val enabledTravelModes: List<RouteInfo>
        get() = travelModes.entries.filter { it.value }.map { it.key }

    /**
     * Data-class equality compares every field against default; map order is ignored but list
     * order is not.
     */
    val isCustomized: Boolean
        get() = this != default

    companion object {
        val default =
            TripSearchFilterOptions(
                minimizeWalk = false,
                travelModes = mapOf(
                    RouteInfo.METRO to true,
                    RouteInfo.TRAIN to true,
                    RouteInfo.TRAM to true,
                    RouteInfo.BUS to true,
                    RouteInfo.FERRY to true,
                ),
                includeRoutes = emptyList(),
                excludeRoutes = emptyList(),
            )
    }
}
