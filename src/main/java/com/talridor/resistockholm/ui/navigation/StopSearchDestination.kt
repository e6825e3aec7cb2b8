package com.talridor.resistockholm.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import app.navigation.actions.StopDeparturesHandler
import app.navigation.handlers2.NavActionHandler
import stopsearch.SurfaceTooltip

/**
 * Content of the [NavRoute.StopSearchScreen] destination driven by a [NavActionHandler]: the picked
 * station opens its departures.
 */
@Composable
fun StopSearchDestination(
    modifier: Modifier,
    onBack: NavActionHandler,
    backStackEntry: NavBackStackEntry,
) {
    // A route with a null stationsOnly is treated as false.
    val stationsOnly = backStackEntry.toRoute<NavRoute.StopSearchScreen>().stationsOnly ?: false

    // Remembered callback, recreated when the handler changes
    val onResult = remember(onBack) { StopDeparturesHandler(onBack, 1) }

    SurfaceTooltip(modifier, stationsOnly, null) { onResult(it) }
}
