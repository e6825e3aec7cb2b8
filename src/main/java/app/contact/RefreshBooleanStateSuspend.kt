package app.contact

import Q.Y_2

import i8.D_2

import app.history.cleanup.ConsentRepository

class RefreshBooleanStateSuspend(
    val source: ConsentRepository,
    val refresh: Boolean,
    val output: Y_2<Boolean>,
) : suspend (D_2) -> Unit {

    override suspend fun invoke(scope: D_2) {
        // Write first, then read back. output changes only if that read succeeds.
        source.writeDiagnosticConsent(refresh)
        source.readConsentSetting().onSuccess { output.value = it }
    }
}
