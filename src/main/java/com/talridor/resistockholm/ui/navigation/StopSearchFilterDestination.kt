package com.talridor.resistockholm.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import app.navigation.handlers2.NavActionHandler
import stopsearch.SurfaceTooltip

/**
 * Content of the [NavRoute.StopSearchScreen] destination with a callback built from the nav controller.
 */
@Composable
fun StopSearchFilterDestination(
    navController: NavHostController,
    modifier: Modifier,
    backStackEntry: NavBackStackEntry,
) {
    // A null stationsOnly is treated as false.
    val flag = backStackEntry.toRoute<NavRoute.StopSearchScreen>().stationsOnly ?: false

    // Here onBack is the remembered callback, not a constructor property. It is rebuilt only
    // when a different navController instance arrives; it hands the stop back without a tag.
    val onBack = remember(navController) { NavActionHandler(navController, 0) }

    SurfaceTooltip(modifier, flag, null, onBack)
}
