/*
 * A grouping key of travel mode and optional category, compared by value.
 */
package app.departures

import app.journey3.RouteInfo

data class ItemGroup(val travelMode: RouteInfo, val category: String?)
