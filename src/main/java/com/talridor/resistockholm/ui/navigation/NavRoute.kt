/*
 * Defines every navigation destination as a serializable sealed hierarchy, so each route and its
 * arguments can be encoded by kotlinx.serialization. The base class answers its query methods with
 * type checks or null defaults, and each subclass overrides only where its answer differs.
 * Sub-graph objects supply a tab icon and a tab title. Screens that need arguments, such as
 * endpoints, a station or stop-search options, are data classes, so those values travel inside the
 * route. UI code asks a route for its flags, a title through titleText or titleRes, or a custom
 * title row through Content.
 */
package com.talridor.resistockholm.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.domain.model.JourneyEndpoints
import components.RouteTitleRow
import kotlinx.serialization.Serializable
import labels.endpointLabel
import labels.label
import resources.NavTitles
import app.resources.Res
import app.resources.defaultTravelModeLabel
import app.resources.deviationSearchResultsTitle
import app.resources.ic_tab_buy_ticket
import app.resources.ic_tab_deviations
import app.resources.ic_tab_next_departure
import app.resources.ic_tab_trip_search
import app.resources.screenTitleSettings
import app.journey3.RouteInfo
import widgets.StopTitleRow

/**
 * The private name is fixed by each subclass's constructor call, so callers never pass it.
 */
@Serializable
sealed class NavRoute(private val name: String) {

    /**
     * These defaults come from the runtime type, so only subclasses whose answer differs override
     * them.
     */
    open fun isStopDepartures(): Boolean = this is StopDeparturesScreen

    open fun isSearchResults(): Boolean = this is DeviationSearchResultsScreen

    open fun isBuyTicket(): Boolean = this is BuyTicketScreen

    /**
     * Every route has a top bar except BuyTicketScreen and the three screens below that override
     * this to return false.
     */
    open fun hasTopBar(): Boolean = this !is BuyTicketScreen

    /**
     * Composable so overrides can read string resources, as RouteMapScreen does; null means the
     * route supplies no text title.
     */
    @Composable
    open fun titleText(): String? = null

    open fun titleRes(): Int? = null

    open fun subGraphTitle(): Int? = null

    open fun subGraphName(): Int? = null

    /**
     * Only StopDeparturesScreen overrides this, returning its station's coordinate, which may
     * itself be null.
     */
    open fun coord(): GcsCoord? = null

    /**
     * Routes that don't override this render nothing as a custom title row.
     */
    @Composable
    open fun Content() {}

    @Serializable
    data object RootGraph : NavRoute(name = "root-graph")

    /**
     * Each sub-graph returns a drawable from subGraphTitle, used as the tab icon, and its tab
     * title from subGraphName.
     */
    @Serializable
    data object BuyTicketScreenSubGraph : NavRoute(name = "buy-ticket-screen-sub-graph") {
        override fun subGraphTitle(): Int = Res.drawable.ic_tab_buy_ticket

        override fun subGraphName(): Int = NavTitles.buyTicketTitle
    }

    @Serializable
    data object DeviationSearchSubGraph : NavRoute(name = "deviation-search-screen-sub-graph") {
        override fun subGraphTitle(): Int = Res.drawable.ic_tab_deviations

        override fun subGraphName(): Int = NavTitles.deviationSearchTitle
    }

    @Serializable
    data object TripSearchScreenSubGraph : NavRoute(name = "trip-search-screen-sub-graph") {
        override fun subGraphTitle(): Int = Res.drawable.ic_tab_trip_search

        override fun subGraphName(): Int = NavTitles.tripSearchTitle
    }

    @Serializable
    data object NextDepartureScreenSubGraph : NavRoute(name = "next-departure-screen-sub-graph") {
        override fun subGraphTitle(): Int = Res.drawable.ic_tab_next_departure

        override fun subGraphName(): Int = NavTitles.nextDepartureTitle
    }

    @Serializable
    data class TripSearchResultsScreen(val endpoints: JourneyEndpoints) : NavRoute(name = "trip_search-results-screen") {

        /**
         * Both flags return true here, although the base type checks would give false for this
         * class.
         */
        override fun isStopDepartures(): Boolean = true

        override fun isSearchResults(): Boolean = true

        @Composable
        override fun Content() {
            // The via label is computed only when a via endpoint exists; otherwise RouteTitleRow
            // gets null.
            RouteTitleRow(
                from = endpointLabel(endpoints.from),
                to = endpointLabel(endpoints.to),
                via = endpoints.via?.let { endpointLabel(it) },
            )
        }
    }

    @Serializable
    data class TripTravelPlanScreen(val endpoints: JourneyEndpoints) : NavRoute(name = "trip-travel-plan-screen") {

        override fun isStopDepartures(): Boolean = true

        @Composable
        override fun Content() {
            RouteTitleRow(
                from = endpointLabel(endpoints.from),
                to = endpointLabel(endpoints.to),
                via = endpoints.via?.let { endpointLabel(it) },
            )
        }
    }

    @Serializable
    data object TripSearchScreen : NavRoute(name = "trip-search-screen") {

        /**
         * This screen returns true from isBuyTicket and false from hasTopBar, matching
         * NextDepartureScreen and DeviationSearchScreen.
         */
        override fun isBuyTicket(): Boolean = true

        override fun hasTopBar(): Boolean = false
    }

    @Serializable
    data class StopDeparturesScreen(val endpoint: JourneyEndpoint.Station) : NavRoute(name = "stop-departures-screen") {

        /**
         * The title row and the coordinate both come from the one station endpoint carried in the
         * route.
         */
        override fun coord(): GcsCoord? = endpoint.coord

        @Composable
        override fun Content() {
            StopTitleRow(name = endpoint.name, region = endpoint.region)
        }
    }

    @Serializable
    data object SettingsScreen : NavRoute(name = "settings-screen") {

        override fun titleRes(): Int = Res.string.screenTitleSettings
    }

    @Serializable
    data object NextDepartureScreen : NavRoute(name = "next-departure-screen") {
        override fun isBuyTicket(): Boolean = true

        override fun hasTopBar(): Boolean = false
    }

    @Serializable
    data object DeviationSearchResultsScreen : NavRoute(name = "deviation-search-results-screen") {
        override fun titleRes(): Int? = Res.string.deviationSearchResultsTitle
    }

    @Serializable
    data object DeviationSearchScreen : NavRoute(name = "deviation-search-screen") {
        override fun isBuyTicket(): Boolean = true

        override fun hasTopBar(): Boolean = false
    }

    @Serializable
    data object BuyTicketScreen : NavRoute(name = "buy-ticket-screen")

    /**
     * The title shown in the top bar is passed in by the caller; tag and stationsOnly are optional
     * and default to null.
     */
    @Serializable
    data class StopSearchScreen(
        val title: String,
        val tag: String? = null,
        val stationsOnly: Boolean? = null,
    ) : NavRoute(name = "stop-search-screen") {

        @Composable
        override fun titleText(): String = title

        /**
         * Pairs the chosen stop with the tag the search was opened with, such as TAG_FROM, TAG_TO
         * or TAG_VIA.
         */
        @Serializable
        data class SelectedStopResult(
            val tag: String? = null,
            val stop: JourneyEndpoint,
        )

        companion object {
            /**
             * Each constant's value is the same as its own name.
             */
            const val RES_KEY_SELECTED_STOP_JSON: String = "RES_KEY_SELECTED_STOP_JSON"
            const val TAG_FROM: String = "TAG_FROM"
            const val TAG_TO: String = "TAG_TO"
            const val TAG_VIA: String = "TAG_VIA"
        }
    }

    @Serializable
    data class RouteMapScreen(
        val stopId: String,
        val destination: String,
        val route: String,
        val routeColorHex: String,
        val routeTravelModeId: String,
    ) : NavRoute(name = "route-map-screen") {
        // Prefixes the route with the travel mode label, or a generic label when none is available.
        @Composable
        override fun titleText(): String {
            // A blank label counts as missing, so the fallback applies. For example, mode label
            // "Bus" with route "4" gives "Bus 4". An unknown id gives the default label followed
            // by " 4".
            val mode = RouteInfo.findById(routeTravelModeId)?.label()?.takeIf { it.isNotBlank() }
            val base = mode ?: stringResource(Res.string.defaultTravelModeLabel)
            return "$base $route"
        }
    }
}
