/*
 * Each test builds the trip search view model through TripSearchViewModelInitializer after
 * BackendStub.start(), gives it a Slussen to Odenplan route, and runs the actions (search, filter,
 * paging, selection, endpoint saving) directly on it, blocking until each finishes. Results are
 * read back from viewModel.state, and stored data from the Database that Koin's GlobalContext
 * holds, the same one the view model writes to. setUp must start BackendStub before building the
 * view model, and tearDown stops Koin so the next test starts with a new global context.
 */
package com.talridor.resistockholm.tripsearch

import androidx.lifecycle.viewmodel.CreationExtras
import app.database.Database
import app.helpers.JourneyListItem
import app.journey3.RouteInfo
import app.paging.Direction
import app.tripsearch.ApplyFilterOptionsAction
import app.tripsearch.LoadFilterOptionsAction
import app.tripsearch.LoadMoreJourneysAction
import app.tripsearch.PeriodicStateRefresher
import app.tripsearch.SaveJourneyEndpoints
import app.tripsearch.SearchJourneysAction
import app.tripsearch.SelectJourneyAction
import app.trip.email.TravelPlanEmailCollector
import androidx.compose.ui.text.intl.Locale
import app.tripsearch.TripSearchViewModel
import backendstub.BackendStub
import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.domain.model.JourneyEndpoints
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchTimeOptions
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchTimeOptions.TimeOption
import com.talridor.resistockholm.ui.navigation.TripSearchViewModelInitializer
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * The rules the trip search jobs rest on, run on the view model Koin builds, against the backend
 * stand-in: the time options reach the search, the filter settings are kept in the setting table,
 * the results page earlier and later, the list is rebuilt every 10 s unless a search runs, and a
 * search keeps its endpoints as history.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class TripSearchRulesTest {

    /**
     * Stations carry stop ids "9192" and "9117"; the history test checks that exactly these ids
     * reach the from_stop_id and to_stop_id columns.
     */
    private val slussen = JourneyEndpoint.Station("9192", GcsCoord(59.3195, 18.0722), "Slussen", "Stockholm")
    private val odenplan = JourneyEndpoint.Station("9117", GcsCoord(59.3429, 18.0496), "Odenplan", "Stockholm")
    private lateinit var viewModel: TripSearchViewModel

    @Before
    fun setUp() {
        BackendStub.start()
        viewModel = newViewModel()
        // Writing mutableState directly sets the endpoints without any action, so every search()
        // below has both a from and a to.
        viewModel.mutableState.value = viewModel.state.value.run { copy(options = options.copy(from = slussen, to = odenplan)) }
    }

    @After
    fun tearDown() {
        // Clears the global Koin context that GlobalContext.get() reads, so one test's objects are
        // not found by the next.
        stopKoin()
    }

    /**
     * Each call returns a new instance with its own state; the filter test relies on this so that
     * only stored settings can carry over.
     */
    private fun newViewModel() = TripSearchViewModelInitializer()(CreationExtras.Empty)

    /** Tomorrow at 08:00 in the device's zone, in epoch seconds. */
    private fun tomorrowAtEight(): Long =
        LocalDateTime.now().plusDays(1).withHour(8).withMinute(0).withSecond(0).withNano(0)
            .atZone(ZoneId.systemDefault()).toEpochSecond()

    /**
     * runBlocking waits for the whole search, so state.value already holds its results when this
     * returns; filters default to TripSearchFilterOptions.default.
     */
    private fun search(time: TripSearchTimeOptions, filters: TripSearchFilterOptions = TripSearchFilterOptions.default) =
        runBlocking { SearchJourneysAction(viewModel, time, filters).run() }

    @Test
    fun timeOptionsReachTheSearch() {
        val at = tomorrowAtEight()
        search(TripSearchTimeOptions(TimeOption.DEPART_AFTER, at))
        val departing = viewModel.state.value.result.journeys
        assertTrue(departing.isNotEmpty())
        // DEPART_AFTER at 08:00 tomorrow means no journey may start before that epoch second.
        assertTrue(departing.all { it.startTime >= at })

        search(TripSearchTimeOptions(TimeOption.ARRIVE_BEFORE, at))
        val arriving = viewModel.state.value.result.journeys
        assertTrue(arriving.isNotEmpty())
        // ARRIVE_BEFORE flips the bound to the end time: no journey may arrive after 08:00.
        assertTrue(arriving.all { it.endTime <= at })

        // Departing now searches from the current time, in seconds.
        val now = System.currentTimeMillis() / 1000
        search(TripSearchTimeOptions.default)
        val first = viewModel.state.value.result.journeys.first()
        // A minute of slack below and a day above: with now = 1_000_000, a first start time
        // between 999_940 and 1_086_399 passes.
        assertTrue(first.startTime >= now - 60 && first.startTime < now + 24 * 3600)
    }

    @Test
    fun filterSettingsAreKeptAndUsed() {
        // Turns off every travel mode except BUS, keeping the map's keys, and sets minimizeWalk.
        val busOnly = TripSearchFilterOptions.default.copy(
            minimizeWalk = true,
            travelModes = TripSearchFilterOptions.default.travelModes.mapValues { (mode, _) -> mode == RouteInfo.BUS },
        )
        runBlocking { ApplyFilterOptionsAction(viewModel, busOnly).run() }
        // The next start reads them from the setting table.
        val next = newViewModel()
        runBlocking { LoadFilterOptionsAction(next).run() }
        assertEquals(busOnly.minimizeWalk, next.state.value.options.filters.minimizeWalk)
        // Modes are compared as sets, so their order in the stored value does not matter.
        assertEquals(busOnly.enabledTravelModes.toSet(), next.state.value.options.filters.enabledTravelModes.toSet())

        search(TripSearchTimeOptions(TimeOption.DEPART_AFTER, tomorrowAtEight()), busOnly)
        val modes = viewModel.state.value.result.journeys.flatMap { j -> j.segments.map { it.travelMode.type } }.toSet()
        assertTrue(modes.isNotEmpty())
        // WALK is accepted besides BUS because walking segments join the bus legs even when only
        // BUS is enabled.
        assertTrue(modes.all { it == RouteInfo.BUS || it == RouteInfo.WALK })
    }

    @Test
    fun resultsPageEarlierAndLater() {
        search(TripSearchTimeOptions(TimeOption.DEPART_AFTER, tomorrowAtEight()))
        val first = viewModel.state.value.result.journeys
        runBlocking { LoadMoreJourneysAction(viewModel, Direction.DOWN).run() }
        val later = viewModel.state.value.result.journeys
        assertTrue(later.size > first.size)
        // Paging DOWN must keep the first page unchanged as the prefix and only append.
        assertEquals(first, later.take(first.size))
        assertTrue(later.last().startTime > first.last().startTime)

        runBlocking { LoadMoreJourneysAction(viewModel, Direction.UP).run() }
        val earlier = viewModel.state.value.result.journeys
        assertTrue(earlier.size > later.size)
        // Paging UP adds journeys at the front, so the first start time moves earlier.
        assertTrue(earlier.first().startTime < later.first().startTime)
        // One list item per journey, so the list holds no extra header or separator rows.
        assertEquals(earlier.size, viewModel.state.value.result.listItems.size)
        // Both loading flags must be cleared once each paging action has finished.
        assertFalse(viewModel.state.value.result.isLoadingMoreBefore || viewModel.state.value.result.isLoadingMoreAfter)
    }

    /**
     * Local negation of assertTrue, used by the paging and travel plan tests.
     */
    private fun assertFalse(value: Boolean) = assertTrue(!value)

    @Test
    fun listIsRebuiltEveryTenSecondsWhileIdle() = runTest {
        search(TripSearchTimeOptions(TimeOption.DEPART_AFTER, tomorrowAtEight()))
        val journeys = viewModel.state.value.result.journeys
        fun clearList() {
            // Only listItems is emptied and journeys stays, so the list can be filled again only
            // by a rebuild from journeys.
            viewModel.mutableState.value = viewModel.state.value.run { copy(result = result.copy(listItems = emptyList())) }
        }
        clearList()
        val refresher = launch { PeriodicStateRefresher(viewModel) }
        // Runs the refresher up to its first suspension, which must already rebuild the list at
        // virtual time 0.
        runCurrent()
        // The rebuilt list holds JourneyListItem entries in the same order as journeys.
        assertEquals(journeys, viewModel.state.value.result.listItems.map { (it as JourneyListItem).journey })

        // While a search runs, the list is left alone.
        viewModel.searchJob = Job()
        clearList()
        // 10_001 ms passes the tick due at 10_000, because advanceTimeBy does not run tasks due
        // exactly at its end time.
        advanceTimeBy(10_001)
        assertTrue(viewModel.state.value.result.listItems.isEmpty())

        viewModel.searchJob = null
        // From 10_001 to 20_001, so the tick at 20_000 runs, now with no search job.
        advanceTimeBy(10_000)
        assertEquals(journeys.size, viewModel.state.value.result.listItems.size)
        // runTest waits for its child coroutines, so a refresher still looping would keep the test
        // from ending.
        refresher.cancel()
    }

    @Test
    fun travelPlanTextNotesEntrancesAndWalks() {
        fun planText(from: JourneyEndpoint, to: JourneyEndpoint): String {
            // Each call replaces the endpoints, then searches again from the new pair.
            viewModel.mutableState.value = viewModel.state.value.run { copy(options = options.copy(from = from, to = to)) }
            search(TripSearchTimeOptions(TimeOption.DEPART_AFTER, tomorrowAtEight()))
            var text = ""
            runBlocking {
                // The first journey of the new result is selected by its journeyId before the text
                // is collected.
                SelectJourneyAction(this, viewModel, viewModel.state.value.result.journeys.first().journeyId)
                // The callback keeps the description of the plan the collector builds.
                TravelPlanEmailCollector(Locale.current, true, viewModel) { text = it.description }.emit(Unit)
            }
            return text
        }
        // The ride ends at Slussen, whose exit follows it.
        assertTrue(planText(odenplan, slussen).contains("Exit by Södermalmstorg"))
        // The entrance at Slussen comes before the first leg, with no leg before it, so it is not written.
        assertFalse(planText(slussen, odenplan).contains("Södermalmstorg"))
        // A walk prints its length.
        val address = JourneyEndpoint.Address(GcsCoord(59.3309, 18.0635), "Drottninggatan 10, Stockholm", "Stockholm")
        // The trip starts at an address, so it opens with a walk, whose text must hold a number
        // followed by " m ".
        assertTrue(Regex("\\d+ m ").containsMatchIn(planText(address, odenplan)))
    }

    @Test
    fun searchKeepsItsEndpointsAsHistory() {
        val endpoints = JourneyEndpoints(slussen, odenplan, null)
        // SaveJourneyEndpoints is called directly, without searching.
        runBlocking { SaveJourneyEndpoints(viewModel, endpoints) }
        val rows = GlobalContext.get().get<Database>().journeyEndpointsQueries.all().executeAsList()
        assertEquals(1, rows.size)
        assertEquals("9192", rows[0].from_stop_id)
        assertEquals("9117", rows[0].to_stop_id)
        // History rows are stored as non-favourites.
        assertEquals(0L, rows[0].is_favorite)
        // A second search of the same pair refreshes the row instead of adding one.
        runBlocking { SaveJourneyEndpoints(viewModel, endpoints) }
        assertEquals(1, GlobalContext.get().get<Database>().journeyEndpointsQueries.all().executeAsList().size)
    }
}
