/*
 * Robolectric UI tests drive MainActivity into the settings and the first-start consent dialog,
 * checking both the intents the screen starts and what lands in the setting table; the last test
 * checks ConsentRepository's rules with no activity launched. The tests read the stored consent
 * straight from the database through storedConsent, and take started intents one at a time through
 * nextIntent, so each tap that starts an activity is followed by exactly one read, in the same
 * order. Only consentDialogOnFirstStartIsKept starts with nothing stored, so the dialog appears;
 * callMailAndConsentSwitch calls answerConsent before launching, so no dialog covers the settings.
 */
package com.talridor.resistockholm.tabs

import com.talridor.resistockholm.answerConsent
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.database.Database
import app.history.cleanup.ConsentRepository
import com.talridor.resistockholm.AppTest
import com.talridor.resistockholm.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The settings (opened from the top bar's settings icon): call, mail and link rows start their
 * intents, the diagnostic data consent switch is kept in the database, and the consent dialog shows
 * on the first start; and the consent rules of ConsentRepository.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsTest : AppTest() {

    /**
     * Gives the raw text stored under the consent key, or null while no row exists, so waits can
     * poll until a write made after a tap reaches the database.
     */
    private fun storedConsent(): String? =
        GlobalContext.get().get<Database>().settingQueries.one("setting_key_diagnostic_data_consent").executeAsOneOrNull()?.value

    /**
     * Robolectric's nextStartedActivity removes the start it returns, so two reads after one tap
     * would not see the same intent twice.
     */
    private fun nextIntent(): Intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

    @Test
    fun consentDialogOnFirstStartIsKept() {
        ActivityScenario.launch(MainActivity::class.java).use {
            // No answerConsent here, so the dialog must show; waiting for its Allow button keeps
            // the click from running before the dialog is composed.
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Allow")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Share diagnostic data").assertExists()
            rule.onNode(hasText("Allow") and hasClickAction()).performClick()
            // The choice is written after the click returns, so this polls for any row first and
            // only then checks that the text is exactly "true".
            rule.waitUntil(5_000) { storedConsent() != null }
            assertEquals("true", storedConsent())
            // Once the choice is stored, the dialog must also leave the screen.
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Allow")).fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    fun callMailAndConsentSwitch() {
        // A choice is stored, so no dialog comes on this start.
        answerConsent()
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            // The settings are reached through the top bar icon, found by its content description,
            // not by any text.
            rule.onNode(hasContentDescription("Settings") and hasClickAction()).performClick()
            rule.waitForIdle()
            rule.onNode(hasText("Call the security centre") and hasClickAction()).performClick()
            val dial = nextIntent()
            assertEquals(Intent.ACTION_DIAL, dial.action)
            assertEquals("tel:+46 8 000 00 00", dial.data.toString())
            rule.onNode(hasText("Send feedback") and hasClickAction()).performClick()
            val mail = nextIntent()
            assertEquals(Intent.ACTION_SENDTO, mail.action)
            // The subject is carried twice: percent-encoded in the mailto URI (spaces as %20) and
            // as EXTRA_SUBJECT.
            assertEquals("mailto:feedback@app.service.example?subject=Feedback%20on%20the%20app", mail.data.toString())
            assertEquals("Feedback on the app", mail.getStringExtra(Intent.EXTRA_SUBJECT))
            // The consent switch stores the choice, and the stored choice is shown.
            rule.onNode(hasScrollAction()).performScrollToNode(hasText("Share diagnostic data"))
            // onNode fails when more than one node matches, so this relies on the consent switch
            // being the only toggleable node on the settings screen.
            rule.onNode(isToggleable()).performClick()
            // The first tap must store "true"; the switch is then expected to show the value read
            // back from the database, not only its own tapped state.
            rule.waitUntil(5_000) { storedConsent() == "true" }
            // The switch shows the choice read back.
            rule.waitUntil(5_000) { rule.onAllNodes(isToggleable() and isOn()).fetchSemanticsNodes().isNotEmpty() }
            // The second tap must store "false", so both directions of the switch are written.
            rule.onNode(isToggleable()).performClick()
            rule.waitUntil(5_000) { storedConsent() == "false" }
            rule.onNode(hasText("Privacy policy") and hasClickAction()).performClick()
            assertEquals("https://app.service.example/privacy", nextIntent().data.toString())
        }
    }

    @Test
    fun consentRules() = runBlocking {
        // The repository comes straight from Koin; with no launch and no answerConsent, the
        // setting table holds no consent row yet.
        val repository = GlobalContext.get().get<ConsentRepository>()
        // Nothing stored: no choice, and the first start asks.
        assertNull(repository.readConsentSetting().getOrThrow())
        // A missing row reads as null from readConsentSetting, while readDiagnosticConsent turns
        // the same case into false.
        assertFalse(repository.readDiagnosticConsent().getOrThrow())
        repository.writeDiagnosticConsent(true)
        assertEquals(true, repository.readConsentSetting().getOrThrow())
        // Only "true" (any case) counts as consent.
        GlobalContext.get().get<Database>().settingQueries.run {
            // The row is replaced by deleting and then inserting, so the key holds the raw text
            // "yes".
            delete("setting_key_diagnostic_data_consent")
            insert("setting_key_diagnostic_data_consent", "yes")
        }
        // A stored value other than "true" reads as false, not null, so such a row counts as an
        // answered choice.
        assertEquals(false, repository.readConsentSetting().getOrThrow())
    }
}
