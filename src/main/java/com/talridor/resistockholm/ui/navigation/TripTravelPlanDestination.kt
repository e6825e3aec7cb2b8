/*
 * Renders the travel-plan route as a composable function object, called with the animation scope,
 * the back-stack entry, the composer and the change flags. It takes the MapState from the
 * RootGraph entry's store, builds two callbacks from onBack, and passes them with the entry's
 * saved state to TripTravelPlanRoute. Each remembered value lives in its own replace group, and
 * the groups must run in the same order on every call.
 */
package com.talridor.resistockholm.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.navigation.actions.MultiLambda
import app.navigation.handlers.NavigationActionLambda
import navhost.MonotonicTime
import app.navigation.handlers2.NavActionHandler
import travelplan.MapState
import travelplan.TripTravelPlanRoute

/**
 * Travel-plan screen, scoped to the root backstack entry's [MapState].
 */
class TripTravelPlanDestination(
    private val navController: NavHostController,
    private val stopSearchResultsSheet: Modifier,
    private val onBack: NavActionHandler,
    private val stopId: String,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // Throws if RootGraph is not on the back stack; the MapState is stored there, so it
        // outlives this entry.
        val rootEntry = navController.getBackStackEntry(NavRoute.RootGraph::class)

        composer.startReplaceGroup(1849434622)
        var initializer = composer.rememberedValue()
        // Created once and kept in this group's slot, because no key can replace it.
        if (initializer === Composer.Empty) {
            initializer = MultiLambda(23)
            composer.updateRememberedValue(initializer)
        }
        composer.endReplaceGroup()

        val factoryBuilder = InitializerViewModelFactoryBuilder()
        // The remembered initializer is registered for MapState and runs only if the root store
        // holds no MapState yet.
        factoryBuilder.addInitializer(
            MapState::class,
            initializer as (CreationExtras) -> MapState,
        )
        val viewModel = viewModel(
            MapState::class,
            rootEntry,
            factoryBuilder.build(),
            rootEntry.defaultViewModelCreationExtras,
            composer,
        )
        val savedStateHandle = backStackEntry.savedStateHandle

        composer.startReplaceGroup(-1633490746)
        // Recreated when either onBack or stopId differs from the last call; `or` is used so that
        // both changed checks always run and record their values, which `||` would not guarantee.
        val invalid = composer.changed(onBack) or composer.changed(stopId)
        var onNavigateToDepartures = composer.rememberedValue()
        if (invalid || onNavigateToDepartures === Composer.Empty) {
            onNavigateToDepartures = NavigationActionLambda(onBack, stopId, 4)
            composer.updateRememberedValue(onNavigateToDepartures)
        }
        composer.endReplaceGroup()

        composer.startReplaceGroup(5004770)
        val handlerChanged = composer.changed(onBack)
        var onNavigateBack = composer.rememberedValue()
        if (handlerChanged || onNavigateBack === Composer.Empty) {
            onNavigateBack = MonotonicTime(onBack, 0)
            composer.updateRememberedValue(onNavigateBack)
        }
        composer.endReplaceGroup()

        TripTravelPlanRoute(
            stopSearchResultsSheet,
            savedStateHandle,
            viewModel,
            onNavigateToDepartures as () -> Unit,
            onNavigateBack as () -> Unit,
            composer,
            0,
        )
    }
}
