/*
 * Reads and writes rows of the journey_endpoint table through a SQLDelight driver. all, favorites
 * and one each build a Query whose row mapper reads the nine selected columns by position and
 * passes them to a caller-supplied function. The overloads without a mapper pass the
 * JourneyEndpoint constructor instead. delete and insert run a statement and then notify the
 * journey_endpoint table, so listeners registered on that table, including those OneQuery adds,
 * are told to re-run. one and delete share the same row-matching condition, so for equal arguments
 * and no writes in between, the rows one returns are the rows delete removes.
 */
package com.talridor.resistockholm.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.journey2.JourneyEndpoint2 as JourneyEndpoint

/**
 * Transactions come from TransacterImpl over the same driver that every query and statement here
 * uses, so a caller can group insert and delete calls in one transaction.
 */
@Suppress("ktlint:standard:discouraged-comment-location")
public class JourneyEndpointQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Rows come back ordered by id. The !! reads throw if id, lat, lon, name or any of the three
     * trailing Long columns is null. stop_id and region reach the mapper as null when absent.
     */
    public fun <T : Any> all(
        mapper: (
            id: Long,
            stop_id: String?,
            lat: Double,
            lon: Double,
            name: String,
            region: String?,
            search_history_updated: Long,
            is_favorite_updated: Long,
            is_favorite: Long,
        ) -> T,
    ): Query<T> =
        Query(
            -2017107749,
            arrayOf("journey_endpoint"),
            driver,
            "JourneyEndpoint.sq",
            "all",
            """
            |SELECT journey_endpoint.id, journey_endpoint.stop_id, journey_endpoint.lat, journey_endpoint.lon, journey_endpoint.name, journey_endpoint.region, journey_endpoint.search_history_updated, journey_endpoint.is_favorite_updated, journey_endpoint.is_favorite FROM journey_endpoint
            |ORDER BY id
            """.trimMargin(),
        ) { cursor ->
            mapper(
                cursor.getLong(0)!!,
                cursor.getString(1),
                cursor.getDouble(2)!!,
                cursor.getDouble(3)!!,
                cursor.getString(4)!!,
                cursor.getString(5),
                cursor.getLong(6)!!,
                cursor.getLong(7)!!,
                cursor.getLong(8)!!,
            )
        }

    /**
     * Only rows whose is_favorite is exactly 1 are returned, so 0 or any other value counts as not
     * a favorite. With no ORDER BY, row order is whatever the database yields.
     */
    public fun <T : Any> favorites(
        mapper: (
            id: Long,
            stop_id: String?,
            lat: Double,
            lon: Double,
            name: String,
            region: String?,
            search_history_updated: Long,
            is_favorite_updated: Long,
            is_favorite: Long,
        ) -> T,
    ): Query<T> =
        Query(
            -1162117615,
            arrayOf("journey_endpoint"),
            driver,
            "JourneyEndpoint.sq",
            "favorites",
            """
            |SELECT journey_endpoint.id, journey_endpoint.stop_id, journey_endpoint.lat, journey_endpoint.lon, journey_endpoint.name, journey_endpoint.region, journey_endpoint.search_history_updated, journey_endpoint.is_favorite_updated, journey_endpoint.is_favorite FROM journey_endpoint WHERE is_favorite = 1
            """.trimMargin(),
        ) { cursor ->
            mapper(
                cursor.getLong(0)!!,
                cursor.getString(1),
                cursor.getDouble(2)!!,
                cursor.getDouble(3)!!,
                cursor.getString(4)!!,
                cursor.getString(5),
                cursor.getLong(6)!!,
                cursor.getLong(7)!!,
                cursor.getLong(8)!!,
            )
        }

    /**
     * Unlike all and favorites, the SQL lives in OneQuery, which keeps stopId, lat and lon so the
     * query binds the same arguments each time listeners make it re-run.
     */
    public fun <T : Any> one(
        stopId: String?,
        lat: Double,
        lon: Double,
        mapper: (
            id: Long,
            stop_id: String?,
            lat: Double,
            lon: Double,
            name: String,
            region: String?,
            search_history_updated: Long,
            is_favorite_updated: Long,
            is_favorite: Long,
        ) -> T,
    ): Query<T> =
        OneQuery(
            stopId,
            lat,
            lon,
        ) { cursor ->
            mapper(
                cursor.getLong(0)!!,
                cursor.getString(1),
                cursor.getDouble(2)!!,
                cursor.getDouble(3)!!,
                cursor.getString(4)!!,
                cursor.getString(5),
                cursor.getLong(6)!!,
                cursor.getLong(7)!!,
                cursor.getLong(8)!!,
            )
        }

    /**
     * The constructor reference must take the nine columns in the mapper's order and types, since
     * the values are passed positionally.
     */
    public fun all(): Query<JourneyEndpoint> = all(::JourneyEndpoint)

    public fun favorites(): Query<JourneyEndpoint> = favorites(::JourneyEndpoint)

    public fun one(
        stopId: String?,
        lat: Double,
        lon: Double,
    ): Query<JourneyEndpoint> = one(stopId, lat, lon, ::JourneyEndpoint)

    /**
     * A row that has a stop_id is deleted when it equals stopId. A null stopId becomes '' through
     * COALESCE, so it only hits rows whose stop_id is the empty string. A row without a stop_id is
     * deleted when both coordinates are within 0.000001 of lat and lon. For example, a stored
     * 59.3293004 against lat 59.3293 differs by 0.0000004 and matches, while 59.329302 differs by
     * 0.000002 and does not. The two branches are ORed, so one call can remove several rows.
     */
    public fun delete(
        stopId: String?,
        lat: Double,
        lon: Double,
    ) {
        driver.execute(
            identifier = -689988559,
            sql =
                """
                |DELETE FROM journey_endpoint
                |WHERE (
                |  stop_id IS NOT NULL AND
                |  stop_id = COALESCE(?, '')
                |) OR (
                |  stop_id IS NULL AND
                |  ABS(lat - ?) < 0.000001 AND
                |  ABS(lon - ?) < 0.000001
                |)
                """.trimMargin(),
            parameters = 3,
        ) {
            // Bind indexes are zero-based and follow the placeholder order: stopId, then lat, then
            // lon.
            bindString(0, stopId)
            bindDouble(1, lat)
            bindDouble(2, lon)
        }
        // The notification comes after the execute, so listeners re-query only once the row is
        // gone. It is sent even when no row matched.
        notifyQueries(
            identifier = -689988559,
            { emit -> emit("journey_endpoint") },
        )
    }

    public fun insert(
        id: Long?,
        stopId: String?,
        lat: Double,
        lon: Double,
        name: String,
        region: String?,
        searchHistoryUpdated: Long,
        isFavoriteUpdated: Long,
        isFavorite: Long,
    ) {
        // Passing null for id binds SQL NULL to the id column.
        driver.execute(
            identifier = -538322625,
            sql =
                """
                |INSERT INTO journey_endpoint (
                |  id,
                |  stop_id,
                |  lat,
                |  lon,
                |  name,
                |  region,
                |  search_history_updated,
                |  is_favorite_updated,
                |  is_favorite
                |) VALUES (
                |  ?,
                |  ?,
                |  ?,
                |  ?,
                |  ?,
                |  ?,
                |  ?,
                |  ?,
                |  ?
                |)
                """.trimMargin(),
            parameters = 9,
        ) {
            // Each bind index matches the column's position in the INSERT list, so reordering the
            // columns in the SQL means reordering these binds too.
            bindLong(0, id)
            bindString(1, stopId)
            bindDouble(2, lat)
            bindDouble(3, lon)
            bindString(4, name)
            bindString(5, region)
            bindLong(6, searchHistoryUpdated)
            bindLong(7, isFavoriteUpdated)
            bindLong(8, isFavorite)
        }
        // This emits the same table name that all, favorites and OneQuery listen on, so every open
        // query over journey_endpoint learns about the new row.
        notifyQueries(
            identifier = -538322625,
            { emit -> emit("journey_endpoint") },
        )
    }

    /**
     * Keeps the arguments as properties so that every execute binds the same values. Listeners go
     * straight to the driver, keyed by the table name that delete and insert emit.
     */
    private inner class OneQuery<out T : Any>(
        public val stopId: String?,
        public val lat: Double,
        public val lon: Double,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("journey_endpoint", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("journey_endpoint", listener = listener)
        }

        // Matches rows the way delete does: by stop_id when the row has one, else by coordinates.
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(
                -1434880574,
                """
                |SELECT journey_endpoint.id, journey_endpoint.stop_id, journey_endpoint.lat, journey_endpoint.lon, journey_endpoint.name, journey_endpoint.region, journey_endpoint.search_history_updated, journey_endpoint.is_favorite_updated, journey_endpoint.is_favorite FROM journey_endpoint
                |WHERE (
                |  stop_id IS NOT NULL AND
                |  stop_id = COALESCE(?, '')
                |) OR (
                |  stop_id IS NULL AND
                |  ABS(lat - ?) < 0.000001 AND
                |  ABS(lon - ?) < 0.000001
                |)
                """.trimMargin(),
                mapper,
                3,
            ) {
                bindString(0, stopId)
                bindDouble(1, lat)
                bindDouble(2, lon)
            }

        /**
         * Returns a fixed label naming the .sq file and the query, not the bound arguments.
         */
        override fun toString(): String = "JourneyEndpoint.sq:one"
    }
}
