package app.history.cleanup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.launch

/**
 * The app branch of the clean-up observer (ScreenLambda kind 6): while the app's screen is
 * composed, an observer on [owner] starts the history clean-up when the screen is created, in
 * [cleanupScope]'s own scope, and hands the stored diagnostic data consent on again at the same
 * time. The observer is removed again when the effect is disposed.
 */
@Composable
fun HistoryCleanupEffect(owner: LifecycleOwner, cleanupScope: CleanupScope, consentRepository: ConsentRepository) {
    DisposableEffect(owner, cleanupScope, consentRepository) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                // The scope outlives the screen, so a clean-up that has started runs to its end.
                cleanupScope.scope.launch {
                    // A stored choice is written again, which tells the diagnostics; without one
                    // nothing is told until the user answers.
                    consentRepository.readConsentSetting().onSuccess { stored ->
                        if (stored != null) consentRepository.writeDiagnosticConsent(stored)
                    }
                    cleanupScope.cleanupJourneyHistory()
                    cleanupScope.cleanupStopHistory()
                }
            }
        }
        owner.lifecycle.addObserver(observer)
        onDispose { owner.lifecycle.removeObserver(observer) }
    }
}
