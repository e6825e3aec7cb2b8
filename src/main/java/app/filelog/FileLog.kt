package app.filelog

import app.logwriter.LogWriter

/** Writes a line to the crash reporter's log, like [LogWriter]. */
object FileLog {
    fun write(level: String, tag: String?, message: String?, throwable: Throwable? = null) =
        LogWriter.write(level, tag, message, throwable)
}
