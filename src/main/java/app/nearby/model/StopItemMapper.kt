/*
 * Turns stops and saved endpoints into section rows. buildSearchResults assembles the nearby,
 * favorites and history sections; each gets a header and is dropped when empty. Endpoints become
 * StopListItem rows through toStopItemsFiltered, and withDistances recomputes row distances for a
 * new user coordinate.
 */
package app.nearby.model

import app.journey3.StopType
import app.resources.Res
import app.resources.favoritesTitle
import app.resources.nearbyTitle
import app.resources.searchHistoryTitle
import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.domain.model.Stop

/** True when the list holds one or two items and ends with the nearby list. */
fun isNearbyOnly(items: List<SectionItem>): Boolean {
    val size = items.size
    // The range check runs before indexing, so an empty list returns false. A list of [Header,
    // NearbyItems] or a lone NearbyItems returns true.
    return size in 1..2 && items[items.lastIndex] is NearbyItems
}

/**
 * The distance stays null when there is no user coordinate. A stop is marked favorite when its
 * endpoint equals any endpoint in the favorites list.
 */
fun List<Stop>.toStopItems(favorites: List<JourneyEndpoint>, userCoord: GcsCoord?): List<StopListItem> = map { stop ->
    val endpoint = stop.endpoint
    StopListItem(
        endpoint = endpoint,
        stopId = stop.id,
        name = stop.name,
        region = stop.region,
        type = stop.type,
        coord = stop.coord,
        distance = userCoord?.let { GcsCoord.distanceMeters(stop.coord, it) },
        isFavorite = favorites.any { it == stop.endpoint },
    )
}

/**
 * Stations keep their stopId and get the STOP type. Addresses get a null id and the ADDRESS type.
 * A CurrentPosition endpoint throws, so callers must not pass one.
 */
fun toStopItemsFiltered(endpoints: List<JourneyEndpoint>, isFavorite: (JourneyEndpoint) -> Boolean, userCoord: GcsCoord?): List<StopListItem> = endpoints.map { endpoint ->
    when (endpoint) {
        is JourneyEndpoint.Station -> {
            StopListItem(
                endpoint = endpoint,
                stopId = endpoint.stopId,
                name = endpoint.name,
                region = endpoint.region,
                type = StopType.STOP,
                coord = endpoint.coord,
                distance = userCoord?.let { GcsCoord.distanceMeters(endpoint.coord, it) },
                isFavorite = isFavorite(endpoint),
            )
        }
        is JourneyEndpoint.Address -> {
            StopListItem(
                endpoint = endpoint,
                stopId = null,
                name = endpoint.name,
                region = endpoint.region,
                type = StopType.ADDRESS,
                coord = endpoint.coord,
                distance = userCoord?.let { GcsCoord.distanceMeters(endpoint.coord, it) },
                isFavorite = isFavorite(endpoint),
            )
        }
        is JourneyEndpoint.CurrentPosition -> {
            throw UnsupportedOperationException("Cannot show current position as stop item")
        }
    }
}

/**
 * Headers and nearby lists pass through unchanged. A null coordinate clears every stop row's
 * distance.
 */
fun List<SectionItem>.withDistances(userCoord: GcsCoord?): List<SectionItem> = map { item ->
    when (item) {
        is HeaderItem -> item
        is StopListItem -> item.copy(distance = userCoord?.let { GcsCoord.distanceMeters(it, item.coord) })
        is NearbyItems -> item
    }
}

fun buildSearchResults(
    favorites: List<JourneyEndpoint>,
    stops: List<JourneyEndpoint>,
    nearby: List<Stop>,
    userCoord: GcsCoord?,
    hasPermission: Boolean,
): List<SectionItem> {
    val nearbyEndpoints = nearby.map { stop ->
        StopItem(stop.endpoint) as EndpointItem
    }

    val nearbySection = if (hasPermission) {
        // With location permission, a current-position entry leads the list and falls back to
        // GcsCoord.undefined. The nearby section therefore appears even when there are no nearby
        // stops.
        listOf(CurrentPositionItem(JourneyEndpoint.CurrentPosition(userCoord ?: GcsCoord.undefined)) as EndpointItem) + nearbyEndpoints
    } else {
        nearbyEndpoints
    }.takeIf { it.isNotEmpty() }
        ?.let { listOf<SectionItem>(HeaderItem(Res.string.nearbyTitle), NearbyItems(it)) }
        .orEmpty()

    // The always-true predicate marks every favorites row as favorite.
    val favoritesSection = toStopItemsFiltered(favorites, { true }, userCoord)
        .takeIf { it.isNotEmpty() }
        ?.let { listOf<SectionItem>(HeaderItem(Res.string.favoritesTitle)) + it }
        .orEmpty()

    // History rows are marked favorite when the same endpoint is also in favorites; those rows are
    // kept, not removed.
    val stopsSection = toStopItemsFiltered(stops, EndpointFilter(favorites), userCoord)
        .takeIf { it.isNotEmpty() }
        ?.let { listOf<SectionItem>(HeaderItem(Res.string.searchHistoryTitle)) + it }
        .orEmpty()

    // The sections appear in a fixed order. With no permission and no nearby stops, only favorites
    // and history remain.
    return nearbySection + favoritesSection + stopsSection
}
