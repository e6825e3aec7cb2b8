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
import screens.SettingsScreen
import travelplan.MapState

/**
 * Screen content using the [MapState] scoped to the root graph entry.
 */
class SettingsDestination(
    private val navController: NavHostController,
    private val link: Modifier,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // Scoped to the RootGraph entry, so settings edit the same MapState instance the
        // travel-plan screen reads.
        val rootEntry = navController.getBackStackEntry(NavRoute.RootGraph::class)

        composer.startReplaceGroup(1849434622)
        var initializer = composer.rememberedValue()
        // No keys, so the initializer is created once and kept.
        if (initializer === Composer.Empty) {
            initializer = MultiLambda(24)
            composer.updateRememberedValue(initializer)
        }
        composer.endReplaceGroup()

        // The factory is only consulted if rootEntry's store has no MapState yet.
        val factoryBuilder = InitializerViewModelFactoryBuilder()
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

        SettingsScreen(
            link,
            viewModel,
            composer,
            0,
        )
    }
}
