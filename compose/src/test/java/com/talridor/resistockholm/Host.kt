package com.talridor.resistockholm

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.database.Database
import org.koin.core.context.GlobalContext

/** Stores an answer to the diagnostic data question, so its first-start dialog covers no screen. */
fun answerConsent() {
    GlobalContext.get().get<Database>().settingQueries.insert("setting_key_diagnostic_data_consent", "false")
}

/** From the Departures tab, searches for "Sluss" and opens Slussen's departures. */
fun ComposeTestRule.openSlussenDepartures() {
    onNode(hasText("Departures") and hasClickAction()).performClick()
    waitForIdle()
    onNode(hasText("Search for a stop") and hasClickAction()).performClick()
    waitForIdle()
    onNode(hasSetTextAction()).performTextInput("Sluss")
    waitUntil(10_000) { onAllNodes(hasText("Slussen") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
    onAllNodes(hasText("Slussen") and hasClickAction())[0].performClick()
}
