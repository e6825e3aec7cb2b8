/*
 * Runs one of many unrelated zero-argument actions chosen by caseIndex, each casting receiver to
 * the type that branch needs and returning that branch's value, or Unit when the branch exists
 * only for its side effects. Branches cover consent dismissal with logging, view-model state
 * updates, building a serialization descriptor, a scroll-direction check, building log message
 * strings and a scan of class-loader roots that opens each jar by walking its zip directory
 * records. No state is shared between branches: each works only on receiver and on static loggers
 * or helpers. Any caseIndex outside 0 to 23 falls to the else branch, which treats receiver as a
 * ConsentPrompt.
 */
package app.contact

import O.J_2

import O8.N_2

import android.content.Context
import android.util.Log

import androidx.lifecycle.a0_2
import androidx.lifecycle.j0_2
import androidx.lifecycle.n0_2

import app.background.BackgroundLoadTask
import app.background.BackgroundLoader
import app.background.ValueProvider
import app.common.MultiCaseFunction
import app.consent.ConsentPrompt
import app.departures.DeparturesItem
import app.departures.StopDeparturesViewModel
import app.flow.FlowOperatorLambda
import app.history.cleanup.LocationRetryHandler
import app.history.cleanup.LocationService
import app.history.cleanup.LocationUpdateStep
import app.history.cleanup.LocationUpdatesFlow
import app.realtime.RealtimeState
import app.realtime.RealtimeViewModel
import app.source.DefaultValueSource
import app.support.LogDispatcher
import app.support.TextBundle
import app.ui.ScrollDirection

import com.talridor.resistockholm.RisApplication

import i8.P_2
import i8.d0_2
import i8.k0_2

import io.ktor.utils.io.L

import java.io.File
import java.io.IOException
import java.net.URI

import t.K

class MultiCaseLambda(
    val receiver: Any,
    val caseIndex: Int,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Each branch's last expression is its result, and a receiver of the wrong type throws
        // ClassCastException at the cast before any other step of that branch runs.
        return when (caseIndex) {
            0 -> {
                val self = receiver as SettingsConsentPrompt
                // Reports a declined result first and then logs under "SettingsScreen"; the else
                // branch does the same for ConsentPrompt but logs first.
                self.onResult(false)
                // Android Log.d runs only when fallbackLogger is non-null, while appLogger and
                // remoteLogger are each called only if set, so the message reaches zero to three
                // sinks.
                if (LogDispatcher.fallbackLogger != null) Log.d("SettingsScreen", "Diagnostic data consent dismissed")
                LogDispatcher.appLogger?.logDebug("SettingsScreen", "Diagnostic data consent dismissed")
                LogDispatcher.remoteLogger?.logDebug("SettingsScreen", "Diagnostic data consent dismissed")
                Unit
            }
            1 -> {
                val self = receiver as E8.d_2
                // Builds a descriptor named "kotlinx.serialization.Polymorphic" with an empty type
                // array, passing MultiCaseFunction(self, 2) as its last argument, then pairs it
                // with self.a.
                val descriptor = k9.j_2.t(
                    "kotlinx.serialization.Polymorphic",
                    G8.c_2.d,
                    arrayOf<G8.g_2>(),
                    MultiCaseFunction(self, 2),
                )
                G8.b_2(descriptor, self.a)
            }
            2 -> {
                // Only the first element is used; an empty list throws IndexOutOfBoundsException.
                val self = receiver as ArrayList<*>
                (self[0] as d8.k_2).f()
            }
            3 -> {
                val self = receiver as StopDeparturesViewModel
                // Copying the current state keeps every other field and only clears
                // travelModeFilter before the new state is written.
                val state = self.stateFlow.value.copy(travelModeFilter = null)
                self.mutableStateFlow.value = state
                Unit
            }
            4 -> {
                val self = receiver as DeparturesItem
                // Yields null when subItems is empty or every sub-item is skipped.
                self.subItems.firstOrNull { !it.isSkipped }
            }
            5 -> {
                val self = receiver as G8.h
                I8.b0_2.g(self, self.k)
            }
            6 -> {
                val self = receiver as RealtimeViewModel
                // Throws if the current state value is not a RealtimeState; the reload uses that
                // state's target.
                val realtime = self.stateFlow.value as RealtimeState
                self.forceReload(realtime.target)
                Unit
            }
            7 -> {
                val self = receiver as Array<Any?>
                kotlin.jvm.internal.l_2.g(self)
            }
            8 -> {
                val self = receiver as z.s_2
                val layoutInfo = self.h()
                // This return leaves invoke itself, so an empty visible-item list yields null
                // rather than a direction.
                val firstVisible = layoutInfo.k.firstOrNull() ?: return null
                val lastVisible = layoutInfo.k.lastOrNull() ?: return null
                val isAtTop =
                    firstVisible.a == 0 && self.h_2.c() && !self.b() && !self.h_2.e.value
                val viewportEnd = self.h().m + self.h().l
                val isAtEnd = lastVisible.a == self.h().n - 1
                // DOWN is tested before UP, so when both hold DOWN wins. Example: n=10, last
                // visible a=9, o=900, p=80, viewportEnd=1000 gives 980 <= 1000 and DOWN; with
                // p=120 the sum is 1020 and the isAtTop check decides.
                if (isAtEnd && lastVisible.o + lastVisible.p <= viewportEnd) {
                    ScrollDirection.DOWN
                } else if (isAtTop) {
                    ScrollDirection.UP
                } else {
                    null
                }
            }
            9 -> {
                val self = receiver as P8.e_2
                val classLoader = self.b
                // Directory roots on the class path are paired with self.c; URLs with any protocol
                // other than "file" are skipped in this loop.
                val fileRoots = ArrayList<Pair<Any?, Any?>>()
                for (url in classLoader.getResources("").toList()) {
                    if (url.protocol == "file") {
                        fileRoots.add(Pair(self.c, F5.e_2.j(File(url.toURI()))))
                    }
                }
                val jarRoots = ArrayList<Pair<Any?, Any?>>()
                // Jars are found through their manifest resources; URLs failing the "jar:file:"
                // check or with B0 returning -1 are skipped.
                for (url in classLoader.getResources("META-INF/MANIFEST.MF").toList()) {
                    val description = url.toString()
                    if (!f8.s_2.n0(description, "jar:file:", false)) continue
                    val separatorIndex = f8.l_2.B0(6, description, "!")
                    if (separatorIndex == -1) continue
                    // Cutting from index 4 drops the "jar:" part of the checked prefix, so
                    // "jar:file:/x/a.jar!/META-INF/MANIFEST.MF" becomes "file:/x/a.jar" when
                    // separatorIndex points at the "!".
                    val zipPath = F5.e_2.j(File(URI.create(description.substring(4, separatorIndex))))
                    val fileHandle = self.c.l(zipPath)
                    val zipFileSystem = try {
                        // The scan starts 22 bytes before the end of the file, so a file shorter
                        // than 22 bytes is rejected before anything is read.
                        var scanOffset = fileHandle.h() - 22
                        if (scanOffset < 0L) {
                            throw IOException("not a zip: size=" + fileHandle.h())
                        }
                        // The scan goes back at most 65536 bytes, clamped at 0: a 100-byte file
                        // scans from 78 down to 0, a 1000000-byte file from 999978 down to 934442.
                        val stopOffset = Math.max(scanOffset - 65536L, 0L)
                        lateinit var record: P8.d_2
                        var commentByteCount = 0
                        // Scan backwards for the end of central directory record.
                        while (true) {
                            val source = O8.b_2.c(fileHandle.l(scanOffset))
                            try {
                                // Each offset opens a fresh source, closed in finally whether or
                                // not the signature matches.
                                if (source.r() == 101010256) {
                                    // The 0xffff masks read these 16-bit fields as unsigned
                                    // values.
                                    val diskNumber = source.I().toInt() and 0xffff
                                    val diskWithCentralDirectory = source.I().toInt() and 0xffff
                                    val entryCount = (source.I().toInt() and 0xffff).toLong()
                                    val totalEntryCount = (source.I().toInt() and 0xffff).toLong()
                                    // Differing entry counts or any nonzero disk number marks a
                                    // multi-disk archive, which is rejected.
                                    if (entryCount != totalEntryCount || diskNumber != 0 || diskWithCentralDirectory != 0) {
                                        throw IOException("unsupported zip: spanned")
                                    }
                                    source.j(4L)
                                    // The 0xffffffffL mask keeps the 32-bit offset unsigned, so
                                    // values above Int.MAX_VALUE don't turn negative.
                                    val centralDirectoryOffset = source.r().toLong() and 0xffffffffL
                                    commentByteCount = source.I().toInt() and 0xffff
                                    record = P8.d_2(entryCount, centralDirectoryOffset, commentByteCount)
                                    source.K(commentByteCount.toLong())
                                    break
                                }
                            } finally {
                                source.close()
                            }
                            // After the break, scanOffset stays at the record's start, which the
                            // zip64 lookup below depends on.
                            scanOffset--
                            if (scanOffset < stopOffset) {
                                throw IOException("not a zip: end of central directory signature not found")
                            }
                        }
                        // A zip64 locator in front of the record replaces its values.
                        val zip64LocatorOffset = scanOffset - 20
                        // The locator is read only when its offset would be above 0, and its disk
                        // values must be 0 and 1 or the archive is rejected as spanned.
                        if (zip64LocatorOffset > 0L) {
                            O8.b_2.c(fileHandle.l(zip64LocatorOffset)).use { locator ->
                                if (locator.r() == 117853008) {
                                    val diskWithZip64Record = locator.r()
                                    val zip64RecordOffset = locator.u()
                                    if (locator.r() != 1 || diskWithZip64Record != 0) {
                                        throw IOException("unsupported zip: spanned")
                                    }
                                    // The zip64 record must carry its signature; otherwise the
                                    // error shows the expected and actual values formatted by
                                    // P8.b_2.c.
                                    O8.b_2.c(fileHandle.l(zip64RecordOffset)).use { zip64Record ->
                                        val signature = zip64Record.r()
                                        if (signature != 101075792) {
                                            throw IOException(
                                                "bad zip: expected " + P8.b_2.c(101075792) +
                                                    " but was " + P8.b_2.c(signature)
                                            )
                                        }
                                        zip64Record.j(12L)
                                        val diskNumber = zip64Record.r()
                                        val diskWithCentralDirectory = zip64Record.r()
                                        val entryCount = zip64Record.u()
                                        if (entryCount != zip64Record.u() || diskNumber != 0 || diskWithCentralDirectory != 0) {
                                            throw IOException("unsupported zip: spanned")
                                        }
                                        zip64Record.j(8L)
                                        val centralDirectoryOffset = zip64Record.u()
                                        // Replaces the record with the 64-bit count and offset but
                                        // keeps commentByteCount from the first record.
                                        record = P8.d_2(entryCount, centralDirectoryOffset, commentByteCount)
                                    }
                                }
                            }
                        }
                        val entries = ArrayList<P8.f>()
                        // Reads record.a entries in sequence starting at record.b; an entry whose
                        // h is at or beyond record.b aborts the read, and only entries accepted by
                        // P0.q_2.r are kept.
                        O8.b_2.c(fileHandle.l(record.b)).use { centralDirectory ->
                            for (index in 0L until record.a) {
                                val entry = P8.b_2.d(centralDirectory)
                                if (entry.h >= record.b) {
                                    throw IOException("bad zip: local file header offset >= central directory offset")
                                }
                                if (P0.q_2.r(entry.a)) {
                                    entries.add(entry)
                                }
                            }
                        }
                        N_2(zipPath, self.c, P8.b_2.b(entries))
                    } catch (e: Throwable) {
                        // On any failure the handle is closed before rethrowing, and a close
                        // failure is attached as suppressed so the first error is the one
                        // reported.
                        try {
                            fileHandle.close()
                        } catch (closeException: Throwable) {
                            e.addSuppressed(closeException)
                        }
                        throw e
                    }
                    try {
                        fileHandle.close()
                    } catch (ignored: Throwable) {
                        // Close failures after a successful read are ignored.
                    }
                    jarRoots.add(Pair(zipFileSystem, P8.e_2.e))
                }
                // Directory roots come before jar roots; an exception from any jar ends the whole
                // branch, so no partial list is returned.
                fileRoots + jarRoots
            }
            10 -> {
                val self = receiver as S1.k_2
                val entryImpl = self.o
                // Both lifecycle checks run before the provider is built, so an entry that is not
                // yet created or is already destroyed fails with IllegalStateException and no
                // ViewModel is made.
                if (!entryImpl.i) {
                    throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle until it is added to the NavController's back stack (i.e., the Lifecycle of the NavBackStackEntry reaches the CREATED state).")
                }
                if (entryImpl.j.d == androidx.lifecycle.s_2.DESTROYED) {
                    throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle after the NavBackStackEntry is destroyed.")
                }
                val factory = entryImpl.m.value as j0_2
                val provider = a0_2.C(entryImpl.a, factory, 4)
                val modelClass = V1.b_2::class
                val canonicalName = a.a_2.j0(modelClass)
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // The key joins a fixed prefix with the canonical name; local and anonymous
                // classes have no canonical name and are refused just above.
                val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName
                ((provider.a as x2.i_2).y(modelClass, key) as V1.b_2).b
            }
            11 -> {
                val self = receiver as Context
                V4.c_2.z(self)
            }
            12 -> {
                val self = receiver as X3.a_2
                "Span ${self.a.j} finished but duration already set; dropped spanId:${self.a.e} traceid:${self.a.d}"
            }
            13 -> {
                val self = receiver as X3.j_2
                "Trace ${self.b} write ignored: isWritten already true"
            }
            14 -> {
                val self = receiver as DefaultValueSource
                self.read()
            }
            15 -> {
                val self = receiver as k0_2
                self.Y()
                Unit
            }
            16 -> {
                val self = receiver as ValueProvider
                self.provide()
            }
            17 -> {
                val self = receiver as n0_2
                androidx.lifecycle.b0_2.g(self)
            }
            18 -> {
                val self = receiver as BackgroundLoader
                L.v(d0_2.a, P_2.b, BackgroundLoadTask(self.provider, self, null), 2)
            }
            19 -> {
                val self = receiver as d2.e_2
                self.i().a(d2.b_2(self))
                Unit
            }
            20 -> {
                receiver as io.ktor.utils.io.t_2
            }
            21 -> {
                receiver
            }
            22 -> {
                val self = receiver as RisApplication
                val context: Context = self.applicationContext
                // Five strings are read; the third and fourth lookups form the pair, which goes
                // first into TextBundle, ahead of the other three.
                val string = context.getString(2131624000)
                val string1 = context.getString(2131623998)
                val pair = Pair(context.getString(2131624001), context.getString(2131624002))
                val string4 = context.getString(2131623999)
                TextBundle(pair, string, string1, string4)
            }
            23 -> {
                val self = receiver as LocationService
                // Wraps LocationUpdatesFlow with buffer argument -2 and SUSPEND, then applies
                // LocationUpdateStep, K, LocationRetryHandler and FlowOperatorLambda in that order
                // before passing the chain to l8.Q_2.n with a scope from self.scopeContext and
                // l8.Y_2(3000L).
                val updates = l8.c_2(LocationUpdatesFlow(self, null), M7.i_2.a, -2, k8.a_2.SUSPEND)
                val started = J_2(LocationUpdateStep(2, null), updates)
                val handled = l8.m_2(started, K(3, null, 3))
                val retried = J_2(handled, LocationRetryHandler(self, null), 3)
                l8.Q_2.n(
                    l8.p_2(retried, FlowOperatorLambda(3, null, 1)),
                    i8.F_2.c(self.scopeContext),
                    l8.Y_2(3000L),
                    null,
                )
            }
            else -> {
                // Logs under "RisApp" before calling onResult(false), the reverse of case 0's
                // order.
                if (LogDispatcher.fallbackLogger != null) Log.d("RisApp", "Diagnostic data consent dismissed")
                LogDispatcher.appLogger?.logDebug("RisApp", "Diagnostic data consent dismissed")
                LogDispatcher.remoteLogger?.logDebug("RisApp", "Diagnostic data consent dismissed")
                val self = receiver as ConsentPrompt
                self.onResult(false)
                Unit
            }
        }
    }
}
