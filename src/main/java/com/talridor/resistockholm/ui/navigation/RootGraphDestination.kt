package com.talridor.resistockholm.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.history.cleanup.LocationService
import app.history.cleanup.TripSearchRepository
import app.navigation.handlers2.NavActionHandler
import app.repository.AppDefinition
import app.tripsearch.TripSearchRoute
import app.tripsearch.TripSearchViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.core.context.GlobalContext

/**
 * Trip search content, using the [TripSearchViewModel] scoped to the root graph entry.
 */
@Composable
fun RootGraphDestination(
    navController: NavHostController,
    modifier: Modifier,
    onBack: NavActionHandler,
    backStackEntry: NavBackStackEntry,
) {
    val viewModel = rootTripSearchViewModel(navController)
    // Saved state comes from this destination's entry, while the view model comes from the
    // root entry.
    val savedStateHandle = backStackEntry.savedStateHandle

    TripSearchRoute(
        modifier,
        savedStateHandle,
        viewModel,
        onBack,
    )
}

/**
 * The [TripSearchViewModel] scoped to the RootGraph entry, not the caller's, so the trip search, its
 * results and the travel plan share one instance. getBackStackEntry throws if RootGraph is not on
 * the back stack.
 */
@Composable
fun rootTripSearchViewModel(navController: NavHostController): TripSearchViewModel {
    val rootEntry = navController.getBackStackEntry(NavRoute.RootGraph::class)

    // Remembered with no keys, so the initializer is created once and never replaced while
    // this composition lives.
    val tripSearchInitializer = remember { TripSearchViewModelInitializer() }

    // The factory is rebuilt on every call. viewModel only uses it when rootEntry's store has
    // no TripSearchViewModel yet.
    return viewModel<TripSearchViewModel>(
        viewModelStoreOwner = rootEntry,
        factory = viewModelFactory { initializer(tripSearchInitializer) },
        extras = rootEntry.defaultViewModelCreationExtras,
    )
}

/**
 * Builds the [TripSearchViewModel] from the dependencies Koin holds (root scope, no qualifier, no
 * parameters); every lookup throws IllegalStateException if Koin has not been started.
 */
class TripSearchViewModelInitializer : (CreationExtras) -> TripSearchViewModel {
    override fun invoke(extras: CreationExtras): TripSearchViewModel {
        val koin = GlobalContext.get()
        return TripSearchViewModel(
            koin.get<TripSearchRepository>(),
            koin.get<LocationService>(),
            koin.get<AppDefinition>(),
            Dispatchers.Default,
        )
    }
}
