package com.talridor.resistockholm.tripsearch

import com.talridor.resistockholm.answerConsent
import com.talridor.resistockholm.pickStop
import com.talridor.resistockholm.storeSlussenToOdenplan
import androidx.compose.ui.semantics.SemanticsProperties
import android.Manifest
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import backendstub.BackendStub
import com.talridor.resistockholm.AppTest
import com.talridor.resistockholm.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Tapping a stored trip on the planner searches it at the backend stand-in and lists the journeys
 * found; choosing a journey opens its travel plan: its legs' lines and directions, and its times.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TripResultsTest : AppTest() {

    @Test
    fun searchShowsJourneysAndTravelPlan() {
        BackendStub.start()
        // The diagnostic data question has been answered before, so no dialog covers the screens.
        answerConsent()
        storeSlussenToOdenplan()
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(20_000) { rule.onAllNodesWithText("Slussen").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Slussen").performClick()
            rule.waitUntil(20_000) { rule.onAllNodesWithText("Later journeys").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Earlier journeys").assertExists()
            val rows = rule.onAllNodes(hasText(" – ", substring = true)).fetchSemanticsNodes()
            println("journeys shown: " + rows.size)
            check(rows.isNotEmpty())
            val first = rule.onAllNodes(hasText(" – ", substring = true)).onFirst()
            val times = first.fetchSemanticsNode().config[SemanticsProperties.Text].first().text
            first.performClick()
            rule.waitUntil(20_000) { rule.onAllNodesWithText("Add to calendar").fetchSemanticsNodes().isNotEmpty() }
            rule.onAllNodes(hasText("Odenplan", substring = true)).onFirst().assertExists()
            // The leg's line and the sign of the metro towards its terminus, then its first and last stop times.
            val leg = hasText("Tunnelbana 17 towards Fridhemsplan", substring = true)
            rule.waitUntil(20_000) { rule.onAllNodes(leg).fetchSemanticsNodes().isNotEmpty() }
            rule.onAllNodesWithText(times.substringBefore(" – ")).onFirst().assertExists()
            rule.onAllNodesWithText(times.substringAfter(" – ")).onFirst().assertExists()
            // The top bar's back arrow goes back to the results, which are kept.
            rule.onNodeWithContentDescription("Back").performClick()
            rule.waitUntil(10_000) { rule.onAllNodesWithText("Later journeys").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Earlier journeys").assertExists()
        }
    }

    @Test
    fun tripFromCurrentPositionIsTitledAsSuch() {
        BackendStub.start()
        answerConsent()
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            // From stays the current position; To is Slussen.
            rule.onNode(hasText("To") and hasClickAction()).performClick()
            rule.waitForIdle()
            rule.pickStop("Sluss", "Slussen")
            rule.waitForIdle()
            rule.onNode(hasText("Search trips") and hasClickAction()).performClick()
            rule.waitUntil(10_000) { rule.onAllNodesWithText("Current position – Slussen").fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
