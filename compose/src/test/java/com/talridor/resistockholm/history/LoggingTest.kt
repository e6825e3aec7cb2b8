package com.talridor.resistockholm.history

import androidx.test.core.app.ApplicationProvider
import app.firebase.AppLogger
import app.logging.Logger
import app.logwriter.LogWriter
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The app's start joins its log to Crashlytics: an error logged through the callers' LogWriter
 * reaches the reporter RisApplication sets (AppLogger), and Crashlytics records it as a non-fatal.
 */
@RunWith(RobolectricTestRunner::class)
class LoggingTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun loggedErrorReachesCrashlytics() {
        assertTrue(Logger.reporter is AppLogger)
        LogWriter.write("Error", "LoggingTest", "Cleanup failed", IllegalStateException("history table locked"))
        // Crashlytics writes the non-fatal event on its own worker threads, under the app's files, once its
        // start-up work is done (slow in a new JVM).
        val files = ApplicationProvider.getApplicationContext<android.app.Application>().filesDir
        val deadline = System.currentTimeMillis() + 30_000
        var found: File? = null
        while (found == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
            found = files.walkTopDown().firstOrNull { it.isFile && it.readText().contains("history table locked") && it.path.contains("crashlytics") }
        }
        assertTrue("no Crashlytics event under $files: ${files.walkTopDown().toList()}", found != null)
    }
}
