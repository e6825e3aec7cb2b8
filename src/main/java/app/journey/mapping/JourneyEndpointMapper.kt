/*
 * Converts between journey endpoints and their stored rows, for single endpoints and for
 * from/to/via trips. In both directions, the presence of a stop id decides between a Station and
 * an Address, and the private endpoint function applies that rule on reading. Every row is built
 * with id 0, and the favourite flag is stored as 1L or 0L.
 */
package app.journey.mapping

import app.data.JourneyEndpointRow
import app.data.JourneyEndpointsRow
import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.domain.model.JourneyEndpoints

/** Stored stops and addresses to and from the endpoints the screens use. */
object JourneyEndpointMapper {
    /** A row with a stop id is a station, one without an address. */
    fun toEndpoint(row: JourneyEndpointRow): JourneyEndpoint =
        endpoint(row.stopId, row.lat, row.lon, row.name, row.region)

    /**
     * The value of createdAtMillis is stored in isFavoriteUpdated; no column holds a separate
     * creation time.
     */
    fun toEntity(
        endpoint: JourneyEndpoint,
        createdAtMillis: Long,
        searchHistoryUpdatedMillis: Long,
        isFavorite: Boolean,
    ): JourneyEndpointRow =
        JourneyEndpointRow(
            id = 0,
            stopId = endpoint.stopId,
            lat = endpoint.coord.lat,
            lon = endpoint.coord.lon,
            name = endpoint.name,
            region = endpoint.region,
            searchHistoryUpdated = searchHistoryUpdatedMillis,
            isFavoriteUpdated = createdAtMillis,
            isFavorite = if (isFavorite) 1L else 0L,
        )
}

/**
 * The arguments are passed in a different order from the object's method: favouritesUpdated goes
 * in as createdAtMillis and so lands in isFavoriteUpdated.
 */
fun JourneyEndpoint.toEntity(searchHistoryUpdated: Long, favouritesUpdated: Long, isFavourite: Boolean): JourneyEndpointRow =
    JourneyEndpointMapper.toEntity(this, favouritesUpdated, searchHistoryUpdated, isFavourite)

/** Stored trips to and from the endpoint pairs the screens use. */
object JourneyEndpointsMapper {
    // When the trip has no via point, all five via columns are stored as null.
    fun toEntity(
        domain: JourneyEndpoints,
        searchHistoryUpdated: Long,
        isFavoriteUpdated: Long,
        isFavorite: Boolean,
    ): JourneyEndpointsRow =
        JourneyEndpointsRow(
            id = 0,
            fromStopId = domain.from.stopId,
            fromLat = domain.from.coord.lat,
            fromLon = domain.from.coord.lon,
            fromName = domain.from.name,
            fromRegion = domain.from.region,
            toStopId = domain.to.stopId,
            toLat = domain.to.coord.lat,
            toLon = domain.to.coord.lon,
            toName = domain.to.name,
            toRegion = domain.to.region,
            viaStopId = domain.via?.stopId,
            viaLat = domain.via?.coord?.lat,
            viaLon = domain.via?.coord?.lon,
            viaName = domain.via?.name,
            viaRegion = domain.via?.region,
            searchHistoryUpdated = searchHistoryUpdated,
            isFavoriteUpdated = isFavoriteUpdated,
            isFavorite = if (isFavorite) 1L else 0L,
        )
}

/** The stored trip's endpoints; a via point is kept only when it is a station. */
fun JourneyEndpointsRow.toEndpoints(): JourneyEndpoints =
    JourneyEndpoints(
        from = endpoint(fromStopId, fromLat, fromLon, fromName, fromRegion),
        to = endpoint(toStopId, toLat, toLon, toName, toRegion),
        via = if (viaStopId != null && viaName != null) {
            // Missing via coordinates are read as 0.0, 0.0.
            JourneyEndpoint.Station(viaStopId, GcsCoord(viaLat ?: 0.0, viaLon ?: 0.0), viaName, viaRegion)
        } else {
            // A via point that has no stop id or no name is read back as null, so a stored address
            // via is not restored.
            null
        },
    )

/**
 * Used for single rows and for both ends of a trip, so the two readers apply the same Station or
 * Address rule.
 */
private fun endpoint(stopId: String?, lat: Double, lon: Double, name: String, region: String?): JourneyEndpoint =
    if (stopId != null) {
        JourneyEndpoint.Station(stopId, GcsCoord(lat, lon), name, region)
    } else {
        // A row without a stop id becomes an Address that keeps only the coordinates, name and
        // region.
        JourneyEndpoint.Address(GcsCoord(lat, lon), name, region)
    }
