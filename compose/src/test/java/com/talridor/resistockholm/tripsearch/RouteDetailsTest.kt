package com.talridor.resistockholm.tripsearch

import com.talridor.resistockholm.answerConsent
import com.talridor.resistockholm.lateMorning
import com.talridor.resistockholm.pickStop
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import backendstub.BackendStub
import com.talridor.resistockholm.AppTest
import com.talridor.resistockholm.MainActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.TimeZone

/**
 * A departure's "Show route" opens the route details: the stops of its line towards its
 * destination, from the backend stand-in's route details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RouteDetailsTest : AppTest() {

    // The departures are those of now, so the stand-in's clock is set to a time its lines run.
    private val zone = lateMorning()

    @After
    fun restoreZone() {
        TimeZone.setDefault(zone)
    }

    @Test
    fun showRouteListsTheLinesStops() {
        BackendStub.start()
        // The diagnostic data question has been answered before, so no dialog covers the screens.
        answerConsent()
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            rule.onNode(hasText("Departures") and hasClickAction()).performClick()
            rule.waitForIdle()
            rule.onNode(hasText("Search for a stop") and hasClickAction()).performClick()
            rule.waitForIdle()
            rule.pickStop("Odenp", "Odenplan")
            // Bus 4 towards Medborgarplatsen runs against the order of the line's stops.
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Metro northbound")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasText("Bus") and hasClickAction()).performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Metro northbound")).fetchSemanticsNodes().isEmpty() }
            val row = hasText("Medborgarplatsen") and hasClickAction()
            rule.waitUntil(10_000) { rule.onAllNodes(row).fetchSemanticsNodes().isNotEmpty() }
            rule.onAllNodes(row)[0].performClick()
            rule.waitForIdle()
            rule.onNode(hasText("Show route") and hasClickAction()).performClick()
            // The line's stops towards its destination, from the stop it was opened at onwards.
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Show route")).fetchSemanticsNodes().isEmpty() }
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Fridhemsplan")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasText("Medborgarplatsen")).assertExists()
            rule.onNode(hasText("Radiohuset")).assertDoesNotExist()
        }
    }
}
