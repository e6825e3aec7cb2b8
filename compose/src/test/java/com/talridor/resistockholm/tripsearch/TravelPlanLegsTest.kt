package com.talridor.resistockholm.tripsearch

import com.talridor.resistockholm.answerConsent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.database.Database
import backendstub.BackendStub
import com.talridor.resistockholm.MainActivity
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The travel plan draws its legs with RouteComponents: a leg's line and direction, and the time it
 * leaves its first stop.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TravelPlanLegsTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun travelPlanShowsLegLineAndStopTimes() {
        BackendStub.start()
        answerConsent()
        GlobalContext.get().get<Database>().journeyEndpointsQueries.insert(
            null, "9192", 59.3195, 18.0722, "Slussen", "Stockholm",
            "9117", 59.3429, 18.0496, "Odenplan", "Stockholm",
            null, null, null, null, null, 1L, 1L, 1L,
        )
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(20_000) { rule.onAllNodesWithText("Slussen").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Slussen").performClick()
            rule.waitUntil(20_000) { rule.onAllNodesWithText("Later journeys").fetchSemanticsNodes().isNotEmpty() }
            val rows = rule.onAllNodes(hasText(" – ", substring = true))
            val times = rows.onFirst().fetchSemanticsNode().config[SemanticsProperties.Text].first().text
            rows.onFirst().performClick()
            // The leg's line and the sign of the metro towards its terminus, then its first and last stop times.
            val leg = hasText("Tunnelbana 17 towards Fridhemsplan", substring = true)
            rule.waitUntil(20_000) { rule.onAllNodes(leg).fetchSemanticsNodes().isNotEmpty() }
            rule.onAllNodesWithText(times.substringBefore(" – ")).onFirst().assertExists()
            rule.onAllNodesWithText(times.substringAfter(" – ")).onFirst().assertExists()
        }
    }
}
