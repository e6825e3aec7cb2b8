/*
 * Declares the database of three tables and builds it from a SqlDriver. Database(driver) returns a
 * DatabaseImpl whose three query holders all run on that one driver; because the implementation
 * extends TransacterImpl on the same driver, the transaction blocks the DAOs open cover statements
 * on any of the tables. Schema creates the tables on a new database.
 */
package app.database

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.talridor.resistockholm.db.JourneyEndpointQueries
import com.talridor.resistockholm.db.JourneyEndpointsQueries
import com.talridor.resistockholm.db.SettingQueries

/**
 * The database of the three .sq files (JourneyEndpoint.sq, JourneyEndpoints.sq, Setting.sq), as
 * SQLDelight's generator writes it: the query holders and the schema that creates the tables.
 */
public interface Database : Transacter {
  public val journeyEndpointQueries: JourneyEndpointQueries

  public val journeyEndpointsQueries: JourneyEndpointsQueries

  public val settingQueries: SettingQueries

  public companion object {
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = DatabaseImpl.Schema

    /**
     * Callers build the database through this operator and never name DatabaseImpl.
     */
    public operator fun invoke(driver: SqlDriver): Database = DatabaseImpl(driver)
  }
}

private class DatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), Database {
  override val journeyEndpointQueries: JourneyEndpointQueries = JourneyEndpointQueries(driver)

  override val journeyEndpointsQueries: JourneyEndpointsQueries = JourneyEndpointsQueries(driver)

  override val settingQueries: SettingQueries = SettingQueries(driver)

  /**
   * Schema version 1; with no other version, migrate runs no statement.
   */
  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long
      get() = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // AUTOINCREMENT never reuses an id, so a row deleted and inserted again by the DAOs always
      // gets a larger id. stop_id may be null for an address, which is matched by lat and lon
      // instead. The null identifier skips statement caching, and 0 is the number of bind
      // parameters.
      driver.execute(null, """
          |CREATE TABLE journey_endpoint (
          |  id INTEGER PRIMARY KEY AUTOINCREMENT,
          |  stop_id TEXT,
          |  lat REAL NOT NULL,
          |  lon REAL NOT NULL,
          |  name TEXT NOT NULL,
          |  region TEXT,
          |  search_history_updated INTEGER NOT NULL,
          |  is_favorite_updated INTEGER NOT NULL,
          |  is_favorite INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // The from and to columns follow the pattern of journey_endpoint, while every via column may
      // be null because a trip need not pass a via stop.
      driver.execute(null, """
          |CREATE TABLE journey_endpoints (
          |  id INTEGER PRIMARY KEY AUTOINCREMENT,
          |  from_stop_id TEXT,
          |  from_lat REAL NOT NULL,
          |  from_lon REAL NOT NULL,
          |  from_name TEXT NOT NULL,
          |  from_region TEXT,
          |  to_stop_id TEXT,
          |  to_lat REAL NOT NULL,
          |  to_lon REAL NOT NULL,
          |  to_name TEXT NOT NULL,
          |  to_region TEXT,
          |  via_stop_id TEXT,
          |  via_lat REAL,
          |  via_lon REAL,
          |  via_name TEXT,
          |  via_region TEXT,
          |  search_history_updated INTEGER NOT NULL,
          |  is_favorite_updated INTEGER NOT NULL,
          |  is_favorite INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // key is the primary key, so the table holds at most one value per key.
      driver.execute(null, """
          |CREATE TABLE setting (
          |  key TEXT NOT NULL PRIMARY KEY,
          |  value TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
