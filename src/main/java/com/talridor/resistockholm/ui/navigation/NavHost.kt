/*
 * Hosts the app's navigation graph: it resolves three labels, then passes them with the modifier,
 * handler and controller to RisNavGraphBuilder, which builds the destinations. The graph's route
 * is NavRoute.RootGraph, the entry other destinations look up to share view models, and it starts
 * at NavRoute.TripSearchScreenSubGraph.
 */
package com.talridor.resistockholm.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.navigation.handlers2.NavActionHandler
import navhost.RisNavGraphBuilder
import androidx.compose.ui.res.stringResource
import app.resources.Res
import app.resources.destinationLabel
import app.resources.originLabel
import app.resources.screenTitle

@Composable
fun RisNavHost(
    modifier: Modifier,
    navController: NavHostController,
    navigationHandler: NavActionHandler,
) {
    // stringResource is composable, so the labels are read here and not inside the remember block
    // below.
    val originLabel = stringResource(Res.string.originLabel)
    val destinationLabel = stringResource(Res.string.destinationLabel)
    val screenTitle = stringResource(Res.string.screenTitle)

    NavHost(
        navController = navController,
        startDestination = NavRoute.TripSearchScreenSubGraph,
        route = NavRoute.RootGraph::class,
        enterTransition = remember { NavRouteDefaults.enterTransition },
        exitTransition = remember { NavRouteDefaults.exitTransition },
        popEnterTransition = remember { NavRouteDefaults.enterTransition },
        popExitTransition = remember { NavRouteDefaults.exitTransition },
        builder = remember(modifier, navigationHandler, navController, screenTitle, originLabel, destinationLabel) {
            // Rebuilt only when one of the six keys changes, so a label that changes after a
            // language switch yields a new builder.
            RisNavGraphBuilder(
                modifier,
                navigationHandler,
                navController,
                screenTitle,
                originLabel,
                destinationLabel,
            )
        },
    )
}
