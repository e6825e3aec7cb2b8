package navhost

import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import app.navigation.handlers2.NavActionHandler
import com.talridor.resistockholm.ui.navigation.NavRoute
import com.talridor.resistockholm.ui.navigation.RootGraphDestination
import com.talridor.resistockholm.ui.navigation.StopSearchSheetDestination
import app.navigation.actions.SearchRoute
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.ui.navigation.StopDeparturesDestination
import com.talridor.resistockholm.ui.navigation.StopSearchDestination
import com.talridor.resistockholm.domain.model.JourneyEndpoints
import com.talridor.resistockholm.ui.navigation.NavTypes
import com.talridor.resistockholm.ui.navigation.TripSearchResultsDestination
import com.talridor.resistockholm.ui.navigation.SubGraphDestination
import com.talridor.resistockholm.ui.navigation.RouteMapDestination
import kotlin.reflect.typeOf
import androidx.compose.ui.platform.LocalContext
import app.navigation.handlers2.BuyTicketDestination
import com.talridor.resistockholm.R
import com.talridor.resistockholm.ui.navigation.DeviationSearchResultsScreenContent
import com.talridor.resistockholm.ui.navigation.DeviationSearchScreenContent
import com.talridor.resistockholm.ui.navigation.SettingsDestination

/**
 * The graph that RisNavHost builds under NavRoute.RootGraph: one sub-graph per bottom navigation tab,
 * each with the destinations whose screens are in the build (the trip search tab's start screen).
 * The three labels are the texts RisNavHost reads for the destinations that take them.
 */
class RisNavGraphBuilder(
    private val modifier: Modifier,
    private val navigationHandler: NavActionHandler,
    private val navController: NavHostController,
    private val screenTitle: String,
    private val originLabel: String,
    private val destinationLabel: String,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(builder: NavGraphBuilder) {
        builder.navigation<NavRoute.TripSearchScreenSubGraph>(startDestination = NavRoute.TripSearchScreen) {
            composable<NavRoute.TripSearchScreen> { entry ->
                RootGraphDestination(navController, modifier, navigationHandler, entry)
            }
            // From/To/Via open the stop search; the chosen stop goes back with the route's tag.
            composable<NavRoute.StopSearchScreen> { entry ->
                StopSearchSheetDestination(navController, modifier, entry)
            }
            // Routes carrying JourneyEndpoints need its NavType: the results and travel plan.
            composable<NavRoute.TripSearchResultsScreen>(typeMap = mapOf(typeOf<JourneyEndpoints>() to NavTypes.journeyEndpoints)) { entry ->
                TripSearchResultsDestination(navController, modifier, navigationHandler, entry)
            }
            composable<NavRoute.TripTravelPlanScreen>(typeMap = mapOf(typeOf<JourneyEndpoints>() to NavTypes.journeyEndpoints)) { entry ->
                SubGraphDestination(navController, modifier, entry)
            }
        }
        // The next departure tab (NavigationActionLambda kind 10): the stops to choose from, the
        // stop search (a picked station opens its departures) and a stop's departures.
        builder.navigation<NavRoute.NextDepartureScreenSubGraph>(startDestination = NavRoute.NextDepartureScreen) {
            composable<NavRoute.NextDepartureScreen> { SearchRoute(modifier, null, navigationHandler) }
            composable<NavRoute.StopSearchScreen> { entry -> StopSearchDestination(modifier, navigationHandler, entry) }
            composable<NavRoute.StopDeparturesScreen>(typeMap = mapOf(typeOf<JourneyEndpoint.Station>() to NavTypes.station)) { entry ->
                StopDeparturesDestination(modifier, navigationHandler, entry)
            }
            // A departure's line and its stops.
            composable<NavRoute.RouteMapScreen> { entry -> RouteMapDestination(modifier, entry) }
        }
        // The deviation search tab (TripSearchNavLambda kind 1): the search and its results.
        builder.navigation<NavRoute.DeviationSearchSubGraph>(startDestination = NavRoute.DeviationSearchScreen) {
            composable<NavRoute.DeviationSearchScreen> { DeviationSearchScreenContent(navController, modifier, navigationHandler) }
            composable<NavRoute.DeviationSearchResultsScreen> { DeviationSearchResultsScreenContent(navController, modifier) }
        }
        // The buy ticket tab (ScreenLambda kind 3): its links' pages from the resources.
        builder.navigation<NavRoute.BuyTicketScreenSubGraph>(startDestination = NavRoute.BuyTicketScreen) {
            composable<NavRoute.BuyTicketScreen> { entry ->
                val context = LocalContext.current
                BuyTicketDestination(modifier, context.getString(R.string.creditCardInfoUrl), context.getString(R.string.greenCardInfoUrl), entry)
            }
        }
        // The settings, opened from the top bar of any tab.
        builder.composable<NavRoute.SettingsScreen> { SettingsDestination(navController, modifier) }
    }
}
