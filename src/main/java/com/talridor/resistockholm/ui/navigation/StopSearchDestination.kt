package com.talridor.resistockholm.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import app.navigation.actions.StopDeparturesHandler
import app.navigation.handlers2.NavActionHandler
import stopsearch.SurfaceTooltip

/**
 * Content of the [NavRoute.StopSearchScreen] destination driven by a [NavActionHandler].
 */
class StopSearchDestination(
    private val StopSearchDestination: Modifier,
    private val onBack: NavActionHandler,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    /**
     * The unchecked cast below relies on the remembered slot holding the StopDeparturesHandler
     * stored in this group.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // A route with a null isSelectingDeparture is treated as false.
        val selectedDeparture =
            backStackEntry.toRoute<NavRoute.StopSearchScreen>().isSelectingDeparture ?: false

        // Remembered callback, recreated when the handler changes
        composer.startReplaceGroup(5004770)
        val invalid = composer.changed(onBack)
        var onResult = composer.rememberedValue()
        // Composer.Empty means nothing is stored yet, which is true on the first composition.
        if (invalid || onResult === Composer.Empty) {
            onResult = StopDeparturesHandler(onBack, 1)
            composer.updateRememberedValue(onResult)
        }
        composer.endReplaceGroup()

        SurfaceTooltip(
            StopSearchDestination,
            selectedDeparture,
            null,
            onResult as (Any?) -> Unit,
            composer,
            0,
        )
    }
}
