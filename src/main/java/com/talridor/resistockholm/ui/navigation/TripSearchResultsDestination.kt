package com.talridor.resistockholm.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import app.navigation.actions.MultiLambda
import app.navigation.handlers2.NavActionHandler
import app.navigation.handlers.PlannerActionCallback
import tripresults.BundleFactory
import tripsearch.TripSearchViewModel

/**
 * Trip search results, scoped to the root backstack entry's [TripSearchViewModel].
 */
class TripSearchResultsDestination(
    private val navController: NavHostController,
    private val TripSearchResultsDestination: Modifier,
    private val onBack: NavActionHandler,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // The decoded route only feeds the navigation callback. The results themselves come from
        // the shared view model.
        val screen = backStackEntry.toRoute<NavRoute.TripSearchResultsScreen>()
        // Same root scoping as the trip search destination, so results and search share one
        // TripSearchViewModel.
        val rootEntry = navController.getBackStackEntry(NavRoute.RootGraph::class)

        composer.startReplaceGroup(1849434622)
        var initializer = composer.rememberedValue()
        // Remembered without keys, so the initializer is built once.
        if (initializer === Composer.Empty) {
            initializer = MultiLambda(19)
            composer.updateRememberedValue(initializer)
        }
        composer.endReplaceGroup()

        // Used only if rootEntry's store holds no TripSearchViewModel yet. Otherwise the existing
        // instance is returned.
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

        composer.startReplaceGroup(-1633490746)
        // onBack is compared by equality but screen by identity. A new route object equal to the
        // old one still rebuilds the callback.
        val invalid = composer.changed(onBack) or composer.changedInstance(screen)
        var onNavigate = composer.rememberedValue()
        if (invalid || onNavigate === Composer.Empty) {
            onNavigate = PlannerActionCallback(13, onBack, screen)
            composer.updateRememberedValue(onNavigate)
        }
        composer.endReplaceGroup()

        BundleFactory.TripSearchResults(
            TripSearchResultsDestination,
            viewModel,
            onNavigate as () -> Unit,
            composer,
            0,
        )
    }
}
