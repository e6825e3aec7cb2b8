package com.talridor.resistockholm.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import stopsearch.SurfaceTooltip
import travelplan.UTF16Chars

/**
 * Content of the [NavRoute.StopSearchScreen] destination driven by the nav controller.
 */
class StopSearchSheetDestination(
    private val navController: NavHostController,
    private val StopSearchSheetDestination: Modifier,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        val screen = backStackEntry.toRoute<NavRoute.StopSearchScreen>()
        // A null isSelectingDeparture counts as false.
        val isSelectingDeparture = screen.isSelectingDeparture ?: false

        composer.startReplaceGroup(-1633490746)
        // Keyed on the controller instance and on the decoded route by equality. A different route
        // value therefore rebuilds the callback so it captures the current screen.
        val invalid = composer.changedInstance(navController) or composer.changed(screen)
        var onResult = composer.rememberedValue()
        if (invalid || onResult === Composer.Empty) {
            onResult = UTF16Chars(11, navController, screen)
            composer.updateRememberedValue(onResult)
        }
        composer.endReplaceGroup()

        // The cast relies on the slot holding the UTF16Chars value stored above.
        SurfaceTooltip(
            StopSearchSheetDestination,
            isSelectingDeparture,
            null,
            onResult as (Any?) -> Unit,
            composer,
            0,
        )
    }
}
