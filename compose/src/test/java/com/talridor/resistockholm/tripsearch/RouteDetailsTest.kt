package com.talridor.resistockholm.tripsearch

import com.talridor.resistockholm.openSlussenDepartures
import com.talridor.resistockholm.answerConsent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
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
 * A departure's "Show route" opens the route details: the stops of its line towards its
 * destination, from the backend stand-in's route/details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RouteDetailsTest : AppTest() {

    @Test
    fun showRouteListsTheLinesStops() {
        BackendStub.start()
        // The diagnostic data question has been answered before, so no dialog covers the screens.
        answerConsent()
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            rule.openSlussenDepartures()
            rule.waitUntil(10_000) { rule.onAllNodes(hasText(" min", substring = true) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            rule.onAllNodes(hasText(" min", substring = true) and hasClickAction())[0].performClick()
            rule.waitForIdle()
            rule.onNode(hasText("Show route") and hasClickAction()).performClick()
            // The line's stops, from the stop it was opened at onwards.
            val names = listOf("T-Centralen", "Odenplan", "Gamla stan", "Slussen", "Medborgarplatsen", "Fridhemsplan",
                "Tekniska högskolan", "Radiohuset", "Solna station", "Stockholms södra", "Sergels torg", "Nybroplan")
            fun stopsShown() = names.count { rule.onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty() }
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Show route")).fetchSemanticsNodes().isEmpty() && stopsShown() >= 2 }
        }
    }
}
