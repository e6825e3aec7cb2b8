package app.history.cleanup

import android.util.Log
import app.logging.Logger
import java.util.concurrent.CancellationException

/**
 * Runs [block] and returns its value as a Result; any error but cancellation becomes a failure,
 * logged as a warning to each log output.
 */
internal suspend inline fun <T> runCatchingAsync(crossinline block: suspend () -> T): Result<T> =
    try {
        Result.success(block())
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        if (Logger.logcat != null) {
            Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
        }
        Logger.reporter?.log("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
        Logger.recorder?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
        Result.failure(e)
    }

/** Now, in epoch milliseconds. */
internal fun nowMillis(): Long = System.currentTimeMillis()
