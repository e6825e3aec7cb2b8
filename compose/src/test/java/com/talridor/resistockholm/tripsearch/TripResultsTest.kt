package com.talridor.resistockholm.tripsearch

import com.talridor.resistockholm.answerConsent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithContentDescription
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
 * Tapping a stored trip on the planner searches it at the backend stand-in and lists the journeys
 * found; choosing a journey opens its travel plan with its legs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TripResultsTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun searchShowsJourneysAndTravelPlan() {
        BackendStub.start()
        // The diagnostic data question has been answered before, so no dialog covers the screens.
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
            rule.onNodeWithText("Earlier journeys").assertExists()
            val rows = rule.onAllNodes(hasText(" – ", substring = true)).fetchSemanticsNodes()
            println("journeys shown: " + rows.size)
            check(rows.isNotEmpty())
            rule.onAllNodes(hasText(" – ", substring = true)).onFirst().performClick()
            rule.waitUntil(20_000) { rule.onAllNodesWithText("Add to calendar").fetchSemanticsNodes().isNotEmpty() }
            rule.onAllNodes(hasText("Odenplan", substring = true)).onFirst().assertExists()
            // The top bar's back arrow goes back to the results, which are kept.
            rule.onNodeWithContentDescription("Back").performClick()
            rule.waitUntil(10_000) { rule.onAllNodesWithText("Later journeys").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Earlier journeys").assertExists()
        }
    }
}
