package com.talridor.resistockholm.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import app.navigation.handlers2.NavActionHandler
import app.tripsearch.TripSearchResults
import app.tripsearch.TripSearchViewModel

/**
 * Trip search results, scoped to the root backstack entry's [TripSearchViewModel].
 */
@Composable
fun TripSearchResultsDestination(
    navController: NavHostController,
    TripSearchResultsDestination: Modifier,
    onBack: NavActionHandler,
    backStackEntry: NavBackStackEntry,
) {
    // The decoded route only feeds the navigation callback. The results themselves come from
    // the shared view model.
    val screen = backStackEntry.toRoute<NavRoute.TripSearchResultsScreen>()
    // Same root scoping as the trip search destination, so results and search share one
    // TripSearchViewModel.
    val rootEntry = navController.getBackStackEntry(NavRoute.RootGraph::class)

    // Remembered without keys, so the initializer is built once.
    val initializer = remember { TripSearchViewModelInitializer() }

    // Used only if rootEntry's store holds no TripSearchViewModel yet. Otherwise the existing
    // instance is returned.
    val viewModel = viewModel<TripSearchViewModel>(
        viewModelStoreOwner = rootEntry,
        factory = viewModelFactory { initializer(initializer) },
        extras = rootEntry.defaultViewModelCreationExtras,
    )

    // onBack is compared by equality but screen by identity. A new route object equal to the
    // old one still rebuilds the callback.
    val onNavigate = remember(onBack, screen) {
        { onBack(NavRoute.TripTravelPlanScreen(screen.endpoints)) }
    }

    TripSearchResults(
        TripSearchResultsDestination,
        viewModel,
        onNavigate,
    )
}
