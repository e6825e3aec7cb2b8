package com.talridor.resistockholm

import android.Manifest
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.text.input.TextFieldValue
import androidx.test.core.app.ActivityScenario
import app.database.Database
import app.journey.JourneySearchViewModel
import app.nearby.model.CurrentPositionItem
import app.nearby.model.NearbyItems
import com.talridor.resistockholm.domain.model.GcsCoord
import backendstub.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The stop search, opened from the trip search's From field: the typed query asks the backend
 * stand-in for stops, the picked stop goes back to the trip search, a stop's star is kept in the
 * database; and the debounce the search rests on.
 */
@RunWith(RobolectricTestRunner::class)
class StopSearchTest : AppTest() {

    private fun openFromSearchAndType(query: String) {
        rule.onNode(hasText("From") and hasClickAction()).performClick()
        rule.waitForIdle()
        rule.onNode(hasSetTextAction()).performTextInput(query)
        // The search waits 666 ms after the last keystroke before it asks the stand-in.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Slussen")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun pickedStopFillsFromField() {
        BackendStub.start()
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            openFromSearchAndType("Sluss")
            // The top bar: the title it was opened with and the back arrow.
            rule.onNodeWithText("From").assertIsDisplayed()
            rule.onNode(hasContentDescription("Back") and hasClickAction()).assertIsDisplayed()
            rule.onAllNodes(hasText("Slussen") and hasClickAction())[0].performClick()
            rule.waitForIdle()
            // Back on the trip search, with the stop under From.
            rule.onNode(hasSetTextAction()).assertDoesNotExist()
            rule.onNode(hasText("Slussen") and hasClickAction() and hasText("From")).assertIsDisplayed()
        }
    }

    @Test
    fun starKeepsStopAsFavourite() {
        BackendStub.start()
        val database = GlobalContext.get().get<Database>()
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            openFromSearchAndType("Sluss")
            rule.onAllNodes(hasContentDescription("Favourite") and hasAnyAncestor(hasText("Slussen")))[0].performClick()
            rule.waitUntil(5_000) {
                database.journeyEndpointQueries.favorites().executeAsList().any { it.name == "Slussen" }
            }
        }
    }

    @Test
    fun queryIsSentOnlyAfterTypingPauses() {
        BackendStub.start()
        val koin = GlobalContext.get()
        val viewModel = JourneySearchViewModel(koin.get(), koin.get())
        val looper = shadowOf(Looper.getMainLooper())
        viewModel.onSearchInputChanged(TextFieldValue("Slu"))
        looper.idleFor(Duration.ofMillis(300))
        viewModel.onSearchInputChanged(TextFieldValue("Odenp"))
        looper.idleFor(Duration.ofMillis(300))
        // 600 ms after the first keystroke nothing has been asked yet.
        assertEquals("Odenp", viewModel.state.value.query)
        assertTrue(viewModel.state.value.isLoadingSearch)
        assertNull(viewModel.state.value.stops)
        looper.idleFor(Duration.ofMillis(400))
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.state.value.stops == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            looper.idle()
        }
        // Only the last query was sent: its stops, none of the first one's.
        val names = viewModel.state.value.stops!!.map { it.name }
        assertTrue(names.toString(), "Odenplan" in names && "Slussen" !in names)
        // Fewer than three characters clear the results.
        viewModel.onSearchInputChanged(TextFieldValue("Od"))
        assertNull(viewModel.state.value.stops)
    }

    @Test
    fun nearbyStopsOfAPosition() {
        BackendStub.start()
        val koin = GlobalContext.get()
        val viewModel = JourneySearchViewModel(koin.get(), koin.get())
        // The location may be read, so the current position comes first.
        viewModel.forceReload = true
        // The fix Play services' fused location would deliver, in the host's place.
        viewModel.onLocation(GcsCoord(59.3195, 18.0722))
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.state.value.nearbyStops.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            looper.idle()
        }
        val nearby = viewModel.state.value.searchResults.filterIsInstance<NearbyItems>().single().items
        assertTrue(nearby.first() is CurrentPositionItem)
        assertTrue(nearby.map { it.name }.toString(), nearby.any { it.name == "Slussen" })
    }

    @Test
    fun currentPositionIsOfferedWithThePermission() {
        BackendStub.start()
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            rule.onNode(hasText("From") and hasClickAction()).performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Current position") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasText("Current position") and hasClickAction()).performClick()
            rule.waitForIdle()
            rule.onNode(hasText("Current position") and hasText("From")).assertIsDisplayed()
        }
    }

    @Test
    fun viaSearchFindsStationsOnly() {
        BackendStub.start()
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            // From takes any place: an address is found.
            rule.onNode(hasText("From") and hasClickAction()).performClick()
            rule.waitForIdle()
            rule.onNode(hasSetTextAction()).performTextInput("Odengatan")
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Odengatan 50, Stockholm")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasText("Odengatan 50, Stockholm") and hasClickAction()).performClick()
            rule.waitForIdle()
            // The via stop is a station: the same query finds nothing.
            rule.onNode(hasText("Add via stop") and hasClickAction()).performClick()
            rule.waitForIdle()
            rule.onNode(hasSetTextAction()).performTextInput("Odengatan")
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("No stops found")).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
