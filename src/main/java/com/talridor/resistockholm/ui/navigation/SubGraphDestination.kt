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
import screens.SubGraphScreen
import tripsearch.TripSearchViewModel

/**
 * Screen content using the [TripSearchViewModel] scoped to the root graph entry.
 */
class SubGraphDestination(
    private val navController: NavHostController,
    private val modifier: Modifier,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // Scoped to the RootGraph entry, so this screen works on the same TripSearchViewModel as
        // search and results.
        val rootEntry = navController.getBackStackEntry(NavRoute.RootGraph::class)

        composer.startReplaceGroup(1849434622)
        var initializer = composer.rememberedValue()
        // No keys, so the initializer is created once per composition.
        if (initializer === Composer.Empty) {
            initializer = MultiLambda(20)
            composer.updateRememberedValue(initializer)
        }
        composer.endReplaceGroup()

        // The factory only matters when no TripSearchViewModel exists yet in rootEntry's store.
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

        // onSelect and onDismiss capture nothing that changes, so they are remembered without
        // keys. Each sits in its own group so their slots stay separate.
        composer.startReplaceGroup(1849434622)
        var onSelect = composer.rememberedValue()
        if (onSelect === Composer.Empty) {
            onSelect = MultiLambda(21)
            composer.updateRememberedValue(onSelect)
        }
        composer.endReplaceGroup()
        composer.startReplaceGroup(1849434622)
        var onDismiss = composer.rememberedValue()
        if (onDismiss === Composer.Empty) {
            onDismiss = MultiLambda(22)
            composer.updateRememberedValue(onDismiss)
        }
        composer.endReplaceGroup()

        SubGraphScreen(
            modifier,
            viewModel,
            onSelect as (Any?) -> Unit,
            onDismiss as (Any?) -> Unit,
            composer,
            3456,
        )
    }
}
