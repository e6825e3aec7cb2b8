/*
 * Writes "[level] [tag] message" lines to Firebase Crashlytics and records throwables through it,
 * while kind switches the clock used by now and the stack-trace shortening done by e. logError and
 * log share logException for the throwable case, so the line is logged before the exception is
 * recorded. The companion re-exposes Logger's outputs under several names and looks up a RouteInfo
 * by id.
 */
package app.firebase

import android.os.SystemClock
import android.util.Log
import app.journey3.RouteInfo
import app.logging.LogOutputs
import app.logging.LogSink
import app.logging.Logger
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Logs to Crashlytics and provides several small shared implementations;
 * [kind] selects the behaviour of the methods that differ between them.
 */
class AppLogger(val kind: Int) : LogSink {

    override fun logDebug(tag: String?, message: String?) {
        // A null tag or message prints as "null" in the template, so logDebug(null, "x") logs
        // "[Debug] [null] x".
        val logMessage = "[Debug] [$tag] $message"
        FirebaseCrashlytics.getInstance().log(logMessage)
    }

    override fun logError(tag: String?, message: String?, throwable: Throwable?) {
        // With a throwable the line is logged and the exception recorded; otherwise the call goes
        // to log with level "Error" and no throwable.
        if (throwable != null) logException("Error", tag, message, throwable) else log("Error", tag, message)
    }

    private fun logException(level: String, tag: String?, message: String?, throwable: Throwable) {
        val logMessage = "[$level] [$tag] $message"
        FirebaseCrashlytics.getInstance().log(logMessage)
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    /**
     * kind 11 returns milliseconds since boot, any other kind wall-clock milliseconds since the
     * epoch, so values taken under different kinds are not comparable.
     */
    fun now(): Long = when (kind) {
        11 -> SystemClock.elapsedRealtime()
        else -> System.currentTimeMillis()
    }

    fun a(first: Int, second: Int, third: Int, flag: Boolean) {}

    fun b() {}

    fun c(): String? = null

    fun d(
        level: Int,
        message: String?,
        throwable: Throwable?,
        attributes: LinkedHashMap<String, Any?>?,
        tags: HashSet<String>?,
    ) {}

    fun e(elements: Array<StackTraceElement?>): Array<StackTraceElement?> = when (kind) {
        27 -> {
            // Keeps the first and the last 512 frames of very deep traces.
            if (elements.size > 1024) {
                // A trace of 3000 frames keeps indices 0..511 and 2488..2999; a trace of 1024
                // frames or fewer comes back as the same array.
                val trimmed = arrayOfNulls<StackTraceElement>(1024)
                System.arraycopy(elements, 0, trimmed, 0, 512)
                System.arraycopy(elements, elements.size - 512, trimmed, 512, 512)
                trimmed
            } else {
                elements
            }
        }
        else -> {
            // Collapses repeated frame sequences, limiting how often one is kept in a row.
            val lastIndexOf = HashMap<StackTraceElement?, Int>()
            val kept = arrayOfNulls<StackTraceElement>(elements.size)
            var repeats = 1
            var size = 0
            var index = 0
            while (index < elements.size) {
                val element = elements[index]
                val previousIndex = lastIndexOf[element]
                var lastHandled = index
                var repeated = false
                if (previousIndex != null) {
                    // A frame seen before proposes a cycle as long as the gap back to its last
                    // occurrence; it counts as repeated only if the next length frames equal that
                    // span and still fit in the array.
                    val length = index - previousIndex
                    if (index + length <= elements.size) {
                        var offset = 0
                        while (offset < length && elements[previousIndex + offset] == elements[index + offset]) {
                            offset++
                        }
                        if (offset >= length) {
                            // repeats reaches 10 after nine copies, so a cycle appears at most ten
                            // times in a row: one frame X repeated 15 times becomes 10 frames.
                            // Cycles past the cap are still skipped by index.
                            if (repeats < 10) {
                                System.arraycopy(elements, index, kept, size, length)
                                size += length
                                repeats++
                            }
                            lastHandled = index + length - 1
                            repeated = true
                        }
                    }
                }
                if (!repeated) {
                    kept[size] = elements[index]
                    size++
                    repeats = 1
                }
                lastIndexOf[element] = index
                index = lastHandled + 1
            }
            val trimmed = arrayOfNulls<StackTraceElement>(size)
            System.arraycopy(kept, 0, trimmed, 0, size)
            // When nothing was dropped, the original array is returned, not the copy.
            if (size < elements.size) trimmed else elements
        }
    }

    fun f(timestamp: Long, name: String?) {}

    fun g(first: Int, second: Int, third: Int, fourth: Int) {}

    fun r(message: String) {
        // console only gates the direct logcat write; the line also goes to crashlyticsLogger and
        // sink whenever each is set.
        if (LogOutputs.console != null) {
            Log.d("HttpLogger", message)
        }
        LogOutputs.crashlyticsLogger?.logDebug("HttpLogger", message)
        LogOutputs.sink?.debug("HttpLogger", message)
    }

    /** Crashlytics' log gets the line; a warning or error with a throwable also records it. */
    override fun log(level: String, tag: String?, message: String?, throwable: Throwable?) {
        // Any level other than "Debug" that has a throwable records it; with "Debug" only the line
        // is logged and the throwable is not recorded.
        if (throwable != null && level != "Debug") logException(level, tag, message, throwable)
        else FirebaseCrashlytics.getInstance().log("[$level] [$tag] $message")
    }

    /**
     * Each name is a getter, so it reads Logger's current value on every access, and several names
     * return the same property.
     */
    companion object {
        // The app's log outputs under the names the callers use (see app.logging.Logger).
        val logcat: LogSink? get() = Logger.logcat
        val fallbackLogger: LogSink? get() = Logger.logcat
        val androidLogger: LogSink? get() = Logger.logcat
        val crashLogger: LogSink? get() = Logger.reporter
        val fileLogger: LogSink? get() = Logger.reporter
        val analyticsTracker: LogSink? get() = Logger.recorder
        val remoteLogger: LogSink? get() = Logger.recorder

        /** Writes a line to the crash reporter's log. */
        fun log(level: String, tag: String?, message: String?, throwable: Throwable? = null) {
            Logger.reporter?.log(level, tag, message, throwable)
        }

        /**
         * Linear search over RouteInfo.entries; returns the first entry in declaration order with
         * a matching id, or null.
         */
        @JvmStatic
        fun findRouteInfo(id: String): RouteInfo? = RouteInfo.entries.firstOrNull { it.id == id }
    }
}
