package com.talridor.resistockholm.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import app.departures.StopDeparturesScreen
import app.navigation.handlers2.NavActionHandler

/**
 * Content of the [NavRoute.StopDeparturesScreen] destination.
 */
@Composable
fun StopDeparturesDestination(
    modifier: Modifier,
    onBack: NavActionHandler,
    backStackEntry: NavBackStackEntry,
) {
    // Only the station's stop id from the decoded route reaches the screen.
    val stopId = backStackEntry.toRoute<NavRoute.StopDeparturesScreen>().endpoint.stopId

    // onBack is passed as is, so the screen gets the instance this destination was built with.
    StopDeparturesScreen(
        stopId = stopId,
        modifier = modifier,
        navigator = onBack,
    )
}
