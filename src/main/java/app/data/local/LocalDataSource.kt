package app.data.local

import app.data.JourneyEndpointsRow
import app.database.Database
import kotlinx.coroutines.CoroutineDispatcher

/** The stored trips: pairs of endpoints searched for or marked as favourites (journey_endpoints). */
class LocalDataSource(private val database: Database, val dispatcher: CoroutineDispatcher) {
    private val queries get() = database.journeyEndpointsQueries

    fun fetch(): List<JourneyEndpointsRow> = queries.all(::JourneyEndpointsRow).executeAsList()

    /** The stored pair with these endpoints (by stop id, or by coordinates for an address). */
    fun findEndpoints(
        originStopId: String?,
        originLat: Double,
        originLon: Double,
        destinationStopId: String?,
        destinationLat: Double,
        destinationLon: Double,
        viaStopId: String?,
        viaLat: Double?,
        viaLon: Double?,
    ): JourneyEndpointsRow? =
        queries.one(originStopId, originLat, originLon, destinationStopId, destinationLat, destinationLon, viaStopId, viaLat, viaLon, ::JourneyEndpointsRow)
            .executeAsOneOrNull()

    /** Replaces the stored row of these endpoints (if any) by [row], which gets a new id. */
    fun saveEndpoints(row: JourneyEndpointsRow) = with(row) {
        queries.transaction {
            delete(fromStopId, fromLat, fromLon, toStopId, toLat, toLon, viaStopId, viaLat, viaLon)
            queries.insert(
                null, fromStopId, fromLat, fromLon, fromName, fromRegion, toStopId, toLat, toLon, toName, toRegion,
                viaStopId, viaLat, viaLon, viaName, viaRegion, searchHistoryUpdated, isFavoriteUpdated, isFavorite,
            )
        }
    }

    fun delete(
        fromStopId: String?,
        fromLat: Double,
        fromLon: Double,
        toStopId: String?,
        toLat: Double,
        toLon: Double,
        viaStopId: String?,
        viaLat: Double?,
        viaLon: Double?,
    ) = queries.delete(fromStopId, fromLat, fromLon, toStopId, toLat, toLon, viaStopId, viaLat, viaLon)
}
