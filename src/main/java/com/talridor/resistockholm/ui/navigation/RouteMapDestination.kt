package com.talridor.resistockholm.ui.navigation

import android.util.Log
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import logging.AppLog
import routedetails.RouteDetailsScreen
import travelmode.TravelModeType

/**
 * Content of the [NavRoute.RouteMapScreen] destination.
 */
class RouteMapDestination(
    private val RouteMapDestination: Modifier,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        val screen = backStackEntry.toRoute<NavRoute.RouteMapScreen>()
        val travelModeTypeId = screen.travelModeTypeId
        // fromId returns null for an id it does not map. The screen still opens in that case.
        var travelMode = TravelModeType.fromId(travelModeTypeId)
        if (travelMode == null) {
            // The exception is never thrown. It only carries the id and a stack trace to the
            // loggers.
            val e = Exception("Unknown travel mode type $travelModeTypeId")
            // Logcat output happens only when a fallback logger is set. The crash and analytics
            // loggers are each skipped when null.
            if (AppLog.fallbackLogger != null) {
                Log.e("RisNavHost", "Failed to convert travel mode type id", e)
            }
            AppLog.crashLogger?.logError("RisNavHost", "Failed to convert travel mode type id", e)
            AppLog.analyticsTracker?.logError("RisNavHost", "Failed to convert travel mode type id", e)
            travelMode = TravelModeType.UNKNOWN // fallback if invalid type
        }

        RouteDetailsScreen(
            RouteMapDestination,
            screen.lineNumber,
            screen.originStopId,
            screen.destinationStopId,
            travelMode,
            screen.journeyId,
            null,
            composer,
            0,
        )
    }
}
