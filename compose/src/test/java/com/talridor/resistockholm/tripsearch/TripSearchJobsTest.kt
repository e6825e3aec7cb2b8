/*
 * Robolectric UI tests launch MainActivity against BackendStub with a Slussen to Odenplan trip
 * already stored, and drive the planner's time sheet, filter sheet, result list and travel plan.
 * setUp runs before each launch: it starts the backend, takes the Database from Koin, and stores
 * the consent answer and the trip, so the planner lists Slussen and no dialog covers it. Shared
 * helpers wait for text, open the results by tapping the stored trip, open a time picker, and find
 * journey rows by their " – " separator. Some tests watch outgoing journey requests to count
 * searches or read the time sent; others read the setting and endpoint tables to check what the
 * app stored.
 */
package com.talridor.resistockholm.tripsearch

import com.talridor.resistockholm.answerConsent
import com.talridor.resistockholm.storeSlussenToOdenplan
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.compose.ui.test.hasAnySibling
import android.provider.CalendarContract
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.database.Database
import backendstub.BackendStub
import io.ktor.http.content.TextContent
import dates.appTimeZone
import kotlinx.datetime.Clock
import kotlinx.datetime.toLocalDateTime
import java.util.concurrent.atomic.AtomicInteger
import com.talridor.resistockholm.AppTest
import com.talridor.resistockholm.MainActivity
import com.talridor.resistockholm.watchRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The trip search jobs from MainActivity, against the backend stand-in: the time options sheet,
 * the filter sheet kept in the setting table, earlier and later journeys, the travel plan's
 * calendar, e-mail and buy-ticket actions, the top bar's refresh, and the history a search keeps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TripSearchJobsTest : AppTest() {

    /**
     * Set in setUp from the Koin graph; the tests read the setting and endpoint tables through it.
     */
    private lateinit var database: Database

    @Before
    fun setUp() {
        BackendStub.start()
        // The type comes from the lateinit field; this runs after BackendStub.start and before any
        // activity is launched.
        database = GlobalContext.get().get()
        // The diagnostic data question has been answered before, so no dialog covers the screens.
        answerConsent()
        storeSlussenToOdenplan()
    }

    /**
     * A substring match, so the text may sit inside a longer label such as "Arrive by …"; the wait
     * gives up after 20 seconds.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Call this only from the planner, where Slussen is the stored trip's row; onNodeWithText
     * fails if more than one node shows that text.
     */
    private fun openResults() {
        waitForText("Slussen")
        rule.onNodeWithText("Slussen").performClick()
        waitForText("Later journeys")
    }

    /** Opens the time options, chooses [option] and opens its time picker. */
    private fun openTimePicker(option: String) {
        // "Depart now" is the time button's label before any time is chosen; the sheet that opens
        // is titled When.
        waitForText("Depart now")
        rule.onNodeWithText("Depart now").performClick()
        waitForText("When")
        rule.onNodeWithText(option).performClick()
        // The first clickable node whose text holds a colon, such as "10:45", is taken as the time
        // field; OK appears once the picker is open.
        rule.onAllNodes(hasText(":", substring = true) and hasClickAction()).onFirst().performClick()
        waitForText("OK")
    }

    /**
     * Rows show a time range, such as "10:02 – 10:31"; requiring a click action leaves out other
     * text that uses the same dash.
     */
    private fun journeyRows() = rule.onAllNodes(hasText(" – ", substring = true) and hasClickAction())

    @Test
    fun timeOptionsSheetSetsArriveBefore() {
        ActivityScenario.launch(MainActivity::class.java).use {
            // The time button opens the time picker; OK takes its time.
            openTimePicker("Arrive by")
            // Accepts the picker's preset time unchanged; Search must then close the sheet, which
            // the missing When title shows.
            rule.onNodeWithText("OK").performClick()
            rule.onNodeWithText("Search").performClick()
            rule.waitForIdle()
            assertTrue(rule.onAllNodesWithText("When").fetchSemanticsNodes().isEmpty())
            rule.onNodeWithText("Arrive by", substring = true).assertExists()
            // The results are searched for that arrival time.
            openResults()
            // The results screen still shows the arrival mode chosen on the planner.
            rule.onNodeWithText("Arrive by", substring = true).assertExists()
            assertTrue(journeyRows().fetchSemanticsNodes().isNotEmpty())
        }
    }

    @Test
    fun departNowAfterAChosenTimeSearchesFromNow() {
        val times = mutableListOf<Long>()
        // Collects the "at" number from each journey request's JSON body, which is cast to
        // TextContent; a body without "at" adds nothing.
        watchRequests("/v2/journeys") { request ->
            Regex("\"at\":(\\d+)").find((request.body as TextContent).text)?.let { times += it.groupValues[1].toLong() }
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            // Depart at twelve hours from now (the other half of the day), then depart now after all.
            openTimePicker("Depart at")
            // The picker is switched to the half of the day that now is not in, in the app's time
            // zone: at 09:15 it picks PM, so the time becomes 21:15, twelve hours off.
            val otherHalf = if (Clock.System.now().toLocalDateTime(appTimeZone).hour < 12) "PM" else "AM"
            rule.onNode(hasText(otherHalf) and hasClickAction()).performClick()
            rule.onNodeWithText("OK").performClick()
            // More than one node may read "Depart now" here; the last one is tapped.
            rule.onAllNodesWithText("Depart now").onLast().performClick()
            rule.onNodeWithText("Search").performClick()
            openResults()
            // "at" and the clock are compared in seconds, so the last search must lie within two
            // minutes of now, which a time twelve hours off fails; the failure message lists every
            // time seen.
            assertTrue(times.toString(), Math.abs(times.last() - System.currentTimeMillis() / 1000) < 120)
        }
    }

    @Test
    fun filterSheetIsKeptAndReadOnNextStart() {
        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("Filters")
            rule.onNodeWithText("Filters").performClick()
            waitForText("Apply")
            // Travel modes in order: metro, train, tram, bus, ferry; then minimise walking.
            rule.onAllNodes(isToggleable())[3].performScrollTo().performClick()
            // Index 5, after ferry at 4, is minimise walking, which the tap turns on.
            rule.onAllNodes(isToggleable())[5].performScrollTo().performClick()
            // Excluded lines are typed, separated by commas.
            rule.onNode(hasSetTextAction()).performScrollTo().performTextInput("4, 76")
            rule.onNodeWithText("Apply").performScrollTo().performClick()
            // Apply stores the filters after the tap returns, so this polls the excluded modes key
            // until it reads exactly BUS before the other keys are checked.
            rule.waitUntil(10_000) {
                database.settingQueries.one("setting_key_search_filter_exclude_travel_modes_csv").executeAsOneOrNull()?.value == "BUS"
            }
            assertEquals("true", database.settingQueries.one("setting_key_search_filter_min_walk").executeAsOne().value)
            // The typed "4, 76" is stored without the space after the comma.
            assertEquals("4,76", database.settingQueries.one("setting_key_search_filter_exclude_routes_csv").executeAsOne().value)
        }
        // A second launch must read the filters back from the database: metro still on, bus off,
        // minimise walking on, and the lines shown as "4, 76" again.
        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("Filters")
            rule.onNodeWithText("Filters").performClick()
            waitForText("Apply")
            rule.onAllNodes(isToggleable())[0].assertIsOn()
            rule.onAllNodes(isToggleable())[3].assertIsOff()
            rule.onAllNodes(isToggleable())[5].assertIsOn()
            rule.onNodeWithText("4, 76").assertExists()
        }
    }

    @Test
    fun resultsLoadLaterAndEarlierJourneys() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openResults()
            // Later journeys are added to the list, so the row count taken here must grow.
            val first = journeyRows().fetchSemanticsNodes().size
            rule.onNodeWithText("Later journeys").performClick()
            rule.waitUntil(20_000) { journeyRows().fetchSemanticsNodes().size > first }
            // Earlier journeys come first in the list, so the first row changes.
            fun firstRow() = journeyRows().fetchSemanticsNodes().first().config.toString()
            // A row's whole semantics config, turned into text, stands for that row; earlier
            // journeys go on top, so this text must change.
            val top = firstRow()
            rule.onNodeWithText("Earlier journeys").performClick()
            rule.waitUntil(20_000) { firstRow() != top }
        }
    }

    @Test
    fun travelPlanGoesToCalendarMailAndTickets() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openResults()
            // Opens the first journey's travel plan; its Add to calendar button shows that the
            // plan has loaded.
            journeyRows().onFirst().performClick()
            waitForText("Add to calendar")
            rule.onNodeWithText("Add to calendar").performClick()
            rule.waitForIdle()
            val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            // Each read removes the start it returns, so each action below is read once, right
            // after its tap.
            val calendar = app.nextStartedActivity
            assertEquals(Intent.ACTION_EDIT, calendar.action)
            assertEquals(CalendarContract.Events.CONTENT_URI, calendar.data)
            // The event title ends with the destination, and a begin time above zero is set.
            assertTrue(calendar.getStringExtra(CalendarContract.Events.TITLE)!!.endsWith("Odenplan"))
            assertTrue(calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) > 0)

            // The top bar's e-mail action.
            rule.onNodeWithContentDescription("E-mail travel plan").performClick()
            rule.waitForIdle()
            val mail = app.nextStartedActivity
            assertEquals(Intent.ACTION_SENDTO, mail.action)
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Slussen"))

            // Buy ticket opens the SL app's page in the store while the app is missing, and the app once it is there.
            val buyTicket = hasText("Buy ticket") and hasAnySibling(hasText("Add to calendar"))
            // Matching a sibling named Add to calendar singles out the travel plan's Buy ticket
            // button among other nodes with the same text.
            rule.onNode(buyTicket).performClick()
            // While nothing resolves the app's ticket intent, a market: URI is started instead.
            assertEquals("market", app.nextStartedActivity.data!!.scheme)
            val slApp = Intent(Intent.ACTION_VIEW, Uri.parse("example-slapp://tickets")).setPackage("com.example.slapp")
            val tickets = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.slapp"; name = "Tickets" } }
            // Registers an activity that resolves the ticket intent, so the second tap must start
            // an intent aimed at that package.
            shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().packageManager).addResolveInfoForIntent(slApp, tickets)
            rule.onNode(buyTicket).performClick()
            assertEquals("com.example.slapp", app.nextStartedActivity.`package`)
        }
    }

    @Test
    fun topBarRefreshSearchesAgain() {
        // Atomic because the request watcher may run on a thread other than the test's.
        val searches = AtomicInteger()
        watchRequests("/v2/journeys") { searches.incrementAndGet() }
        ActivityScenario.launch(MainActivity::class.java).use {
            openResults()
            // Counted only after the results have loaded, so the first search is not taken for the
            // refresh.
            val before = searches.get()
            rule.onNodeWithContentDescription("Refresh").performClick()
            rule.waitUntil(20_000) { searches.get() > before }
        }
    }

    @Test
    fun searchKeepsItsEndpointsAsHistory() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openResults()
            // single() fails unless the stored trip is the only endpoints row; its
            // search_history_updated must rise above 1, so the search updated that row and added
            // no second one.
            rule.waitUntil(10_000) { database.journeyEndpointsQueries.all().executeAsList().single().search_history_updated > 1L }
        }
    }
}
