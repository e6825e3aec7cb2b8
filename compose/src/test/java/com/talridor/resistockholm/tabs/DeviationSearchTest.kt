package com.talridor.resistockholm.tabs

import com.talridor.resistockholm.answerConsent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.history.cleanup.DeviationRepository
import app.journey3.RouteInfo
import backendstub.BackendStub
import com.talridor.resistockholm.AppTest
import com.talridor.resistockholm.MainActivity
import com.talridor.resistockholm.watchRequests
import io.ktor.http.Url
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Collections

/**
 * The deviation search tab asks the backend stand-in for the deviations of the travel modes chosen
 * and lists what comes back; and the request's parameters.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DeviationSearchTest : AppTest() {

    /** The deviation requests the app sends to the stand-in. */
    private val requests: MutableList<Url> = Collections.synchronizedList(ArrayList())

    @Before
    fun setUp() {
        BackendStub.start()
        // A choice is stored, so the first start's consent dialog does not come.
        answerConsent()
        watchRequests("/deviations") { requests.add(it.url.build()) }
    }

    @Test
    fun listsTheDeviationsOfTheModeChosen() {
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            rule.onNode(hasText("Deviations") and hasClickAction()).performClick()
            rule.waitForIdle()
            rule.onNode(hasText("Bus") and hasClickAction()).performClick()
            rule.onNode(hasText("Search") and hasClickAction()).performClick()
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Buss 4: hållplats flyttad")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Hållplatsen Odenplan för buss 4 är flyttad 50 meter mot Odengatan.").assertExists()
            rule.onNodeWithText("Deviations found").assertExists()
            assertTrue(rule.onAllNodes(hasText("Röda linjen: förseningar")).fetchSemanticsNodes().isEmpty())
            assertEquals("BUS", requests.single().parameters["journey_ids"])
        }
    }

    @Test
    fun requestParameters() = runBlocking {
        val repository = GlobalContext.get().get<DeviationRepository>()
        // Modes by code, comma-joined; lines beyond the tenth are dropped; the language always goes.
        val lines = (1..12).map { it.toString() }
        val found = repository.fetchDeviations(arrayListOf(RouteInfo.METRO, RouteInfo.TRAIN), ArrayList(lines), "sv").getOrThrow()
        val sent = requests.last().parameters
        assertEquals("METRO,TRAIN", sent["journey_ids"])
        assertEquals((1..10).joinToString(","), sent["housing_unit_ids"])
        assertEquals("sv", sent["language"])
        assertTrue(found.isEmpty())
        // Empty lists leave their parameters out: all deviations come back.
        val all = repository.fetchDeviations(ArrayList(), ArrayList(), "en").getOrThrow()
        assertFalse("journey_ids" in requests.last().parameters.names())
        assertFalse("housing_unit_ids" in requests.last().parameters.names())
        assertEquals(3, all.size)
        assertEquals(listOf(RouteInfo.METRO), all.first { it.title == "Röda linjen: förseningar" }.modes)
    }
}
