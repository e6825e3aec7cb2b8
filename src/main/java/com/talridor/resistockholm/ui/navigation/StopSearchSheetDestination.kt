package com.talridor.resistockholm.ui.navigation

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import kotlinx.serialization.json.Json
import stopsearch.SurfaceTooltip

/**
 * Content of the [NavRoute.StopSearchScreen] destination driven by the nav controller.
 */
@Composable
fun StopSearchSheetDestination(
    navController: NavHostController,
    modifier: Modifier,
    backStackEntry: NavBackStackEntry,
) {
    val screen = backStackEntry.toRoute<NavRoute.StopSearchScreen>()
    // A null stationsOnly counts as false.
    val stationsOnly = screen.stationsOnly ?: false

    // Keyed on the controller instance and on the decoded route by equality. A different route
    // value therefore rebuilds the callback so it captures the current screen.
    val onResult = remember(navController, screen) {
        { stop: JourneyEndpoint -> navController.handBackSelectedStop(screen, stop) }
    }

    SurfaceTooltip(modifier, stationsOnly, null, onResult)
}

/**
 * Hands the chosen stop back to the previous screen as JSON, with the tag the search was opened
 * with, then goes back. The result is written only when a previous entry exists; the screen goes
 * back in every case.
 */
private fun NavHostController.handBackSelectedStop(screen: NavRoute.StopSearchScreen, selected: JourneyEndpoint) {
    previousBackStackEntry?.savedStateHandle?.let { handle ->
        val result = NavRoute.StopSearchScreen.SelectedStopResult(screen.tag, selected)
        // RES_KEY_SELECTED_STOP_JSON must match the key the receiving screen reads (SelectedStopObserver).
        handle[NavRoute.StopSearchScreen.RES_KEY_SELECTED_STOP_JSON] =
            Uri.encode(Json.encodeToString(NavRoute.StopSearchScreen.SelectedStopResult.serializer(), result))
    }
    popBackStack()
}
