/*
 * Stores and reads string key/value pairs in the setting table through a SqlDriver. Reads return
 * SQLDelight Query objects registered on setting. delete and insert call notifyQueries with that
 * table name afterwards, so those queries re-run. No update statement exists, so changing a value
 * takes delete followed by insert, which callers can group in a transaction from TransacterImpl.
 */
package com.talridor.resistockholm.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import app.journey2.Setting
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

public class SettingQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns every row with no ORDER BY. Both columns are read with !!, so a NULL key or value
   * throws during mapping.
   */
  public fun <T : Any> all(mapper: (key: String, value_: String) -> T): Query<T> = Query(-68_897_632, arrayOf("setting"), driver, "Setting.sq", "all", "SELECT setting.key, setting.value FROM setting") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public fun all(): Query<Setting> = all(::Setting)

  /**
   * Filters on exact key equality. OneQuery keeps the key so every re-run binds it again.
   */
  public fun <T : Any> one(key: String, mapper: (key: String, value_: String) -> T): Query<T> = OneQuery(key) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public fun one(key: String): Query<Setting> = one(key, ::Setting)

  public fun delete(key: String) {
    driver.execute(544_536_140, """
    |DELETE FROM setting
    |WHERE key = ?
    """.trimMargin(), 1) {
      bindString(0, key)
    }
    notifyQueries(544_536_140) { emit ->
      emit("setting")
    }
  }

  /**
   * A plain INSERT: what happens when the key already exists depends on the table's constraints,
   * not on this method.
   */
  public fun insert(key: String, value: String) {
    driver.execute(696_202_074, """
    |INSERT INTO setting (
    |  key,
    |  value
    |) VALUES (
    |  ?,
    |  ?
    |)
    """.trimMargin(), 2) {
      bindString(0, key)
      bindString(1, value)
    }
    notifyQueries(696_202_074) { emit ->
      emit("setting")
    }
  }

  private inner class OneQuery<out T : Any>(
    public val key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on setting, the name delete and insert emit, so any write to the table re-runs
     * this lookup.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("setting", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("setting", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_331_528_591, """
    |SELECT setting.key, setting.value FROM setting
    |WHERE key = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, key)
    }

    override fun toString(): String = "Setting.sq:one"
  }
}
