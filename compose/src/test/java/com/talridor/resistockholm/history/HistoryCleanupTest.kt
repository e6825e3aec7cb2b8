package com.talridor.resistockholm.history

import androidx.test.core.app.ActivityScenario
import app.database.Database
import backendstub.BackendStub
import com.talridor.resistockholm.AppTest
import com.talridor.resistockholm.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * The history clean-up that starts with the app: of 30 searched trips and 30 searched stops the
 * newest 24 of each are kept, and the favourites stay whatever their age.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryCleanupTest : AppTest() {

    @Test
    fun startKeepsTheNewest24AndTheFavourites() {
        BackendStub.start()
        val database = GlobalContext.get().get<Database>()
        // Times 1..30: the oldest six of each kind are the ones to go; two old favourites stay.
        for (time in 1L..30L) {
            database.journeyEndpointsQueries.insert(
                null, "from$time", 59.0, 18.0, "From $time", null, "to$time", 59.1, 18.1, "To $time", null,
                null, null, null, null, null, time, 0L, 0L,
            )
            database.journeyEndpointQueries.insert(null, "stop$time", 59.0 + time / 100.0, 18.0, "Stop $time", null, time, 0L, 0L)
        }
        database.journeyEndpointsQueries.insert(
            null, "favFrom", 59.0, 18.0, "Fav from", null, "favTo", 59.1, 18.1, "Fav to", null,
            null, null, null, null, null, 0L, 0L, 1L,
        )
        database.journeyEndpointQueries.insert(null, "favStop", 59.5, 18.5, "Fav stop", null, 0L, 0L, 1L)

        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(10_000) {
                database.journeyEndpointsQueries.all().executeAsList().size == 25 &&
                    database.journeyEndpointQueries.all().executeAsList().size == 25
            }
            val trips = database.journeyEndpointsQueries.all().executeAsList()
            assertEquals(((7L..30L).map { "From $it" } + "Fav from").sorted(), trips.map { it.from_name }.sorted())
            val stops = database.journeyEndpointQueries.all().executeAsList()
            assertEquals(((7L..30L).map { "Stop $it" } + "Fav stop").sorted(), stops.map { it.name }.sorted())
        }
    }
}
