package com.talridor.resistockholm

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import app.database.Database
import backendstub.BackendStub
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The launcher activity opens on the trip search tab, with the four tabs in its bottom bar, and the
 * trip search shows the favourite trip stored in the database that Koin holds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun opensTripSearchWithItsTabs() {
        BackendStub.start()
        // RisApplication has started Koin; its database gets a favourite trip before the activity opens.
        val database = GlobalContext.get().get<Database>()
        database.journeyEndpointsQueries.insert(
            null, "9192", 59.3195, 18.0722, "Slussen", "Stockholm",
            "9117", 59.3429, 18.0496, "Odenplan", "Stockholm",
            null, null, null, null, null, 1L, 1L, 1L,
        )
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            rule.onNode(hasText("Trip search") and hasClickAction()).assertIsDisplayed().assertIsSelected()
            listOf("Departures", "Deviations", "Buy ticket").forEach { rule.onNodeWithText(it).assertIsDisplayed() }
            // The suggestions are read from the database off the main thread.
            rule.waitUntil(10_000) { rule.onAllNodesWithText("Slussen").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Slussen").assertIsDisplayed()
            rule.onNodeWithText("Odenplan").assertIsDisplayed()
        }
    }
}
