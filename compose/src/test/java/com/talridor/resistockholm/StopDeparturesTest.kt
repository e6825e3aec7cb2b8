package com.talridor.resistockholm

import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.database.Database
import app.departures.DeparturesItem
import app.departures.HeaderItem
import app.departures.StopDeparturesViewModel
import app.journey3.Departure
import app.journey3.DetailedType
import app.journey3.RouteInfo
import app.journey3.StopDepartures
import app.journey3.TravelMode
import backendstub.BackendStub
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.TimeZone

/**
 * The departures of a stop, reached from the next departure tab through the stop search, from the
 * backend stand-in; and the rules they rest on: grouping by travel mode and direction, the travel
 * mode filter, the 20-second polling and its stop.
 */
@RunWith(RobolectricTestRunner::class)
class StopDeparturesTest : AppTest() {

    // The departures are those of now, so the stand-in's clock is set to a time its lines run.
    private val zone = lateMorning()

    @After
    fun restoreZone() {
        TimeZone.setDefault(zone)
    }

    @Test
    fun departuresOfAPickedStop() {
        BackendStub.start()
        val loads = AtomicInteger()
        watchRequests("/departures") { loads.incrementAndGet() }
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            rule.openSlussenDepartures()
            // The board: metro by direction, realtime minutes.
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Metro northbound")).fetchSemanticsNodes().isNotEmpty() }
            // The top bar's refresh reloads the board.
            val before = loads.get()
            rule.onNode(hasContentDescription("Refresh") and hasClickAction()).performClick()
            rule.waitUntil(5_000) { loads.get() > before }
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Metro northbound")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Metro southbound").assertExists()
            assertTrue(rule.onAllNodes(hasText(" min", substring = true)).fetchSemanticsNodes().isNotEmpty())
            // Filtering by a travel mode leaves only that mode.
            rule.onNode(hasText("Bus") and hasClickAction()).performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Metro northbound")).fetchSemanticsNodes().isEmpty() }
            // A departure's sheet shows its line and the button that opens its route.
            rule.onAllNodes(hasText(" min", substring = true) and hasClickAction())[0].performClick()
            rule.waitForIdle()
            rule.onNodeWithText("Show route").assertExists()
        }
    }

    @Test
    fun favouriteStopOpensItsBoardAndRetriesAfterAnError() {
        // A favourite stop in the database; the backend is not reachable yet.
        GlobalContext.get().get<Database>().journeyEndpointQueries.insert(
            null, "300109192", 59.3195, 18.0722, "Slussen", "Stockholm", 1L, 1L, 1L,
        )
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            rule.onNode(hasText("Departures") and hasClickAction()).performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Slussen") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            rule.onAllNodes(hasText("Slussen") and hasClickAction())[0].performClick()
            rule.waitUntil(30_000) { rule.onAllNodes(hasText("Try again")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Could not load the departures").assertExists()
            BackendStub.start()
            rule.onNode(hasText("Try again") and hasClickAction()).performClick()
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Metro northbound")).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    private fun departure(mode: RouteInfo, route: String, direction: Int, seconds: Long, name: String = "Slussen") =
        Departure(seconds, route, "Terminal $route/$direction", ArrayList(), direction, 0L, 0L,
            TravelMode(mode, DetailedType.OTHER, "#0089CA"), name, route, 0L, null, null)

    @Test
    fun groupsByModeAndDirectionAndFilters() {
        BackendStub.start()
        val viewModel = StopDeparturesViewModel(GlobalContext.get().get(), Dispatchers.Default)
        val board = StopDepartures(0, listOf(
            departure(RouteInfo.METRO, "13", 1, 300), departure(RouteInfo.METRO, "13", 1, 60),
            departure(RouteInfo.METRO, "14", 2, 120), departure(RouteInfo.BUS, "2", 1, 30),
        ), 0L, listOf(RouteInfo.METRO, RouteInfo.BUS), emptyList(), "1")
        val all = viewModel.groupDepartures(board, linkedMapOf(RouteInfo.METRO to true, RouteInfo.BUS to true), null).first
        assertEquals(listOf("header_METRO_north", "departures_METRO_13_Terminal 13/1", "header_METRO_south",
            "departures_METRO_14_Terminal 14/2", "header_BUS_Slussen", "departures_BUS_2_Terminal 2/1"), all.map { it.key })
        // The row is the next departure (in minutes), the later one follows it.
        val row = all[1] as DeparturesItem
        assertEquals(1, row.minutesTo)
        assertEquals(5, (row.upcoming.single() as DeparturesItem).minutesTo)
        val busOnly = viewModel.groupDepartures(board, linkedMapOf(RouteInfo.METRO to false, RouteInfo.BUS to true), null).first
        assertEquals(listOf(RouteInfo.BUS), busOnly.filterIsInstance<HeaderItem>().map { it.travelMode })
    }

    @Test
    fun pollsEveryTwentySecondsUntilStopped() {
        BackendStub.start()
        val viewModel = StopDeparturesViewModel(GlobalContext.get().get(), Dispatchers.Default)
        val looper = shadowOf(Looper.getMainLooper())
        fun awaitLoaded() {
            val deadline = System.currentTimeMillis() + 10_000
            while (viewModel.state.value.departuresItems.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                looper.idle()
            }
        }
        viewModel.loadDepartures("300109192")
        awaitLoaded()
        assertTrue(viewModel.state.value.departuresItems.isNotEmpty())
        // Cleared here, the board comes back with the next poll, 20 s later.
        viewModel.stateFlow.value = viewModel.state.value.copy(departuresItems = emptyList())
        looper.idleFor(Duration.ofSeconds(19))
        assertTrue(viewModel.state.value.departuresItems.isEmpty())
        looper.idleFor(Duration.ofSeconds(1))
        awaitLoaded()
        assertTrue(viewModel.state.value.departuresItems.isNotEmpty())
        // Stopped, no poll comes any more.
        viewModel.stopPolling()
        assertNull(viewModel.pollJob)
        viewModel.stateFlow.value = viewModel.state.value.copy(departuresItems = emptyList())
        looper.idleFor(Duration.ofSeconds(40))
        Thread.sleep(500)
        looper.idle()
        assertTrue(viewModel.state.value.departuresItems.isEmpty())
    }
}
