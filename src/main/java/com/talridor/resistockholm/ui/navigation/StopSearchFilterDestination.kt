package com.talridor.resistockholm.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import app.navigation.handlers2.NavActionHandler
import stopsearch.SurfaceTooltip

/**
 * Content of the [NavRoute.StopSearchScreen] destination with a callback built from the nav controller.
 */
class StopSearchFilterDestination(
    private val navController: NavHostController,
    private val currentRoute: Modifier,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // A null isSelectingDeparture is treated as false.
        val flag = backStackEntry.toRoute<NavRoute.StopSearchScreen>().isSelectingDeparture ?: false

        composer.startReplaceGroup(5004770)
        // Here onBack is the remembered callback, not a constructor property. It is rebuilt only
        // when a different navController instance arrives.
        val invalid = composer.changedInstance(navController)
        var onBack = composer.rememberedValue()
        if (invalid || onBack === Composer.Empty) {
            onBack = NavActionHandler(navController, 0)
            composer.updateRememberedValue(onBack)
        }
        composer.endReplaceGroup()

        // The cast relies on the slot holding the NavActionHandler stored above.
        SurfaceTooltip(
            currentRoute,
            flag,
            null,
            onBack as (Any?) -> Unit,
            composer,
            0,
        )
    }
}
