package com.talridor.resistockholm.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.navigation.actions.MultiLambda
import app.navigation.handlers2.NavActionHandler
import navhost.RisNavGraphBuilder
import org.jetbrains.compose.resources.stringResource
import app.helpers.NamedSetResource
import app.resources.StringResources

@Composable
fun RisNavHost(
    modifier: Modifier,
    navController: NavHostController,
    navigationHandler: NavActionHandler,
) {
    // These strings are remember keys for the graph builder, so a change in any of them rebuilds
    // the graph.
    val originLabel = stringResource(StringResources.originLabel.value)
    val destinationLabel = stringResource(StringResources.destinationLabel.value)
    val screenTitle = stringResource(NamedSetResource.screenTitle.value)

    // The four transition lambdas are remembered without keys and created once per composition of
    // RisNavHost.
    NavHost(
        navController = navController,
        startDestination = NavRoute.TripSearchScreenSubGraph,
        route = NavRoute.RootGraph::class,
        enterTransition = remember { MultiLambda(12) },
        exitTransition = remember { MultiLambda(13) },
        popEnterTransition = remember { MultiLambda(14) },
        popExitTransition = remember { MultiLambda(15) },
        builder = remember(modifier, navigationHandler, navController, screenTitle, originLabel, destinationLabel) {
            // Rebuilt whenever modifier, handler, controller or any of the three strings changes,
            // so destinations never keep stale labels.
            RisNavGraphBuilder(
                modifier,
                navigationHandler,
                navController,
                screenTitle,
                originLabel,
                destinationLabel,
                0,
            )
        },
    )
}
