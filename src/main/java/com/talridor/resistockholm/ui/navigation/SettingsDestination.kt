/*
 * Shows the settings screen with a MapState owned by the RootGraph back-stack entry, so it shares
 * one instance with the other destinations scoped there.
 */
package com.talridor.resistockholm.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import screens.SettingsScreen
import travelplan.MapState

/**
 * Screen content using the [MapState] scoped to the root graph entry.
 */
@Composable
fun SettingsDestination(
    navController: NavHostController,
    link: Modifier,
) {
    // Remembered per controller; getBackStackEntry throws if RootGraph is not on the back stack.
    val rootEntry = remember(navController) { navController.getBackStackEntry(NavRoute.RootGraph::class) }

    val viewModel = viewModel(rootEntry) { MapState() }

    SettingsScreen(
        link,
        viewModel,
    )
}
