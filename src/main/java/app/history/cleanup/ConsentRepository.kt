/*
 * Reads and writes the diagnostic data consent flag under one settings key, returning a Result
 * instead of throwing. Calls start on defaultDispatcher, and the DAO access runs on the DAO's own
 * dispatcher. Errors other than cancellation are logged as warnings to each configured log target
 * and become Result.failure. A successful write also hands the value to the diagnostics callback.
 */
package app.history.cleanup

import android.util.Log
import app.data.local.SettingsDao
import app.logging.LogTargets
import app.logwriter.LogWriter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class ConsentRepository(
    private val settings: SettingsDao,
    private val defaultDispatcher: CoroutineDispatcher,
    private val diagnostics: (Boolean) -> Unit,
) {
    /** True when a diagnostic data consent value has been stored. */
    suspend fun readDiagnosticConsent(): Result<Boolean> =
        readConsentSetting().map { it != null }

    /**
     * Yields null when no row exists for the key. Otherwise the stored string goes through
     * toBoolean, so only a case-insensitive "true" gives true, and "false" or "yes" both give
     * false.
     */
    suspend fun readConsentSetting(): Result<Boolean?> =
        withContext(defaultDispatcher) {
            val lookup =
                try {
                    Result.success(
                        withContext(settings.dispatcher) { settings.read("setting_key_diagnostic_data_consent") },
                    )
                } catch (e: Throwable) {
                    // Rethrown so the calling coroutine still cancels rather than getting a failed
                    // Result.
                    if (e is CancellationException) throw e
                    if (LogTargets.logcat != null) {
                        Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
                    }
                    if (LogTargets.fileLog != null) {
                        LogWriter.write("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
                    }
                    LogTargets.remoteLog?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
                    Result.failure(e)
                }
            lookup.map { setting -> setting?.let { it.value.toBoolean() } }
        }

    suspend fun writeDiagnosticConsent(value: Boolean): Result<Unit> =
        withContext(defaultDispatcher) {
            try {
                settings.write("setting_key_diagnostic_data_consent", value.toString())
                // The callback runs only after the write returns. If the callback throws, the
                // result is a failure even though the value is already stored.
                diagnostics.invoke(value)
                Result.success(Unit)
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                if (LogTargets.logcat != null) {
                    Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                if (LogTargets.fileLog != null) {
                    LogWriter.write("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                LogTargets.remoteLog?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
                Result.failure(e)
            }
        }
}
