/*
 * Reads the consent setting into result only on success; on failure result keeps its previous
 * value, which may be null.
 */
package app.contact

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

import app.history.cleanup.ConsentRepository

class SetBooleanStateSuspend(
    val source: ConsentRepository,
    val result: MutableState<Boolean?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        source.readConsentSetting().onSuccess { result.value = it }
    }
}
