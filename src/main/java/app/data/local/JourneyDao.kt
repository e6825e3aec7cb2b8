package app.data.local

import app.data.JourneyEndpointRow
import app.database.Database
import kotlinx.coroutines.CoroutineDispatcher

/** The stored stops and addresses (journey_endpoint). */
class JourneyDao(private val database: Database, val dispatcher: CoroutineDispatcher) {
    private val queries get() = database.journeyEndpointQueries

    /** Every stored endpoint, oldest id first. */
    fun fetch(): List<JourneyEndpointRow> = queries.all(::JourneyEndpointRow).executeAsList()

    fun allJourneys(): List<JourneyEndpointRow> = fetch()

    /** The endpoints marked as favourites. */
    fun journeyList(): List<JourneyEndpointRow> = queries.favorites(::JourneyEndpointRow).executeAsList()

    /** The stored endpoint with this stop id, or for an address these coordinates. */
    fun journeyEndpoint(stopId: String?, lat: Double, lon: Double): JourneyEndpointRow? =
        queries.one(stopId, lat, lon, ::JourneyEndpointRow).executeAsOneOrNull()

    fun findEndpoint(stopId: String?, lat: Double, lon: Double): JourneyEndpointRow? = journeyEndpoint(stopId, lat, lon)

    fun getJourneyEndpoint(stopId: String?, lat: Double, lon: Double): JourneyEndpointRow? = journeyEndpoint(stopId, lat, lon)

    /** Replaces the stored row of this endpoint (if any) by [row], which gets a new id. */
    fun upsertEndpoint(row: JourneyEndpointRow) = queries.transaction {
        queries.delete(row.stopId, row.lat, row.lon)
        queries.insert(null, row.stopId, row.lat, row.lon, row.name, row.region, row.searchHistoryUpdated, row.isFavoriteUpdated, row.isFavorite)
    }

    fun saveJourneyEndpoint(row: JourneyEndpointRow) = upsertEndpoint(row)

    fun delete(stopId: String?, lat: Double, lon: Double) = queries.delete(stopId, lat, lon)
}
