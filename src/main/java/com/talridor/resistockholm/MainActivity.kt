package com.talridor.resistockholm

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.navigation.handlers2.NavActionHandler
import com.talridor.resistockholm.ui.navigation.NavHostContentLambda
import com.talridor.resistockholm.ui.navigation.NavRoute
import com.talridor.resistockholm.ui.navigation.RisNavHost

/**
 * The launcher activity: the top bar, RisNavHost and the bottom navigation bar of the four tabs.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                MainScreen()
            }
        }
    }
}

/** The four bottom navigation tabs, in the order they are shown. */
private val tabs = listOf(
    NavRoute.TripSearchScreenSubGraph,
    NavRoute.NextDepartureScreenSubGraph,
    NavRoute.DeviationSearchSubGraph,
    NavRoute.BuyTicketScreenSubGraph,
)

/** The routes without arguments that a back stack entry can show. */
private val screens = listOf(
    NavRoute.TripSearchScreen,
    NavRoute.NextDepartureScreen,
    NavRoute.DeviationSearchScreen,
    NavRoute.DeviationSearchResultsScreen,
    NavRoute.BuyTicketScreen,
    NavRoute.SettingsScreen,
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MainScreen() {
    val navController = rememberNavController()
    // Screens navigate with plain navigate calls; the tabs switch sub-graphs, keeping each tab's
    // back stack.
    val navigationHandler = remember(navController) { NavActionHandler(navController, 2) }
    val tabHandler = remember(navController) { NavActionHandler(navController, 3) }
    val entry by navController.currentBackStackEntryAsState()
    val route = entry?.navRoute()
    val tab = tabs.firstOrNull { tab -> entry?.destination?.hierarchy?.any { it.hasRoute(tab::class) } == true }
    Scaffold(
        topBar = {
            if (route != null) {
                TopAppBar(
                    title = { TopBarTitle(route, tab) },
                    navigationIcon = { NavHostContentLambda(route, navController, navigationHandler) },
                )
            }
        },
        bottomBar = {
            NavigationBar {
                tabs.forEach { item ->
                    NavigationBarItem(
                        selected = item == tab,
                        // A tab whose screens are not in the build yet has no sub-graph to go to.
                        onClick = { if (navController.graph.findNode(item) != null) tabHandler(item) },
                        icon = { Icon(painterResource(item.subGraphTitle()!!), contentDescription = null) },
                        label = { Text(stringResource(item.subGraphName()!!)) },
                    )
                }
            }
        },
    ) { padding ->
        RisNavHost(Modifier.padding(padding), navController, navigationHandler)
    }
}

/**
 * The route's own title; a tab's start screen shows the tab's name.
 */
@Composable
private fun TopBarTitle(route: NavRoute, tab: NavRoute?) {
    val text = route.titleText() ?: route.titleRes()?.let { stringResource(it) }
    when {
        text != null -> Text(text)
        route.isBuyTicket() && tab != null -> Text(stringResource(tab.subGraphName()!!))
        else -> route.Content()
    }
}

private fun NavBackStackEntry.navRoute(): NavRoute? = screens.firstOrNull { destination.hasRoute(it::class) }
