package com.talridor.resistockholm

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.database.Database
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.client.request.HttpRequestBuilder
import org.junit.After
import org.junit.Rule
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import java.util.TimeZone

/**
 * A test that drives the app from MainActivity: its compose rule, and Koin stopped after each test,
 * as each test's application starts it anew.
 */
abstract class AppTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @After
    fun stopApp() {
        stopKoin()
    }
}

/**
 * Sets the default time zone to one where it is now about eleven in the morning, so the stand-in's
 * timetables run at any hour of the test run; gives back the zone to set again after the test.
 */
fun lateMorning(): TimeZone {
    val zone = TimeZone.getDefault()
    val utcHour = (System.currentTimeMillis() / 3_600_000L % 24).toInt()
    val offset = (11 - utcHour + 24) % 24
    TimeZone.setDefault(TimeZone.getTimeZone(if (offset > 12) "GMT-${24 - offset}" else "GMT+$offset"))
    return zone
}

/** Hands each request of the app's HTTP client whose path ends with [path] to [seen], then sends it. */
fun watchRequests(path: String, seen: (HttpRequestBuilder) -> Unit) {
    GlobalContext.get().get<HttpClient>().plugin(HttpSend).intercept { request ->
        if (request.url.build().encodedPath.endsWith(path)) seen(request)
        execute(request)
    }
}

/** Stores an answer to the diagnostic data question, so its first-start dialog covers no screen. */
fun answerConsent() {
    GlobalContext.get().get<Database>().settingQueries.insert("setting_key_diagnostic_data_consent", "false")
}

/** Stores the trip from Slussen to Odenplan, searched before and kept as a favourite. */
fun storeSlussenToOdenplan() {
    GlobalContext.get().get<Database>().journeyEndpointsQueries.insert(
        null, "9192", 59.3195, 18.0722, "Slussen", "Stockholm",
        "9117", 59.3429, 18.0496, "Odenplan", "Stockholm",
        null, null, null, null, null, 1L, 1L, 1L,
    )
}

/** From the Departures tab, searches for "Sluss" and opens Slussen's departures. */
fun ComposeTestRule.openSlussenDepartures() {
    onNode(hasText("Departures") and hasClickAction()).performClick()
    waitForIdle()
    onNode(hasText("Search for a stop") and hasClickAction()).performClick()
    waitForIdle()
    pickStop("Sluss", "Slussen")
}

/** Types [query] into the stop search shown and picks the first stop named [name] it finds. */
fun ComposeTestRule.pickStop(query: String, name: String) {
    onNode(hasSetTextAction()).performTextInput(query)
    waitUntil(10_000) { onAllNodes(hasText(name) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
    onAllNodes(hasText(name) and hasClickAction())[0].performClick()
}
