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
import androidx.navigation.toRoute
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.history.cleanup.HistoryCleanupEffect
import app.navigation.handlers2.NavActionHandler
import org.koin.core.context.GlobalContext
import app.repository.AppDefinition
import com.talridor.resistockholm.ui.navigation.NavHostContentLambda
import com.talridor.resistockholm.ui.navigation.NavRoute
import com.talridor.resistockholm.ui.navigation.RisNavHost
import com.talridor.resistockholm.ui.navigation.NavigationViewModel
import com.talridor.resistockholm.ui.navigation.TopAppBarContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import app.consent.ConsentPrompt
import app.contact.openMapLocation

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
    // The history clean-up starts with the app's screen, together with the stored consent.
    HistoryCleanupEffect(LocalLifecycleOwner.current, remember { GlobalContext.get().get() }, remember { GlobalContext.get().get() })
    val route = entry?.navRoute()
    // The top bar's bookmark follows the route shown.
    val navigationViewModel = viewModel { GlobalContext.get().let { NavigationViewModel(it.get(), it.get(), it.get<AppDefinition>()) } }
    val navigationState = navigationViewModel.state.collectAsState()
    LaunchedEffect(route) { route?.let { navigationViewModel.updateRoute(it) } }
    // The diagnostic data consent dialog, while no choice is stored.
    ConsentPrompt()
    val tab = tabs.firstOrNull { tab -> entry?.destination?.hierarchy?.any { it.hasRoute(tab::class) } == true }
    Scaffold(
        topBar = {
            if (route != null) {
                TopAppBar(
                    title = { TopBarTitle(route, tab) },
                    navigationIcon = { NavHostContentLambda(route, navController, navigationHandler) },
                    actions = TopAppBarContent(route, navigationHandler, navigationViewModel, ::openMapLocation, navigationState),
                )
            }
        },
        bottomBar = {
            NavigationBar {
                tabs.forEach { item ->
                    NavigationBarItem(
                        selected = item == tab,
                        onClick = { tabHandler(item) },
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
    // A stop's departures show the stop, with its top bar's actions.
    ?: if (destination.hasRoute(NavRoute.StopDeparturesScreen::class)) toRoute<NavRoute.StopDeparturesScreen>() else null
    // Routes with arguments: the trip results and travel plan show their endpoints, route details its line, the stop
    // search the title it was opened with.
    ?: when {
        destination.hasRoute(NavRoute.StopSearchScreen::class) -> toRoute<NavRoute.StopSearchScreen>()
        destination.hasRoute(NavRoute.TripSearchResultsScreen::class) -> toRoute<NavRoute.TripSearchResultsScreen>()
        destination.hasRoute(NavRoute.TripTravelPlanScreen::class) -> toRoute<NavRoute.TripTravelPlanScreen>()
        destination.hasRoute(NavRoute.RouteMapScreen::class) -> toRoute<NavRoute.RouteMapScreen>()
        else -> null
    }
