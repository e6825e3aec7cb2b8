package app.data.local

import app.database.Database
import app.journey2.Setting
import kotlinx.coroutines.CoroutineDispatcher

/** The stored settings (setting): one value per key. */
class SettingsDao(val database: Database, val dispatcher: CoroutineDispatcher) {
    private val queries get() = database.settingQueries

    fun read(key: String): Setting? = queries.one(key).executeAsOneOrNull()

    fun getByKey(key: String): Setting? = read(key)

    /** Stores [value] under [key], replacing the value stored before. */
    fun write(key: String, value: String) = queries.transaction {
        queries.delete(key)
        queries.insert(key, value)
    }

    fun saveSetting(key: String, value: String) = write(key, value)
}
