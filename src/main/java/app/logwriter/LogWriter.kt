package app.logwriter

import app.logging.Logger

/** Writes a line to the crash reporter's log (see [Logger.reporter]). */
object LogWriter {
    fun write(level: String, tag: String?, message: String?, throwable: Throwable? = null) {
        Logger.reporter?.log(level, tag, message, throwable)
    }
}
