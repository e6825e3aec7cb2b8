package com.talridor.resistockholm.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import departures.StopDeparturesScreen
import app.navigation.handlers2.NavActionHandler

/**
 * Content of the [NavRoute.StopDeparturesScreen] destination.
 */
class StopDeparturesDestination(
    private val StopDeparturesDestination: Modifier,
    private val onBack: NavActionHandler,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // Only stop.id from the decoded route reaches the screen.
        val stopId = backStackEntry.toRoute<NavRoute.StopDeparturesScreen>().stop.id

        // onBack is passed as is, without a remember group, so the screen gets the instance this
        // destination was built with.
        StopDeparturesScreen(
            stopId,
            StopDeparturesDestination,
            null,
            onBack,
            composer,
            0,
        )
    }
}
