/*
 * Opens route details for a RouteMapScreen entry: it decodes the route from the back-stack entry,
 * maps its travel mode id through RouteInfo.findById, and passes the stop, destination, route,
 * colour and the possibly null mode to RouteDetailsScreen.
 */
package com.talridor.resistockholm.ui.navigation

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import app.logging.AppLog
import app.route.RouteDetailsScreen
import app.journey3.RouteInfo

/**
 * Content of the [NavRoute.RouteMapScreen] destination.
 */
@Composable
fun RouteMapDestination(
    RouteMapDestination: Modifier,
    backStackEntry: NavBackStackEntry,
) {
    val screen = backStackEntry.toRoute<NavRoute.RouteMapScreen>()
    val travelModeTypeId = screen.routeTravelModeId
    // findById returns null for an id it does not map. The screen still opens in that case.
    val travelMode = RouteInfo.findById(travelModeTypeId)
    // An unknown id is reported to each logger that is set, and Log.e runs only when
    // AppLog.fallbackLogger is non-null.
    if (travelMode == null) {
        val e = Exception("Unknown travel mode type $travelModeTypeId")
        if (AppLog.fallbackLogger != null) {
            Log.e("RisNavHost", "Failed to convert travel mode type id", e)
        }
        AppLog.crashLogger?.logError("RisNavHost", "Failed to convert travel mode type id", e)
        AppLog.analyticsTracker?.logError("RisNavHost", "Failed to convert travel mode type id", e)
    }

    RouteDetailsScreen(
        RouteMapDestination,
        screen.stopId,
        screen.destination,
        screen.route,
        screen.routeColorHex,
        travelMode,
    )
}
