/*
 * Stores refresh as the diagnostic consent, then reads the setting back into output; a failed read
 * leaves output unchanged.
 */
package app.contact

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

import app.history.cleanup.ConsentRepository

class RefreshBooleanStateSuspend(
    val source: ConsentRepository,
    val refresh: Boolean,
    val output: MutableState<Boolean?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        source.writeDiagnosticConsent(refresh)
        source.readConsentSetting().onSuccess { output.value = it }
    }
}
