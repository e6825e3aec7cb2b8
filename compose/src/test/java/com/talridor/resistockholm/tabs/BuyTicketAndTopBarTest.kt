package com.talridor.resistockholm.tabs

import com.talridor.resistockholm.openSlussenDepartures
import com.talridor.resistockholm.answerConsent
import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.LinkAnnotation
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.database.Database
import app.net.LinkTagRouter
import backendstub.BackendStub
import com.talridor.resistockholm.AppTest
import com.talridor.resistockholm.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The buy ticket tab shows how to pay; the next departure tab leads to a stop's departures, whose
 * top bar bookmarks the stop (kept in the database) and shows it on the map.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BuyTicketAndTopBarTest : AppTest() {

    @Before
    fun setUp() {
        BackendStub.start()
        // A choice is stored, so the first start's consent dialog does not come.
        answerConsent()
    }

    @Test
    fun buyTicketShowsHowToPay() {
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            rule.onNode(hasText("Buy ticket") and hasClickAction()).performClick()
            rule.waitForIdle()
            rule.onNodeWithText("Paying for your journey").assertExists()
            listOf("Credit card", "Green card", "SL app").forEach { rule.onNodeWithText(it).assertExists() }
            rule.onNodeWithText("Buy tickets in the SL app read more.").assertExists()
        }
        // The read-more links are told apart by their tags.
        val opened = mutableListOf<String>()
        val router = LinkTagRouter({ opened += "credit" }, { opened += "green" }, { opened += "app" })
        listOf("TAG_GREEN_CARD_INFO", "TAG_SL_APP", "OTHER").forEach { router.route(LinkAnnotation.Clickable(it, null, null)) }
        assertEquals(listOf("green", "app"), opened)
    }

    @Test
    fun nextDepartureStopIsBookmarkedAndShownOnMap() {
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            rule.openSlussenDepartures()
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Metro northbound")).fetchSemanticsNodes().isNotEmpty() }
            // The top bar: the stop, never stored, is not bookmarked yet.
            rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Add to favourites")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasContentDescription("Add to favourites") and hasClickAction()).performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Remove from favourites")).fetchSemanticsNodes().isNotEmpty() }
            val favorites = GlobalContext.get().get<Database>().journeyEndpointQueries.favorites().executeAsList()
            assertEquals(listOf("Slussen"), favorites.map { it.name })
            // The next tap, once the top bar takes taps again, removes it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            rule.onNode(hasContentDescription("Remove from favourites") and hasClickAction()).performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Add to favourites")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasContentDescription("Show on map") and hasClickAction()).performClick()
            val intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("geo", intent.data!!.scheme)
        }
    }
}
