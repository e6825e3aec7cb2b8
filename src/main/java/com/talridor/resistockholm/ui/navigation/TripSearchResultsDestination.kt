/*
 * Shows trip search results from the RootGraph-scoped TripSearchViewModel, the instance the search
 * screen also uses, and navigates to the travel plan for the endpoints carried in this entry's
 * route.
 */
package com.talridor.resistockholm.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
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
    val screen = backStackEntry.toRoute<NavRoute.TripSearchResultsScreen>()
    val viewModel = rootTripSearchViewModel(navController)

    // Keyed on the handler and the decoded route, so the lambda is rebuilt when either changes; it
    // builds TripTravelPlanScreen from screen.endpoints.
    val onNavigate = remember(onBack, screen) {
        { onBack(NavRoute.TripTravelPlanScreen(screen.endpoints)) }
    }

    TripSearchResults(
        TripSearchResultsDestination,
        viewModel,
        onNavigate,
    )
}
