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
import app.navigation.handlers2.NavActionHandler
import tripsearch.TripSearchRoute
import tripsearch.TripSearchViewModel

/**
 * Trip search content, using the [TripSearchViewModel] scoped to the root graph entry.
 */
class RootGraphDestination(
    private val navController: NavHostController,
    private val RootGraphDestination: Modifier,
    private val onBack: NavActionHandler,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // The view model is scoped to the RootGraph entry, not this one, so all destinations
        // resolving TripSearchViewModel this way share one instance. getBackStackEntry throws if
        // RootGraph is not on the back stack.
        val rootEntry = navController.getBackStackEntry(NavRoute.RootGraph::class)

        composer.startReplaceGroup(1849434622)
        var initializer = composer.rememberedValue()
        // Remembered with no keys, so the initializer is created once and never replaced while
        // this composition lives.
        if (initializer === Composer.Empty) {
            initializer = MultiLambda(18)
            composer.updateRememberedValue(initializer)
        }
        composer.endReplaceGroup()

        // The factory is rebuilt on every call. viewModel only uses it when rootEntry's store has
        // no TripSearchViewModel yet.
        val factoryBuilder = InitializerViewModelFactoryBuilder()
        factoryBuilder.addInitializer(
            TripSearchViewModel::class,
            initializer as (CreationExtras) -> TripSearchViewModel,
        )
        val viewModel = viewModel(
            TripSearchViewModel::class,
            rootEntry,
            factoryBuilder.build(),
            rootEntry.defaultViewModelCreationExtras,
            composer,
        )
        // Saved state comes from this destination's entry, while the view model comes from the
        // root entry.
        val savedStateHandle = backStackEntry.savedStateHandle

        TripSearchRoute(
            RootGraphDestination,
            savedStateHandle,
            viewModel,
            onBack,
            composer,
            0,
        )
    }
}
