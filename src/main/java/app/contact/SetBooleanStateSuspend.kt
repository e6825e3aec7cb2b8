package app.contact

import Q.Y_2

import i8.D_2

import app.history.cleanup.ConsentRepository

class SetBooleanStateSuspend(
    val source: ConsentRepository,
    val result: Y_2<Boolean>,
) : suspend (D_2) -> Unit {

    override suspend fun invoke(scope: D_2) {
        // If the read fails, result is left unchanged and keeps its previous value.
        source.readConsentSetting().onSuccess { result.value = it }
    }
}
