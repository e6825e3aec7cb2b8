package com.talridor.resistockholm

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import backendstub.BackendStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The launcher activity opens on the trip search tab, with the four tabs in its bottom bar, and the
 * trip search shows the favourite trip stored in the database that Koin holds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest : AppTest() {

    @Test
    fun opensTripSearchWithItsTabs() {
        BackendStub.start()
        // RisApplication has started Koin; its database gets a favourite trip before the activity opens.
        storeSlussenToOdenplan()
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
