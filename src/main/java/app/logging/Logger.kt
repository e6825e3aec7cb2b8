package app.logging

import android.util.Log

/**
 * One output of the app's log: each level writes a line tagged with [tag]; a throwable goes along.
 * The many names are the ones the callers use for the same three levels.
 */
interface LogSink {
    fun log(level: String, tag: String?, message: String?, throwable: Throwable? = null)

    fun log(tag: String?, message: String?) = log("Debug", tag, message)

    fun debug(tag: String?, message: String?) = log("Debug", tag, message)

    fun warn(tag: String?, message: String?, throwable: Throwable? = null) = log("Warn", tag, message, throwable)

    fun error(tag: String?, message: String?, throwable: Throwable? = null) = log("Error", tag, message, throwable)

    fun logDebug(tag: String?, message: String?) = debug(tag, message)

    fun logWarn(tag: String?, message: String?, throwable: Throwable? = null) = warn(tag, message, throwable)

    fun logWarning(tag: String?, message: String?, throwable: Throwable? = null) = warn(tag, message, throwable)

    fun logError(tag: String?, message: String?, throwable: Throwable? = null) = error(tag, message, throwable)

    fun reportError(tag: String?, message: String?, throwable: Throwable? = null) = error(tag, message, throwable)
}

/** Writes to Android's log (logcat). */
object AndroidLogSink : LogSink {
    override fun log(level: String, tag: String?, message: String?, throwable: Throwable?) {
        when (level) {
            "Error" -> Log.e(tag, message, throwable)
            "Warn" -> Log.w(tag, message, throwable)
            else -> Log.d(tag, message, throwable)
        }
    }
}

/**
 * The app's log outputs. [logcat] is set while lines go to Android's log (callers write them
 * with Log.d/w/e themselves); [reporter] is the crash reporter (Crashlytics, see AppLogger) and
 * [recorder] a further sink. Each is optional: a null output is skipped.
 */
object Logger {
    var logcat: LogSink? = AndroidLogSink
    var reporter: LogSink? = null
    var recorder: LogSink? = null

    val console: LogSink? get() = logcat
    val remoteLog: LogSink? get() = recorder
    val errorReporter: LogSink? get() = reporter
}

/** The same outputs under the names some callers use. */
object LogTargets {
    val logcat: LogSink? get() = Logger.logcat
    val fileLog: LogSink? get() = Logger.reporter
    val remoteLog: LogSink? get() = Logger.recorder
}

object AppLog {
    val logcat: LogSink? get() = Logger.logcat
    val androidLog: LogSink? get() = Logger.logcat
    val fallbackLogger: LogSink? get() = Logger.logcat
    val fileLog: LogSink? get() = Logger.reporter
    val crashLogger: LogSink? get() = Logger.reporter
    val remoteLogger: LogSink? get() = Logger.recorder
    val analyticsTracker: LogSink? get() = Logger.recorder
}

object LogSinks {
    val logcat: LogSink? get() = Logger.logcat
    val crashLog: LogSink? get() = Logger.reporter
    val eventLog: LogSink? get() = Logger.recorder
}

object LogOutputs {
    val console: LogSink? get() = Logger.logcat
    val crashlyticsLogger: LogSink? get() = Logger.reporter
    val sink: LogSink? get() = Logger.recorder
}
