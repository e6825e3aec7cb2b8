/*
 * Checks the top bar's view model bookmark toggles against the database. Each test takes the
 * database and the view model's dependencies from the global Koin context and builds a
 * NavigationViewModel from them. It then toggles a bookmark and checks both the stored favourites
 * and the state the view model shows.
 */
package com.talridor.resistockholm

import app.repository.AppDefinition
import app.database.Database
import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.domain.model.JourneyEndpoints
import com.talridor.resistockholm.ui.navigation.NavigationViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The bookmark toggles of the top bar's view model: a stop and an endpoint pair, kept in the
 * database that Koin holds, the shown state following it.
 */
@RunWith(RobolectricTestRunner::class)
class BookmarksTest {

    /**
     * Koin is read here through GlobalContext but never started. Stopping it after each test means
     * the next test does not reuse this test's context.
     */
    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * The same Slussen value is toggled twice, so the second call meets the favourite that the
     * first call stored.
     */
    private val slussen = JourneyEndpoint.Station("300109192", GcsCoord(59.3195, 18.0722), "Slussen", "Stockholm")
    private val odenplan = JourneyEndpoint.Station("300109117", GcsCoord(59.3429, 18.0496), "Odenplan", "Stockholm")

    @Test
    fun stopBookmarkIsKeptAndFlips() = runBlocking {
        val koin = GlobalContext.get()
        val database = koin.get<Database>()
        // All three constructor arguments are resolved from Koin by type. Only the third is given
        // an explicit type; the first two are inferred from the parameters.
        val viewModel = NavigationViewModel(koin.get(), koin.get(), koin.get<AppDefinition>())
        viewModel.toggleStationBookmark(slussen)
        assertEquals(listOf("Slussen"), database.journeyEndpointQueries.favorites().executeAsList().map { it.name })
        // A toggle must leave stopBookmarkResult set; the !! makes the test fail with an exception
        // if it is still null.
        assertTrue(viewModel.state.value.stopBookmarkResult!!.isFavorite)
        // The second toggle on the same station removes it again. The favourites query becomes
        // empty and isFavorite turns false.
        viewModel.toggleStationBookmark(slussen)
        assertTrue(database.journeyEndpointQueries.favorites().executeAsList().isEmpty())
        assertFalse(viewModel.state.value.stopBookmarkResult!!.isFavorite)
    }

    @Test
    fun endpointPairBookmarkIsKept() = runBlocking {
        val koin = GlobalContext.get()
        val database = koin.get<Database>()
        val viewModel = NavigationViewModel(koin.get(), koin.get(), koin.get<AppDefinition>())
        // The pair is stored through journeyEndpointsQueries, a different query set from the
        // single stop favourites checked in the first test.
        viewModel.toggleEndpointsBookmark(JourneyEndpoints(slussen, odenplan, null))
        val stored = database.journeyEndpointsQueries.favorites().executeAsList()
        // There is exactly one row, because a first toggle on an empty table adds the pair.
        assertEquals(1, stored.size)
        assertTrue(viewModel.state.value.endpointsBookmarked!!.isFavorite)
    }
}
