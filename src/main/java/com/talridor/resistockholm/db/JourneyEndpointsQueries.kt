/*
 * Reads and writes rows of the journey_endpoints table through a SqlDriver. Each row holds a from
 * and a to endpoint, an optional via endpoint, and favorite and search-history values. The read
 * methods return SQLDelight Query objects whose cursor lambda passes the 19 columns, in SELECT
 * order, to a caller mapper or to JourneyEndpoints2. Writes go straight to the driver and then
 * call notifyQueries with the table name, so listening queries on journey_endpoints re-run. one
 * and delete share the same endpoint-matching predicate, so with equal arguments the rows one
 * returns are exactly the rows delete removes.
 */
package com.talridor.resistockholm.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import app.journey2.JourneyEndpoints2
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

/**
 * Extends TransacterImpl, which supplies the notifyQueries used after each write and the
 * transaction grouping that callers can wrap around several calls.
 */
public class JourneyEndpointsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Lists every row in ascending id order. The cursor lambda reads columns by position 0 to 18 in
   * SELECT order. Columns the mapper types as non-null use !!, so a NULL in one of them throws
   * NullPointerException during mapping. The nullable columns (stop ids, regions and the via
   * fields) pass through as null. The query registers on journey_endpoints, so it re-runs after
   * delete or insert.
   */
  public fun <T : Any> all(mapper: (
    id: Long,
    from_stop_id: String?,
    from_lat: Double,
    from_lon: Double,
    from_name: String,
    from_region: String?,
    to_stop_id: String?,
    to_lat: Double,
    to_lon: Double,
    to_name: String,
    to_region: String?,
    via_stop_id: String?,
    via_lat: Double?,
    via_lon: Double?,
    via_name: String?,
    via_region: String?,
    search_history_updated: Long,
    is_favorite_updated: Long,
    is_favorite: Long,
  ) -> T): Query<T> = Query(887_665_848, arrayOf("journey_endpoints"), driver, "JourneyEndpoints.sq",
      "all", """
  |SELECT journey_endpoints.id, journey_endpoints.from_stop_id, journey_endpoints.from_lat, journey_endpoints.from_lon, journey_endpoints.from_name, journey_endpoints.from_region, journey_endpoints.to_stop_id, journey_endpoints.to_lat, journey_endpoints.to_lon, journey_endpoints.to_name, journey_endpoints.to_region, journey_endpoints.via_stop_id, journey_endpoints.via_lat, journey_endpoints.via_lon, journey_endpoints.via_name, journey_endpoints.via_region, journey_endpoints.search_history_updated, journey_endpoints.is_favorite_updated, journey_endpoints.is_favorite FROM journey_endpoints
  |ORDER BY id
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getDouble(2)!!,
      cursor.getDouble(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getDouble(7)!!,
      cursor.getDouble(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getDouble(12),
      cursor.getDouble(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      cursor.getLong(18)!!
    )
  }

  /**
   * JourneyEndpoints2's constructor serves as the mapper, so its parameters must line up with the
   * 19 columns in this exact order.
   */
  public fun all(): Query<JourneyEndpoints2> = all(::JourneyEndpoints2)

  /**
   * Same columns and mapping as all, limited to rows whose is_favorite is exactly 1. The flag is a
   * Long, so rows holding 0 or 2 are both left out. There is no ORDER BY, so row order is whatever
   * SQLite returns.
   */
  public fun <T : Any> favorites(mapper: (
    id: Long,
    from_stop_id: String?,
    from_lat: Double,
    from_lon: Double,
    from_name: String,
    from_region: String?,
    to_stop_id: String?,
    to_lat: Double,
    to_lon: Double,
    to_name: String,
    to_region: String?,
    via_stop_id: String?,
    via_lat: Double?,
    via_lon: Double?,
    via_name: String?,
    via_region: String?,
    search_history_updated: Long,
    is_favorite_updated: Long,
    is_favorite: Long,
  ) -> T): Query<T> = Query(295_024_686, arrayOf("journey_endpoints"), driver, "JourneyEndpoints.sq",
      "favorites", """
  |SELECT journey_endpoints.id, journey_endpoints.from_stop_id, journey_endpoints.from_lat, journey_endpoints.from_lon, journey_endpoints.from_name, journey_endpoints.from_region, journey_endpoints.to_stop_id, journey_endpoints.to_lat, journey_endpoints.to_lon, journey_endpoints.to_name, journey_endpoints.to_region, journey_endpoints.via_stop_id, journey_endpoints.via_lat, journey_endpoints.via_lon, journey_endpoints.via_name, journey_endpoints.via_region, journey_endpoints.search_history_updated, journey_endpoints.is_favorite_updated, journey_endpoints.is_favorite FROM journey_endpoints WHERE is_favorite = 1
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getDouble(2)!!,
      cursor.getDouble(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getDouble(7)!!,
      cursor.getDouble(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getDouble(12),
      cursor.getDouble(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      cursor.getLong(18)!!
    )
  }

  public fun favorites(): Query<JourneyEndpoints2> = favorites(::JourneyEndpoints2)

  /**
   * Looks up rows by endpoint rather than by id, handing the nine arguments to OneQuery, which
   * binds them each time the query runs. Nothing limits the result to one row: if several rows
   * fall within the tolerance, all of them come back.
   */
  public fun <T : Any> one(
    fromStopId: String?,
    fromLat: Double,
    fromLon: Double,
    toStopId: String?,
    toLat: Double,
    toLon: Double,
    viaStopId: String?,
    viaLat: Double?,
    viaLon: Double?,
    mapper: (
      id: Long,
      from_stop_id: String?,
      from_lat: Double,
      from_lon: Double,
      from_name: String,
      from_region: String?,
      to_stop_id: String?,
      to_lat: Double,
      to_lon: Double,
      to_name: String,
      to_region: String?,
      via_stop_id: String?,
      via_lat: Double?,
      via_lon: Double?,
      via_name: String?,
      via_region: String?,
      search_history_updated: Long,
      is_favorite_updated: Long,
      is_favorite: Long,
    ) -> T,
  ): Query<T> = OneQuery(fromStopId, fromLat, fromLon, toStopId, toLat, toLon, viaStopId, viaLat, viaLon) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getDouble(2)!!,
      cursor.getDouble(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getDouble(7)!!,
      cursor.getDouble(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getDouble(12),
      cursor.getDouble(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      cursor.getLong(18)!!
    )
  }

  public fun one(
    fromStopId: String?,
    fromLat: Double,
    fromLon: Double,
    toStopId: String?,
    toLat: Double,
    toLon: Double,
    viaStopId: String?,
    viaLat: Double?,
    viaLon: Double?,
  ): Query<JourneyEndpoints2> = one(fromStopId, fromLat, fromLon, toStopId, toLat, toLon, viaStopId, viaLat, viaLon, ::JourneyEndpoints2)

  /**
   * Removes every row whose three endpoints all match. A row that has a stop id matches only when
   * it equals the argument. A null argument stop id becomes '' through COALESCE, so it matches
   * only a stored empty string. A row without a stop id matches when both coordinates differ by
   * less than 0.000001, and the argument stop id plays no part. Example: stored from_lat
   * 59.3293004 against 59.3293 differs by 0.0000004 and matches; 59.3300 differs by 0.0007 and
   * does not.
   */
  public fun delete(
    fromStopId: String?,
    fromLat: Double,
    fromLon: Double,
    toStopId: String?,
    toLat: Double,
    toLon: Double,
    viaStopId: String?,
    viaLat: Double?,
    viaLon: Double?,
  ) {
    driver.execute(419_159_860, """
        |DELETE FROM journey_endpoints
        |WHERE ((
        |  from_stop_id IS NOT NULL AND
        |  from_stop_id = COALESCE(?, '')
        | ) OR (
        |  from_stop_id IS NULL AND
        |  ABS(from_lat - ?) < 0.000001 AND
        |  ABS(from_lon - ?) < 0.000001
        |)) AND ((
        |  to_stop_id IS NOT NULL AND
        |  to_stop_id = COALESCE(?, '')
        | ) OR (
        |  to_stop_id IS NULL AND
        |  ABS(to_lat - ?) < 0.000001 AND
        |  ABS(to_lon - ?) < 0.000001
        |)) AND ((
        |  via_stop_id IS NOT NULL AND
        |  via_stop_id = COALESCE(?, '')
        |) OR (
        |  via_stop_id IS NULL AND
        |  ABS(COALESCE(via_lat, 0.0) - COALESCE(?, 0.0)) < 0.000001 AND
        |  ABS(COALESCE(via_lon, 0.0) - COALESCE(?, 0.0)) < 0.000001
        |))
        """.trimMargin(), 9) {
          // Bind indexes are zero-based and follow the order of the ? placeholders above; the
          // count 9 passed to execute must agree with them.
          bindString(0, fromStopId)
          bindDouble(1, fromLat)
          bindDouble(2, fromLon)
          bindString(3, toStopId)
          bindDouble(4, toLat)
          bindDouble(5, toLon)
          bindString(6, viaStopId)
          // viaLat and viaLon may be null. The SQL turns both the stored and the bound via
          // coordinates into 0.0 through COALESCE. A row with no via point therefore matches null
          // arguments (0 minus 0 is 0), and it also matches explicit 0.0 arguments.
          bindDouble(7, viaLat)
          bindDouble(8, viaLon)
        }
    // Notification comes after the statement, so queries that re-run see the deletion. Emitting
    // journey_endpoints reaches every listener registered for that table, including OneQuery
    // instances.
    notifyQueries(419_159_860) { emit ->
      emit("journey_endpoints")
    }
  }

  /**
   * Writes one row with all 19 columns supplied by the caller. id is nullable and is bound as SQL
   * NULL when null. isFavorite is a plain Long, and favorites only returns rows stored with the
   * value 1.
   */
  public fun insert(
    id: Long?,
    fromStopId: String?,
    fromLat: Double,
    fromLon: Double,
    fromName: String,
    fromRegion: String?,
    toStopId: String?,
    toLat: Double,
    toLon: Double,
    toName: String,
    toRegion: String?,
    viaStopId: String?,
    viaLat: Double?,
    viaLon: Double?,
    viaName: String?,
    viaRegion: String?,
    searchHistoryUpdated: Long,
    isFavoriteUpdated: Long,
    isFavorite: Long,
  ) {
    driver.execute(570_825_794, """
        |INSERT INTO journey_endpoints (
        |  id,
        |  from_stop_id,
        |  from_lat,
        |  from_lon,
        |  from_name,
        |  from_region,
        |  to_stop_id,
        |  to_lat,
        |  to_lon,
        |  to_name,
        |  to_region,
        |  via_stop_id,
        |  via_lat,
        |  via_lon,
        |  via_name,
        |  via_region,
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
        |  ?,
        |  ?,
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
        """.trimMargin(), 19) {
          // Index i binds the (i+1)th placeholder, in the column-list order. Swapping two lines of
          // the same type would store values in the wrong columns without raising any error.
          bindLong(0, id)
          bindString(1, fromStopId)
          bindDouble(2, fromLat)
          bindDouble(3, fromLon)
          bindString(4, fromName)
          bindString(5, fromRegion)
          bindString(6, toStopId)
          bindDouble(7, toLat)
          bindDouble(8, toLon)
          bindString(9, toName)
          bindString(10, toRegion)
          bindString(11, viaStopId)
          bindDouble(12, viaLat)
          bindDouble(13, viaLon)
          bindString(14, viaName)
          bindString(15, viaRegion)
          bindLong(16, searchHistoryUpdated)
          bindLong(17, isFavoriteUpdated)
          bindLong(18, isFavorite)
        }
    // Same notification as delete, so all, favorites and open one queries re-run and can include
    // the new row.
    notifyQueries(570_825_794) { emit ->
      emit("journey_endpoints")
    }
  }

  /**
   * A custom Query subclass carries the bound parameters of the lookup. Its fields keep them so
   * that every execute, including re-runs triggered by notifications, binds the same values. As an
   * inner class it uses the outer class's driver.
   */
  private inner class OneQuery<out T : Any>(
    public val fromStopId: String?,
    public val fromLat: Double,
    public val fromLon: Double,
    public val toStopId: String?,
    public val toLat: Double,
    public val toLon: Double,
    public val viaStopId: String?,
    public val viaLat: Double?,
    public val viaLon: Double?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the same table name that delete and insert emit. Any write to the table therefore
     * marks this query as changed, even when the rows it matched are untouched.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("journey_endpoints", listener = listener)
    }

    /**
     * Uses the same table name as addListener, so the listener registered there is the one
     * removed.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("journey_endpoints", listener = listener)
    }

    // Matches rows the way delete does: each endpoint by stop id when the row has one, else by
    // coordinates.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_407_126_275, """
        |SELECT journey_endpoints.id, journey_endpoints.from_stop_id, journey_endpoints.from_lat, journey_endpoints.from_lon, journey_endpoints.from_name, journey_endpoints.from_region, journey_endpoints.to_stop_id, journey_endpoints.to_lat, journey_endpoints.to_lon, journey_endpoints.to_name, journey_endpoints.to_region, journey_endpoints.via_stop_id, journey_endpoints.via_lat, journey_endpoints.via_lon, journey_endpoints.via_name, journey_endpoints.via_region, journey_endpoints.search_history_updated, journey_endpoints.is_favorite_updated, journey_endpoints.is_favorite FROM journey_endpoints
        |WHERE ((
        |  from_stop_id IS NOT NULL AND
        |  from_stop_id = COALESCE(?, '')
        | ) OR (
        |  from_stop_id IS NULL AND
        |  ABS(from_lat - ?) < 0.000001 AND
        |  ABS(from_lon - ?) < 0.000001
        |)) AND ((
        |  to_stop_id IS NOT NULL AND
        |  to_stop_id = COALESCE(?, '')
        | ) OR (
        |  to_stop_id IS NULL AND
        |  ABS(to_lat - ?) < 0.000001 AND
        |  ABS(to_lon - ?) < 0.000001
        |)) AND ((
        |  via_stop_id IS NOT NULL AND
        |  via_stop_id = COALESCE(?, '')
        |) OR (
        |  via_stop_id IS NULL AND
        |  ABS(COALESCE(via_lat, 0.0) - COALESCE(?, 0.0)) < 0.000001 AND
        |  ABS(COALESCE(via_lon, 0.0) - COALESCE(?, 0.0)) < 0.000001
        |))
        """.trimMargin(), mapper, 9) {
      bindString(0, fromStopId)
      bindDouble(1, fromLat)
      bindDouble(2, fromLon)
      bindString(3, toStopId)
      bindDouble(4, toLat)
      bindDouble(5, toLon)
      bindString(6, viaStopId)
      bindDouble(7, viaLat)
      bindDouble(8, viaLon)
    }

    /**
     * Reports the same file name and label pair that all and favorites pass to Query.
     */
    override fun toString(): String = "JourneyEndpoints.sq:one"
  }
}
