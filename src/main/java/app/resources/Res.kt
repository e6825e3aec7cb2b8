/*
 * Maps each key to an Android resource id from R through extension properties on two empty marker
 * objects. Screens write Res.string.key or Res.drawable.key and get an Int for stringResource or
 * painterResource. Most keys read the R entry of the same name. The drawables further down and the
 * leg list's labels map to ids with other names, and one string id is reached under two keys.
 */
package app.resources

import com.talridor.resistockholm.R

/**
 * The resource accessors the screens import (`Res.string.<key>`, `Res.drawable.<key>`), backed by the
 * Android resources in compose/src/main/res: each key is the id of the resource of the same name.
 */
object Res {
    /**
     * Empty objects that only give the extension properties below a receiver; they hold no state.
     */
    object string

    object drawable
}

/**
 * Each getter reads R on every access. The value is an Int id assigned when the app is built, not
 * the text itself.
 */
val Res.string.originLabel: Int get() = R.string.originLabel
/**
 * Accessors are plain top-level vals, so a missing R entry fails the build rather than failing at
 * run time.
 */
val Res.string.destinationLabel: Int get() = R.string.destinationLabel
val Res.string.screenTitle: Int get() = R.string.screenTitle
val Res.string.screenTitleSettings: Int get() = R.string.screenTitleSettings
val Res.string.deviationSearchResultsTitle: Int get() = R.string.deviationSearchResultsTitle
/**
 * Same id as modeLabel further down, so editing this string changes both.
 */
val Res.string.defaultTravelModeLabel: Int get() = R.string.defaultTravelModeLabel
/**
 * Read by ArrowBackIconContent as the back arrow's description.
 */
val Res.string.backIconDescription: Int get() = R.string.backIconDescription
/**
 * Read by TextIconContent for kinds 0 to 4, in this order: action, alternate, extra, fallback,
 * secondary action.
 */
val Res.string.actionIconDescription: Int get() = R.string.actionIconDescription
val Res.string.alternateIconDescription: Int get() = R.string.alternateIconDescription
val Res.string.extraIconDescription: Int get() = R.string.extraIconDescription
val Res.string.fallbackIconDescription: Int get() = R.string.fallbackIconDescription
val Res.string.secondaryActionIconDescription: Int get() = R.string.secondaryActionIconDescription
/**
 * Read by TextIconContent for every kind outside 0 to 4.
 */
val Res.string.dimmedIconDescription: Int get() = R.string.dimmedIconDescription

/**
 * These ic_ prefixed keys keep the R file name unchanged, unlike the camelCase drawable keys
 * further down, which map to snake_case files.
 */
val Res.drawable.ic_tab_trip_search: Int get() = R.drawable.ic_tab_trip_search
val Res.drawable.ic_tab_next_departure: Int get() = R.drawable.ic_tab_next_departure
val Res.drawable.ic_tab_deviations: Int get() = R.drawable.ic_tab_deviations
val Res.drawable.ic_tab_buy_ticket: Int get() = R.drawable.ic_tab_buy_ticket
val Res.drawable.ic_settings: Int get() = R.drawable.ic_settings
val Res.drawable.ic_trip_search_action: Int get() = R.drawable.ic_trip_search_action
val Res.drawable.ic_location: Int get() = R.drawable.ic_location

// the trip search screen
val Res.string.routes: Int get() = R.string.routes
val Res.string.screenTitleTripSearch: Int get() = R.string.screenTitleTripSearch
val Res.string.screenTitleTripSearchFrom: Int get() = R.string.screenTitleTripSearchFrom
val Res.string.screenTitleTripSearchTo: Int get() = R.string.screenTitleTripSearchTo
val Res.string.endpointArrowDescription: Int get() = R.string.endpointArrowDescription
val Res.string.favoritesTitle: Int get() = R.string.favoritesTitle
val Res.string.searchHistoryTitle: Int get() = R.string.searchHistoryTitle
val Res.string.viaLabel: Int get() = R.string.viaLabel
val Res.string.clearViaDescription: Int get() = R.string.clearViaDescription
val Res.string.addViaLabel: Int get() = R.string.addViaLabel
val Res.string.swapEndpointsDescription: Int get() = R.string.swapEndpointsDescription
val Res.string.currentPositionName: Int get() = R.string.currentPositionName
val Res.string.favoriteIconDescription: Int get() = R.string.favoriteIconDescription
val Res.string.timeOptionsIconDescription: Int get() = R.string.timeOptionsIconDescription
val Res.string.filterOptionsIconDescription: Int get() = R.string.filterOptionsIconDescription
val Res.string.tripFilterOptionTitle: Int get() = R.string.tripFilterOptionTitle
/**
 * These keys keep the snake_case spelling of their R names.
 */
val Res.string.trip_search_option_depart_now: Int get() = R.string.trip_search_option_depart_now
val Res.string.trip_search_option_depart_at: Int get() = R.string.trip_search_option_depart_at
val Res.string.trip_search_option_arrive_at: Int get() = R.string.trip_search_option_arrive_at
val Res.string.trip_search_options_title: Int get() = R.string.trip_search_options_title
val Res.string.trip_search_action: Int get() = R.string.trip_search_action
/**
 * The OK, cancel and rationale texts are read by locationPermissionFlow's dialog.
 */
val Res.string.ok_action: Int get() = R.string.ok_action
val Res.string.cancel_action: Int get() = R.string.cancel_action
val Res.string.locationPermissionRationale: Int get() = R.string.locationPermissionRationale
val Res.string.filterTravelModesLabel: Int get() = R.string.filterTravelModesLabel
val Res.string.filterMinimizeWalkLabel: Int get() = R.string.filterMinimizeWalkLabel
val Res.string.filterExcludedRoutesLabel: Int get() = R.string.filterExcludedRoutesLabel
val Res.string.filterSelectRouteAction: Int get() = R.string.filterSelectRouteAction
val Res.string.filterResetAction: Int get() = R.string.filterResetAction
val Res.string.filterSubmitAction: Int get() = R.string.filterSubmitAction
/**
 * One label per travel mode: metro, train, tram, bus and ferry.
 */
val Res.string.travelModeMetro: Int get() = R.string.travelModeMetro
val Res.string.travelModeTrain: Int get() = R.string.travelModeTrain
val Res.string.travelModeTram: Int get() = R.string.travelModeTram
val Res.string.travelModeBus: Int get() = R.string.travelModeBus
val Res.string.travelModeFerry: Int get() = R.string.travelModeFerry
/**
 * This is a camelCase key for a snake_case file: endpointArrow reads R.drawable.endpoint_arrow,
 * and the three below follow the same pattern.
 */
val Res.drawable.endpointArrow: Int get() = R.drawable.endpoint_arrow
val Res.drawable.swapEndpoints: Int get() = R.drawable.swap_endpoints
val Res.drawable.timeOptionsIcon: Int get() = R.drawable.time_options_icon
val Res.drawable.filterOptionsIcon: Int get() = R.drawable.filter_options_icon

// stop search, nearby stops and stop departures
val Res.string.nearbyTitle: Int get() = R.string.nearbyTitle
val Res.string.searchStopHint: Int get() = R.string.searchStopHint
val Res.string.stopSearchError: Int get() = R.string.stopSearchError
val Res.string.noStopsFound: Int get() = R.string.noStopsFound
val Res.string.loadErrorMessage: Int get() = R.string.loadErrorMessage
val Res.string.retryAction: Int get() = R.string.retryAction
/**
 * Also returned by EmptyStateResources.title() and message().
 */
val Res.string.noDeparturesTitle: Int get() = R.string.noDeparturesTitle
val Res.string.noDeparturesMessage: Int get() = R.string.noDeparturesMessage
val Res.string.departureNow: Int get() = R.string.departureNow
val Res.string.departureMinutes: Int get() = R.string.departureMinutes
val Res.string.departuresNorthbound: Int get() = R.string.departuresNorthbound
val Res.string.departuresSouthbound: Int get() = R.string.departuresSouthbound
val Res.string.departureCancelled: Int get() = R.string.departureCancelled
val Res.string.showRouteAction: Int get() = R.string.showRouteAction
val Res.string.nextDepartureEmptyMessage: Int get() = R.string.nextDepartureEmptyMessage

// the travel plan's leg list
val Res.string.showDetailsRoute: Int get() = R.string.showDetailsRoute
val Res.string.hideDetailsRoute: Int get() = R.string.hideDetailsRoute
/**
 * From here on, the key and the R name differ: sectionHeader reads showOnMapDescription, station
 * reads stationLabel and direction reads directionLabel.
 */
val Res.string.sectionHeader: Int get() = R.string.showOnMapDescription
val Res.string.station: Int get() = R.string.stationLabel
val Res.string.direction: Int get() = R.string.directionLabel
/**
 * modeLabel reads defaultTravelModeLabel, the same id as the key of that name above.
 */
val Res.string.modeLabel: Int get() = R.string.defaultTravelModeLabel
/**
 * statusLabel and alternateStatusLabel read infoLabel and warningLabel; the two icons below read
 * enter_icon and exit_icon.
 */
val Res.string.statusLabel: Int get() = R.string.infoLabel
val Res.string.alternateStatusLabel: Int get() = R.string.warningLabel
val Res.drawable.statusIcon: Int get() = R.drawable.enter_icon
val Res.drawable.alternateStatusIcon: Int get() = R.drawable.exit_icon

// the map
val Res.drawable.ic_location_following: Int get() = R.drawable.ic_location_following
/**
 * Keys for the map; each one equals its R name.
 */
val Res.string.map_locate_me: Int get() = R.string.map_locate_me
val Res.string.background_location_title: Int get() = R.string.background_location_title
val Res.string.background_location_message: Int get() = R.string.background_location_message
val Res.string.background_location_confirm: Int get() = R.string.background_location_confirm
val Res.string.background_location_dismiss: Int get() = R.string.background_location_dismiss
