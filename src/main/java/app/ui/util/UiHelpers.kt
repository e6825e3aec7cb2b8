/*
 * Gathers an abstract base class of view-state setters and intent hooks, plus a companion of
 * static helpers. The helpers cover integer-code converters that throw on unknown input, header
 * and body utilities, task completion, a class loader cached from a shared named thread,
 * credential mapping, a Uri-set reader, slot writers, a StopDto mapper and text decoding. Most of
 * the companion is UI code driven by a composer p_2: each function folds per-parameter flags into
 * a dirty mask, then either calls composer.N() or builds its layout. Afterwards it gives the d
 * field of a non-null composer.r() a lambda built from its incoming arguments. These functions
 * call one another: PaymentInfoSection uses SectionTitle and ParagraphText, DialogHost uses
 * TrackVisibleEntries, AlertMessage uses AlertIcon, and modeIconWithFallback defers to
 * modeIconWithFallbackInner.
 */
package app.ui.util

import H1.X_2
import L0.D_2
import N.A3_2
import N.M2_2
import N.P2_2
import N.Q_2
import N.S3_2
import N.T3_2
import N.d0_2
import N.e3_2
import N.f0_2
import N.j2_2
import N.x1_2
import Q.Y_2
import Q.p_2
import Q8.H_2
import Q8.x_2
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import androidx.compose.foundation.layout.LayoutWeightElement
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.F_2
import com.google.android.gms.internal.firebase_auth_api.zzahq
import com.google.android.gms.internal.firebase_auth_api.zzair
import com.google.android.gms.tasks.TaskCompletionSource
import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.domain.model.Stop
import com.talridor.resistockholm.network.api.dto.generated.StopDto
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions
import com.talridor.resistockholm.ui.navigation.NavRoute
import com.talridor.resistockholm.ui.navigation.NavigationBottomBar
import com.talridor.resistockholm.ui.navigation.NavigationContent
import com.talridor.resistockholm.ui.navigation.NavigationState
import com.talridor.resistockholm.ui.navigation.NavigationViewModel
import io.ktor.utils.io.L
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.nio.charset.CharsetDecoder
import java.util.Locale
import app.journey3.E_2
import app.util.u0_2

/**
 * Subclasses supply the selected, enabled, visible and activated setters, input-filter handling
 * and the two intent hooks; createOrientationHelper returns instances of this type built by
 * Z1.a_2.
 */
abstract class UiHelpers {
    constructor(layout: x_2) {
        Rect()
    }

    constructor(operation: X_2)

    constructor()

    abstract fun setSelectedState(state: Boolean)

    abstract fun applyInputFilters(filters: Array<InputFilter?>?): Array<InputFilter?>?

    abstract fun setEnabledState(state: Boolean)

    abstract fun setVisibleState(visible: Boolean)

    abstract fun setActivatedState(state: Boolean)

    abstract fun getIntent(extra: Intent?, resId: Int): Any?

    abstract fun createIntent(context: Context, input: Any?): Intent

    open fun checkAvailable(): Boolean {
        throw NullPointerException()
    }

    /**
     * Subclasses that do not override this report no presenter by returning null.
     */
    open fun createPresenter(view: Context, model: Any?): A0.n_2? = null

    companion object {
        /**
         * Shifts a stored code up by one: 0 gives 1 and 1 gives 2; any other value, such as 2 or
         * -1, throws IllegalArgumentException naming BackoffPolicy, so callers may only pass 0 or
         * 1.
         */
        @JvmStatic
        fun backoffPolicyFromInt(value: Int): Int = when (value) {
            0 -> 1
            1 -> 2
            else -> throw IllegalArgumentException("Could not convert $value to BackoffPolicy")
        }

        @JvmStatic
        fun networkTypeFromInt(value: Int): Int = when (value) {
            0 -> 1
            1 -> 2
            2 -> 3
            3 -> 4
            4 -> 5
            5 -> if (Build.VERSION.SDK_INT >= 30) {
                6
            } else {
                throw IllegalArgumentException("Could not convert $value to NetworkType")
            }
            else -> throw IllegalArgumentException("Could not convert $value to NetworkType")
        }

        @JvmStatic
        fun outOfQuotaPolicyFromInt(value: Int): Int = when (value) {
            0 -> 1
            1 -> 2
            else -> throw IllegalArgumentException("Could not convert $value to OutOfQuotaPolicy")
        }

        @JvmStatic
        fun stateFromInt(value: Int): Int = when (value) {
            0 -> 1
            1 -> 2
            2 -> 3
            3 -> 4
            4 -> 5
            5 -> 6
            else -> throw IllegalArgumentException("Could not convert $value to State")
        }

        @JvmStatic
        fun addHeader(builder: h7.c_2, name: String, value: Any?) {
            if (value != null) {
                val parameters = builder.a.j
                val stringValue = value.toString()
                val encodedName = l7.b_2.e(name, false)
                val encodedValue = l7.b_2.e(stringValue, true)
                (parameters.a as l7.r_2).b(encodedName, encodedValue)
            }
        }

        @JvmStatic
        suspend fun readBodyBytes(response: U6.c_2): U6.f {
            val channel = response.e().d()
            val packet = L.n(channel)
            val bytes = B8.j_2.f(packet, -1)
            return U6.f(response.a, response.d(), response.e(), bytes)
        }

        @JvmStatic
        fun completeTask(status: Status, result: Any?, taskCompletionSource: TaskCompletionSource<Any?>) {
            if (status.b()) {
                taskCompletionSource.setResult(result)
            } else {
                taskCompletionSource.setException(
                    F_2.l(
                        status
                    )
                )
            }
        }

        // Reuses or starts the shared loader thread and caches its context class loader.
        @JvmStatic
        @Synchronized
        fun getDynamiteClassLoader(): ClassLoader? {
            // Only a non-null loader counts as cached. If the lookup below ends with null, the
            // next call runs it again.
            if (cachedClassLoader == null) {
                var thread = loaderThread
                var loader: ClassLoader? = null
                // Thread discovery runs only when no thread was stored before; a stored thread is
                // reused on every later call even if its loader was null last time.
                if (thread == null) {
                    // The dynamiteLoader group lives under the main looper thread's group. When
                    // that group is null, no thread is found, loaderThread is set to null and the
                    // method returns null.
                    val mainGroup = Looper.getMainLooper().thread.threadGroup
                    if (mainGroup == null) {
                        thread = null
                    } else {
                        // Locking on Void's class object serializes this enumeration with any
                        // other code synchronized on the same monitor, so two callers cannot each
                        // create a group or thread.
                        synchronized(Void::class.java) {
                            try {
                                // The loop scans at most activeGroupCount slots and keeps the
                                // first group whose name equals dynamiteLoader.
                                val activeGroupCount = mainGroup.activeGroupCount()
                                val groups = arrayOfNulls<ThreadGroup>(activeGroupCount)
                                mainGroup.enumerate(groups)
                                var dynamiteGroup: ThreadGroup? = null
                                var idx = 0
                                while (idx < activeGroupCount) {
                                    val value = groups[idx]!!
                                    if (DYNAMITE_THREAD_GROUP_NAME == value.name) {
                                        dynamiteGroup = value
                                        break
                                    }
                                    ++idx
                                }
                                // With no matching group a new one is created under the main
                                // group, so the next enumeration finds it by name.
                                if (dynamiteGroup == null) {
                                    dynamiteGroup = ThreadGroup(mainGroup, DYNAMITE_THREAD_GROUP_NAME)
                                }
                                // Same scan inside the loader group, this time for a live thread
                                // named GmsDynamite.
                                val activeCount = dynamiteGroup.activeCount()
                                val threads = arrayOfNulls<Thread>(activeCount)
                                dynamiteGroup.enumerate(threads)
                                var idx2 = 0
                                while (idx2 < activeCount) {
                                    val value2 = threads[idx2]!!
                                    if (DYNAMITE_THREAD_NAME == value2.name) {
                                        thread = value2
                                        break
                                    }
                                    ++idx2
                                }
                                // A new DynamiteThread is created only when no thread of that name
                                // is alive in the group. Its context class loader is set to null
                                // before start, so the value read below stays null until something
                                // sets it on that thread.
                                if (thread == null) {
                                    val dynamiteThread = DynamiteThread(dynamiteGroup, DYNAMITE_THREAD_NAME)
                                    thread = dynamiteThread
                                    dynamiteThread.contextClassLoader = null
                                    dynamiteThread.start()
                                }
                            } catch (securityException: SecurityException) {
                                Log.w(
                                    DYNAMITE_CONTEXT_CLASSLOADER_TAG,
                                    "Failed to enumerate thread/threadgroup " +
                                            securityException.message
                                )
                            }
                        }
                    }
                    // Stored even when null, which makes the next call enumerate again.
                    loaderThread = thread
                }
                val lockThread = thread
                if (lockThread != null) {
                    // The read happens while holding the thread's own monitor, so it cannot
                    // interleave with another block synchronized on that same thread.
                    synchronized(lockThread) {
                        try {
                            loader = loaderThread!!.contextClassLoader
                        } catch (securityException: SecurityException) {
                            Log.w(
                                "DynamiteLoaderV2CL",
                                "Failed to get thread context classloader " +
                                        securityException.message
                            )
                        }
                    }
                }
                // A null loader is stored as null, which the check at the top treats as not
                // cached.
                cachedClassLoader = loader
            }
            return cachedClassLoader
        }

        @JvmStatic
        fun toHeaders(source: l7.B_2): l7.A_2 {
            val headers: K8.f = l7.r_2(1)
            // Every name in source becomes one entry. A name for which g returns null falls back
            // to J7.v_2.a, cast to Iterable<String>, and the list below is presized from
            // J7.o_2.T0(values, 10).
            for (name in source.names() as Set<String>) {
                val values = (source.g(name) ?: J7.v_2.a) as Iterable<String>
                // Names pass through l7.b_2.d with 15 and each value with 11, so names and values
                // get different treatment.
                val lowerName = l7.b_2.d(name, 0, 0, 15)
                val encodedValues = ArrayList<String>(J7.o_2.T0(values, 10))
                for (item in values) {
                    encodedValues.add(l7.b_2.d(item, 0, 0, 11))
                }
                headers.h(lowerName, encodedValues)
            }
            // Only the map held in headers.a is wrapped in l7.C_2; the builder itself is not
            // returned.
            return l7.C_2(headers.a as Map<*, *>)
        }

        @JvmStatic
        fun logMessage(target: E2.j_2, s: String?) {
            // Forwards s, which may be null, as the second argument of target.C, with null, 0 and
            // null in the other slots.
            target.C(null, s, 0, null)
        }

        @JvmStatic
        fun toCredentials(zzahqList: List<zzahq?>?): ArrayList<f5.q_2> {
            if (zzahqList == null || zzahqList.isEmpty()) {
                return ArrayList()
            }
            val list: ArrayList<f5.q_2> = ArrayList()
            for (zzahq in zzahqList) {
                val mCredential: f5.q_2? = toCredential(zzahq)
                if (mCredential != null) {
                    list.add(mCredential)
                }
            }
            return list
        }

        @JvmStatic
        fun toCredential(zzahq: zzahq?): f5.q_2? {
            if (zzahq != null) {
                // TextUtils.isEmpty is true for both null and a zero-length string, so either case
                // moves on to the zzb() check.
                if (!TextUtils.isEmpty(zzahq.zze())) {
                    val name: String? = zzahq.zzd()
                    val icon: String? = zzahq.zzc()
                    val phones: Long = zzahq.zza()
                    val emails = zzahq.zze()
                    F_2.e(emails)
                    // Argument order differs between the two constructors: f5.v_2 takes the zza()
                    // Long first and zze() last, while f5.y_2 takes zzd() and zzc() first and the
                    // Long third.
                    return f5.v_2(phones, name, icon, emails)
                }
                if (zzahq.zzb() != null) {
                    val name: String? = zzahq.zzd()
                    val icon: String? = zzahq.zzc()
                    val phones: Long = zzahq.zza()
                    val totp: zzair? = zzahq.zzb()
                    F_2.i(totp, "totpInfo cannot be null.")
                    return f5.y_2(name, icon, phones, totp)
                }
            }
            return null
        }

        /**
         * Written by getDynamiteClassLoader only while it holds the companion's monitor; as a
         * public JvmField it can also be read or written from outside without that monitor.
         */
        @JvmField
        var cachedClassLoader: ClassLoader? = null
        private val DYNAMITE_THREAD_NAME: String = "GmsDynamite"
        private val DYNAMITE_THREAD_GROUP_NAME: String = "dynamiteLoader"
        private val DYNAMITE_CONTEXT_CLASSLOADER_TAG: String = "DynamiteLoaderV2CL"
        /**
         * Once non-null, this thread is reused by every later getDynamiteClassLoader call, and its
         * context class loader is the value cached.
         */
        @JvmField
        var loaderThread: Thread? = null

        @JvmStatic
        fun selectItemValue(cachedToCard: Boolean, cond: A.z_2, index: Int): Int {
            if (cachedToCard) {
                return ((cond.l as List<*>)[index] as A.A_2).u
            }
            return ((cond.l as List<*>)[index] as A.A_2).v
        }

        @JvmStatic
        fun getKClassType(typeInfo: y7.a_2): y7.a_2 {
            val kotlinType = typeInfo.b!!
            val argumentType = (kotlinType.b[0] as d8.m_2).b!!
            val classifier = argumentType.a as d8.c_2
            return y7.a_2(classifier, argumentType)
        }

        @JvmStatic
        fun modeIconWithFallback(mode: E_2, condition: p_2, changed: Int): p0.f {
            condition.S(866189467)
            val cachedHideMode2: p0.f
            when (P6.b_2.`$SwitchMap$n6$E_2`[mode.ordinal]) {
                1 -> {
                    condition.S(-815573620)
                    cachedHideMode2 = Q8.n_2.b(v6.b_2.g.value as Q8.e_2, condition, 0)
                    condition.p(false)
                }
                else -> {
                    condition.S(-815571536)
                    cachedHideMode2 = modeIconWithFallbackInner(mode, condition)
                    condition.p(false)
                }
            }
            condition.p(false)
            return cachedHideMode2
        }

        @JvmStatic
        fun attachCancellation(handle: J2.b_2, task: X7.f) {
            val continuation = handle as Q2.j_2
            val callerFrame = continuation.a.j
            if (callerFrame !is Q2.h) {
                val context = callerFrame.context
                continuation.g.n(
                    context,
                    M2_2(task, context)
                )
            }
        }

        @JvmStatic
        fun modeIconWithFallbackInner(mode: E_2, composer: p_2): p0.f {
            composer.S(-1656082515)
            val cachedHideMode2: p0.f
            when (mode.ordinal) {
                0 -> {
                    composer.S(1937573686)
                    cachedHideMode2 = Q8.n_2.b(v6.b_2.b.value as Q8.e_2, composer, 0)
                    composer.p(false)
                }
                1 -> {
                    composer.S(1937578456)
                    cachedHideMode2 = Q8.n_2.b(v6.b_2.c.value as Q8.e_2, composer, 0)
                    composer.p(false)
                }
                2 -> {
                    composer.S(1937580888)
                    cachedHideMode2 = Q8.n_2.b(v6.b_2.d.value as Q8.e_2, composer, 0)
                    composer.p(false)
                }
                3 -> {
                    composer.S(1937583287)
                    cachedHideMode2 = Q8.n_2.b(v6.b_2.e.value as Q8.e_2, composer, 0)
                    composer.p(false)
                }
                4 -> {
                    composer.S(1937585687)
                    cachedHideMode2 = Q8.n_2.b(v6.b_2.e.value as Q8.e_2, composer, 0)
                    composer.p(false)
                }
                5 -> {
                    composer.S(1937576055)
                    cachedHideMode2 = Q8.n_2.b(v6.b_2.a.value as Q8.e_2, composer, 0)
                    composer.p(false)
                }
                6 -> {
                    composer.S(1937588055)
                    cachedHideMode2 = Q8.n_2.b(v6.b_2.f.value as Q8.e_2, composer, 0)
                    composer.p(false)
                }
                7 -> {
                    // p(false) is called before throwing, so this branch still pairs its S call
                    // the way the returning branches do.
                    composer.S(1937590925)
                    composer.p(false)
                    throw UnsupportedOperationException("Mode $mode not supported!")
                }
                else -> throw r.p_2.a(1937572889, composer, false)
            }
            composer.p(false)
            return cachedHideMode2
        }

        @JvmStatic
        fun deserializeUriSet(bytes: ByteArray): LinkedHashSet<o2.c_2> {
            val result: LinkedHashSet<o2.c_2> = LinkedHashSet()
            if (bytes.size != 0) {
                ByteArrayInputStream(bytes).use { byteIn ->
                    try {
                        // ObjectInputStream reads a stream header on construction and throws
                        // StreamCorruptedException, an IOException, if it is absent; only readInt,
                        // readUTF and readBoolean are used after that.
                        ObjectInputStream(byteIn).use { `in` ->
                            val count = `in`.readInt()
                            // A negative count runs no iterations. Fewer pairs than count ends in
                            // EOFException, which the catch below prints, returning the pairs
                            // already added.
                            for (index in 0 until count) {
                                val uri = Uri.parse(`in`.readUTF())
                                val flag = `in`.readBoolean()
                                result.add(o2.c_2(flag, uri))
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            return result
        }

        @JvmStatic
        fun setSlot(x: R.J_2, i: Int, value: Any?) {
            x.e[x.f - x.a[x.b - 1].b + i] = value
        }

        @JvmStatic
        fun toStateCode(state: Int): Int {
            return when (P.c_2.b(state)) {
                0 -> 0
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                5 -> 5
                else -> throw D4.b_2()
            }
        }

        @JvmStatic
        fun toStop(dto: StopDto): Stop {
            return Stop(dto.id, x_2.S(dto.type), dto.name, GcsCoord(dto.lat, dto.lon),
                dto.region, dto.designation, dto.distance)
        }

        @JvmStatic
        fun setSlotPair(x: R.J_2, i: Int, value1: Any?, j: Int, value2: Any?) {
            val delta = x.f - x.a[x.b - 1].b
            x.e[i + delta] = value1
            x.e[delta + j] = value2
        }

        @JvmStatic
        fun createOrientationHelper(layout: x_2, orientation: Int): UiHelpers {
            return if (orientation != 0) {
                if (orientation != 1) {
                    throw IllegalArgumentException("invalid orientation")
                }
                Z1.a_2(layout)
            } else {
                Z1.a_2(layout)
            }
        }

        @JvmStatic
        fun decodeText(decoder: CharsetDecoder, input: B8.i_2, max: Int): String {
            // max and input.d().c only size the builder's initial capacity, for example max 100
            // with c = 40 gives 40; the appended text is not cut to max.
            val capacity = Math.min(max.toLong(), input.d().c).toInt()
            val builder = StringBuilder(capacity)
            val charset = decoder.charset()
            if (charset == f8.a_2.a) {
                builder.append(B8.j_2.g(input))
            } else {
                U4.c_2.P(input)
                val bytes = B8.j_2.f(input, -1)
                C8.a_2.c
                builder.append(String(bytes, decoder.charset()))
            }
            return builder.toString()
        }

        @JvmStatic
        fun PaymentInfoSection(
            modifier: c0.r_2,
            onOpenCreditCardInfoClick: X7.a_2,
            onOpenGreenCardInfoClick: X7.a_2,
            onOpenSlAppClick: X7.a_2,
            composer: p_2,
            changed: Int
        ) {
            composer.U(394094983)
            // Each checked argument contributes its higher flag when the composer call returns
            // true: modifier 4 or 2, the credit-card callback 32 or 16, the green-card callback
            // 256 or 128. onOpenSlAppClick is never checked, so its slot holds only what changed
            // brings.
            val dirty = changed or (if (composer.g(modifier)) 4 else 2) or
                    (if (composer.i(onOpenCreditCardInfoClick)) 32 else 16) or
                    (if (composer.i(onOpenGreenCardInfoClick)) 256 else 128)
            // 0x493 keeps the values 1, 2, 16, 128 and 1024, and the result equals 1170 only when
            // 1 is clear and the other four are set. Example: changed 1024 with all three checks
            // false gives 1024 | 2 | 16 | 128 = 1170, and composer.x() then decides whether
            // composer.N() runs instead of the build.
            if ((dirty and 0x493) == 1170 && composer.x()) {
                composer.N()
            } else {
                // Shifting by 3 moves the credit-card flags 16/32 down to 2/4, which mask 0xe
                // passes to C3.g_2.U. greenCardDirty shifted by another 3 does the same for the
                // green-card flags 128/256, and the third callback gets a fixed 6.
                val shiftedDirty = dirty shr 3
                val greenCardDirty = shiftedDirty and 0x3fe
                composer.S(668067641)
                val creditCardClick = C3.g_2.U(onOpenCreditCardInfoClick, composer, shiftedDirty and 0xe, 1)
                val greenCardClick = C3.g_2.U(onOpenGreenCardInfoClick, composer, (greenCardDirty shr 3) and 0xe, 1)
                val slAppClick = C3.g_2.U(onOpenSlAppClick, composer, 6, 1)
                composer.S(-1746271574)
                val clicksChanged = composer.g(creditCardClick) or composer.g(greenCardClick) or composer.g(slAppClick)
                // The listener is rebuilt only when one of the three wrapped callbacks differs or
                // composer.H() returned the Q.l_2.a sentinel; otherwise the stored I6.b_2 is
                // reused.
                var rememberedListener = composer.H()
                if (clicksChanged || rememberedListener === Q.l_2.a) {
                    rememberedListener = I6.b_2(creditCardClick, greenCardClick, slAppClick)
                    composer.d0(rememberedListener)
                }
                val linkListener = rememberedListener as I6.b_2
                composer.p(false)
                composer.p(false)
                // Body and note styles both take the d0_2 entry q through j0.p_2.b with 0.65F. The
                // link style takes entry a together with a.a_2.m0(16), P0.k_2.p and W0.l_2.c, and
                // the note style adds P0.i_2(1).
                val colorSchemeLocal = f0_2.a
                val bodyStyle = D_2(j0.p_2.b(0.65F, (composer.k(colorSchemeLocal) as d0_2).q), 0L, null, null, null, null,
                    null, 0L, null, null, null, 0L, null, null, 65534)
                val linkStyle = D_2((composer.k(colorSchemeLocal) as d0_2).a, a.a_2.m0(16), P0.k_2.p, null, null, null,
                    null, 0L, null, null, null, 0L, W0.l_2.c, null, 61432)
                val noteStyle = D_2(j0.p_2.b(0.65F, (composer.k(colorSchemeLocal) as d0_2).q), 0L, null, P0.i_2(1), null,
                    null, null, 0L, null, null, null, 0L, null, null, 65526)

                composer.S(768187428)
                val creditCardBuilder = L0.d_2()
                composer.S(768188383)
                // Every value returned by f or e is handed to d in a finally block, so d still
                // runs if resolving a string throws; the same pairing repeats for every segment
                // below.
                val creditCardStyle = creditCardBuilder.f(bodyStyle)
                try {
                    creditCardBuilder.c(C3.g_2.R(v6.f.l.value as H_2, composer, 0))
                } finally {
                    creditCardBuilder.d(creditCardStyle)
                }
                composer.p(false)
                val creditCardText = creditCardBuilder.g()
                composer.p(false)

                composer.S(203783712)
                val creditCardNoteBuilder = L0.d_2()
                composer.S(-1732341975)
                val creditCardNoteStyle = creditCardNoteBuilder.f(noteStyle)
                // noteTitle opens both note paragraphs: the title, then an exclamation mark and a
                // newline, then that note's body.
                val noteTitle = v6.i_2.V
                try {
                    creditCardNoteBuilder.c(C3.g_2.R(noteTitle.value as H_2, composer, 0))
                    creditCardNoteBuilder.c("!\n")
                    creditCardNoteBuilder.c(C3.g_2.R(v6.f.m.value as H_2, composer, 0))
                    creditCardNoteBuilder.c(" ")
                } finally {
                    creditCardNoteBuilder.d(creditCardNoteStyle)
                }
                composer.p(false)
                composer.S(-1732335304)
                // Only the lowercased read-more text sits between e and d, so the link covers just
                // those words; the period appended afterwards falls outside it.
                val creditCardLink = creditCardNoteBuilder.e(
                    L0.l_2("TAG_CREDIT_CARD_INFO", L0.J_2(linkStyle, null, null, null), linkListener)
                )
                val readMore = v6.f.b0
                // Locale.ROOT makes the lowercasing independent of the device locale, so rules
                // such as the Turkish dotted and dotless i cannot alter the link words.
                val locale = Locale.ROOT
                try {
                    val linkText = C3.g_2.R(readMore.value as H_2, composer, 0).lowercase(locale)
                    creditCardNoteBuilder.c(linkText)
                } finally {
                    creditCardNoteBuilder.d(creditCardLink)
                }
                composer.p(false)
                val creditCardNotePeriod = creditCardNoteBuilder.f(noteStyle)
                try {
                    creditCardNoteBuilder.c(".")
                } finally {
                    creditCardNoteBuilder.d(creditCardNotePeriod)
                }
                val creditCardNoteText = creditCardNoteBuilder.g()
                composer.p(false)

                composer.S(434879443)
                val greenCardBuilder = L0.d_2()
                composer.S(1307323350)
                val greenCardStyle = greenCardBuilder.f(bodyStyle)
                try {
                    greenCardBuilder.c(C3.g_2.R(v6.f.o.value as H_2, composer, 0))
                    greenCardBuilder.c(" ")
                } finally {
                    greenCardBuilder.d(greenCardStyle)
                }
                composer.p(false)
                composer.S(1307327850)
                val greenCardLink = greenCardBuilder.e(
                    L0.l_2("TAG_GREEN_CARD_INFO", L0.J_2(linkStyle, null, null, null), linkListener)
                )
                try {
                    val linkText = C3.g_2.R(readMore.value as H_2, composer, 0).lowercase(locale)
                    greenCardBuilder.c(linkText)
                } finally {
                    greenCardBuilder.d(greenCardLink)
                }
                composer.p(false)
                // This period takes bodyStyle, like the rest of the green-card paragraph, whereas
                // the credit-card note ends with a noteStyle period.
                val greenCardPeriod = greenCardBuilder.f(bodyStyle)
                try {
                    greenCardBuilder.c(".")
                } finally {
                    greenCardBuilder.d(greenCardPeriod)
                }
                val greenCardText = greenCardBuilder.g()
                composer.p(false)

                composer.S(-1662729795)
                // The green-card note carries no link: title, exclamation mark and newline, body
                // text, then a note-styled period.
                val greenCardNoteBuilder = L0.d_2()
                composer.S(-155494815)
                val greenCardNoteStyle = greenCardNoteBuilder.f(noteStyle)
                try {
                    greenCardNoteBuilder.c(C3.g_2.R(noteTitle.value as H_2, composer, 0))
                    greenCardNoteBuilder.c("!\n")
                    greenCardNoteBuilder.c(C3.g_2.R(v6.f.p.value as H_2, composer, 0))
                } finally {
                    greenCardNoteBuilder.d(greenCardNoteStyle)
                }
                composer.p(false)
                val greenCardNotePeriod = greenCardNoteBuilder.f(noteStyle)
                try {
                    greenCardNoteBuilder.c(".")
                } finally {
                    greenCardNoteBuilder.d(greenCardNotePeriod)
                }
                val greenCardNoteText = greenCardNoteBuilder.g()
                composer.p(false)

                composer.S(-1467295475)
                val slAppBuilder = L0.d_2()
                composer.S(-1321672212)
                val slAppStyle = slAppBuilder.f(bodyStyle)
                try {
                    slAppBuilder.c(C3.g_2.R(v6.f.r.value as H_2, composer, 0))
                    slAppBuilder.c(" ")
                } finally {
                    slAppBuilder.d(slAppStyle)
                }
                composer.p(false)
                composer.S(-1321667845)
                val slAppLink = slAppBuilder.e(L0.l_2("TAG_SL_APP", L0.J_2(linkStyle, null, null, null), linkListener))
                try {
                    val linkText = C3.g_2.R(readMore.value as H_2, composer, 0).lowercase(locale)
                    slAppBuilder.c(linkText)
                } finally {
                    slAppBuilder.d(slAppLink)
                }
                composer.p(false)
                val slAppPeriod = slAppBuilder.f(bodyStyle)
                try {
                    slAppBuilder.c(".")
                } finally {
                    slAppBuilder.d(slAppPeriod)
                }
                val slAppText = slAppBuilder.g()
                composer.p(false)

                // The column gets the scroll state from x2.f.G, and O6.k_2.e is the only non-zero
                // value passed to b_2.m.
                val scrollModifier = o2.s_2.H(x2.f.P(modifier, x2.f.G(composer), false, 14))
                val spacing = O6.k_2.e
                val columnModifier = androidx.compose.foundation.layout.b_2.m(scrollModifier, 0.0F, 0.0F, 0.0F, spacing, 7)
                val columnPolicy = x.r_2.a(x.k_2.c, composer, 0)
                val keyHash = composer.P
                val localMap = composer.m()
                val materialized = c0.a_2.c(composer, columnModifier)
                val constructor = A0.i_2.b
                // composer.O chooses between l(constructor) and g0(). The measure policy, locals
                // and modifier are then passed through Q.c_2.x, and the key-hash step runs only
                // when composer.O is set or composer.H() differs from keyHash. The same sequence
                // recurs in every row, box and column below.
                composer.W()
                if (composer.O) {
                    composer.l(constructor)
                } else {
                    composer.g0()
                }
                Q.c_2.x(composer, A0.i_2.e, columnPolicy)
                Q.c_2.x(composer, A0.i_2.d, localMap)
                val setKeyHash = A0.i_2.f
                if (composer.O || composer.H() != keyHash) {
                    a6.b_2.v(keyHash, composer, keyHash, setKeyHash)
                }
                Q.c_2.x(composer, A0.i_2.c, materialized)
                val modifierCompanion = c0.o_2.a
                // Children in order: a U4.c_2.j block for v6.i_2.k, then three titled sections
                // separated by spacers of height spacing. The first two sections each have a main
                // paragraph and a note; the third has no note.
                U4.c_2.j(
                    androidx.compose.foundation.layout.b_2.m(modifierCompanion, 0.0F, 0.0F, spacing, 0.0F, 11),
                    v6.i_2.k.value as H_2, composer, 6, 0
                )
                x.c_2.a(composer, androidx.compose.foundation.layout.c_2.c(modifierCompanion, spacing))
                SectionTitle(v6.f.n.value as H_2, composer, 0)
                ParagraphText(creditCardText, composer, 0)
                x.c_2.a(composer, androidx.compose.foundation.layout.c_2.c(modifierCompanion, spacing))
                ParagraphText(creditCardNoteText, composer, 0)
                x.c_2.a(composer, androidx.compose.foundation.layout.c_2.c(modifierCompanion, spacing))
                SectionTitle(v6.f.q.value as H_2, composer, 0)
                ParagraphText(greenCardText, composer, 0)
                x.c_2.a(composer, androidx.compose.foundation.layout.c_2.c(modifierCompanion, spacing))
                ParagraphText(greenCardNoteText, composer, 0)
                x.c_2.a(composer, androidx.compose.foundation.layout.c_2.c(modifierCompanion, spacing))
                SectionTitle(v6.f.s.value as H_2, composer, 0)
                ParagraphText(slAppText, composer, 0)
                x.c_2.a(composer, androidx.compose.foundation.layout.c_2.c(modifierCompanion, spacing))
                composer.p(true)
            }
            // Runs after either branch: when composer.r() is non-null, its d receives an F6.k_2
            // built from the incoming arguments and changed, not dirty.
            val scope = composer.r()
            if (scope != null) {
                scope.d = F6.k_2(modifier, onOpenCreditCardInfoClick, onOpenGreenCardInfoClick, onOpenSlAppClick, changed, 4)
            }
        }

        /**
         * Returns a new X0.d_2 with both values 1.0F on every call.
         */
        @JvmStatic
        fun createDefault(): X0.d_2 {
            return X0.d_2(1.0F, 1.0F)
        }

        @JvmStatic
        fun DialogHost(dialogNavigator: T1.o_2, composer: p_2, changed: Int) {
            composer.U(294589392)
            // The body runs when dialogNavigator's flag is 4, when changed brings the value 1 into
            // the low two bits, or when composer.x() is false. Only a result of 2 with x() true
            // leads to composer.N().
            if ((((if (composer.i(dialogNavigator)) 4 else 2) or changed) and 3) != 2 || !composer.x()) {
                val saveableStateHolder = C3.g_2.J(composer)
                val backStackState = Q.c_2.k(dialogNavigator.b().e, composer)
                val backStack = backStackState.value as List<*>
                val inspectionMode = composer.k(B0.T0_2.a) as Boolean
                val backStackChanged = composer.g(backStack)
                var rememberedEntries = composer.H()
                val empty = Q.l_2.a
                // The visible list is rebuilt only when the back stack list differs or on the
                // sentinel. An entry is kept when inspection mode is on or its lifecycle state
                // compares at least STARTED, so a CREATED entry stays out of this rebuild.
                if (backStackChanged || rememberedEntries === empty) {
                    val visibleEntries = a0.q_2()
                    rememberedEntries = visibleEntries
                    val startedEntries = ArrayList<Any?>()
                    for (entry in backStack) {
                        val backStackEntry = entry as S1.k_2
                        if (inspectionMode ||
                            backStackEntry.o.j.d.compareTo(androidx.lifecycle.s_2.STARTED) >= 0
                        ) {
                            startedEntries.add(entry)
                        }
                    }
                    visibleEntries.addAll(startedEntries)
                    composer.d0(rememberedEntries)
                }
                val dialogEntries = rememberedEntries as a0.q_2
                // TrackVisibleEntries receives the same a0.q_2 instance iterated below, together
                // with the full back stack rather than only the visible entries.
                TrackVisibleEntries(dialogEntries, backStackState.value as List<*>, composer, 0)
                val transitionState = Q.c_2.k(dialogNavigator.b().f, composer)
                var rememberedTransitioning = composer.H()
                // The transitioning collection is created once and never replaced, so it survives
                // back-stack changes.
                if (rememberedTransitioning === empty) {
                    rememberedTransitioning = a0.q_2()
                    composer.d0(rememberedTransitioning)
                }
                val transitioningEntries = rememberedTransitioning as a0.q_2
                composer.S(-367418626)
                val iterator = dialogEntries.listIterator() as A0.r_2
                // Each visible entry gets a dismiss callback A6.c_2, rebuilt only when the
                // navigator or that entry differs; it is passed with destination.f and the content
                // lambda to L4.a_2.b.
                while (iterator.hasNext()) {
                    val backStackEntry = iterator.next() as S1.k_2
                    val destination = backStackEntry.b as T1.n_2
                    val entryChanged = composer.i(dialogNavigator) or composer.i(backStackEntry)
                    var rememberedDismiss = composer.H()
                    if (entryChanged || rememberedDismiss === empty) {
                        rememberedDismiss = A6.c_2(17, dialogNavigator, backStackEntry)
                        composer.d0(rememberedDismiss)
                    }
                    val onDismissRequest = rememberedDismiss as X7.a_2
                    val content = Y.l_2.d(
                        1129586364,
                        K6.z_2(backStackEntry, dialogNavigator, saveableStateHolder, transitioningEntries, destination, 2),
                        composer
                    )
                    L4.a_2.b(onDismissRequest, destination.f, content, composer, 384)
                }
                composer.p(false)
                val transitions = transitionState.value as Set<*>
                // The T1.m_2 effect is rebuilt when the transition state or the navigator differs,
                // then handed to Q.c_2.g together with the transitions set and
                // transitioningEntries.
                val transitionsChanged = composer.g(transitionState) or composer.i(dialogNavigator)
                var rememberedEffect = composer.H()
                if (transitionsChanged || rememberedEffect === empty) {
                    rememberedEffect = T1.m_2(transitionState, dialogNavigator, transitioningEntries, null)
                    composer.d0(rememberedEffect)
                }
                Q.c_2.g(transitions, transitioningEntries, rememberedEffect as X7.f, composer)
            } else {
                composer.N()
            }
            val scope = composer.r()
            if (scope != null) {
                scope.d = I6.a_2(dialogNavigator, changed, 12)
            }
        }

        @JvmStatic
        fun MapHost(
            modifier: c0.r_2,
            cameraState: b6.i_2,
            onLoaded: X7.a_2?,
            properties: app.maps.N_2,
            settings: app.maps.T_2,
            listenerConfig: b6.l_2?,
            onClick: X7.a_2?,
            contentPadding: x.N_2?,
            content: Y.f,
            composer: p_2,
            changed: Int
        ) {
            composer.U(392639401)
            // Only modifier, cameraState, properties and settings go through composer.g. The
            // constants 0x30, 0x6c00, 0x180000 and 0x36000000 fill the remaining slots whatever
            // those arguments are.
            val dirty = changed or (if (composer.g(modifier)) 4 else 2) or 0x30 or
                    (if (composer.g(cameraState)) 256 else 128) or 0x6c00 or
                    (if (composer.g(properties)) 131072 else 65536) or 0x180000 or
                    (if (composer.g(settings)) 8388608 else 4194304) or 0x36000000
            val onLoadedValue: X7.a_2?
            val listenerConfigValue: b6.l_2?
            val contentPaddingValue: x.N_2?
            if ((0x12492493 and dirty) == 306783378 && composer.x()) {
                composer.N()
                onLoadedValue = onLoaded
                listenerConfigValue = listenerConfig
                contentPaddingValue = contentPadding
            } else {
                composer.P()
                val empty = Q.l_2.a
                // With 1 set in changed and composer.w() false, the given arguments are used.
                // Otherwise onLoaded, listenerConfig and contentPadding become a stored Q8.h(18),
                // b6.l_2.a and b6.X_2.a, so values passed for those three are ignored on that
                // branch.
                if ((changed and 1) != 0 && !composer.w()) {
                    composer.N()
                    onLoadedValue = onLoaded
                    listenerConfigValue = listenerConfig
                    contentPaddingValue = contentPadding
                } else {
                    composer.S(765273007)
                    var rememberedOnLoaded = composer.H()
                    if (rememberedOnLoaded === empty) {
                        rememberedOnLoaded = Q8.h(18)
                        composer.d0(rememberedOnLoaded)
                    }
                    onLoadedValue = rememberedOnLoaded as X7.a_2
                    composer.p(false)
                    listenerConfigValue = b6.l_2.a
                    contentPaddingValue = b6.X_2.a
                }
                composer.q()
                composer.S(765299697)
                // When B0.T0_2.a reads true, only x.o_2.a is laid out with the modifier. The
                // function then sets its scope lambda with a final 0 and returns early, skipping
                // the map and the closing scope block that passes 1.
                if (composer.k(B0.T0_2.a) as Boolean) {
                    x.o_2.a(modifier, composer, dirty and 0xe)
                    composer.p(false)
                    val inspectionScope = composer.r()
                    if (inspectionScope != null) {
                        inspectionScope.d = b6.n_2(modifier, cameraState, onLoadedValue, properties, settings,
                            listenerConfigValue, onClick, contentPaddingValue, content, changed, 0)
                    }
                    return
                }
                var rememberedListeners = a6.b_2.j(765309017, composer, false)
                if (rememberedListeners === empty) {
                    rememberedListeners = b6.v_2()
                    composer.d0(rememberedListeners)
                }
                val listeners = rememberedListeners as b6.v_2
                composer.p(false)
                // The listener holder is created once, but all seven fields are reassigned on
                // every pass: a gets the config, d gets onClick, and the other five are reset to
                // null.
                listeners.a.value = listenerConfigValue
                listeners.b.value = null
                listeners.c.value = null
                listeners.d.value = onClick
                listeners.e.value = null
                listeners.f.value = null
                listeners.g.value = null
                composer.S(765322006)
                var rememberedNode = composer.H()
                if (rememberedNode === empty) {
                    rememberedNode = b6.Y_2(cameraState, contentPaddingValue, properties, settings, null)
                    composer.d0(rememberedNode)
                }
                val mapNode = rememberedNode as b6.Y_2
                composer.p(false)
                // Likewise, all eight node fields are overwritten each pass. A new cameraState,
                // padding, properties or settings reaches the existing node without recreating it,
                // while a and the null fields are reset to fixed values.
                mapNode.a.value = false
                mapNode.b.value = null
                mapNode.c.value = cameraState
                mapNode.d.value = contentPaddingValue
                mapNode.e.value = null
                mapNode.f.value = properties
                mapNode.g.value = settings
                mapNode.h.value = null
                val compositionContext = Q.c_2.v(composer)
                val currentContent = Q.c_2.w(content, composer)
                composer.S(765347520)
                // mapViewState starts as a state holding null, is created once, and is shared with
                // the update lambda below.
                var rememberedView = composer.H()
                if (rememberedView === empty) {
                    rememberedView = Q.c_2.t(null)
                    composer.d0(rememberedView)
                }
                val mapViewState = rememberedView as Y_2
                composer.p(false)
                var rememberedScope = composer.H()
                if (rememberedScope === empty) {
                    // The scope from Q.c_2.m is wrapped in a Q.y_2 holder and stored once, so
                    // every pass works with the same coroutine scope.
                    val createdScope = Q.c_2.m(composer)
                    val scopeHolder = Q.y_2(createdScope)
                    composer.d0(scopeHolder)
                    rememberedScope = scopeHolder
                }
                val coroutineScope = (rememberedScope as Q.y_2).a
                composer.S(765354435)
                var rememberedFactory = composer.H()
                if (rememberedFactory === empty) {
                    // The factory is never rebuilt, so it keeps the onLoadedValue seen on the
                    // first pass.
                    rememberedFactory = C6.i_2(onLoadedValue, 23)
                    composer.d0(rememberedFactory)
                }
                val factory = rememberedFactory as X7.d_2
                var rememberedReset = a6.b_2.j(765408980, composer, false)
                if (rememberedReset === empty) {
                    rememberedReset = b6.o_2(0)
                    composer.d0(rememberedReset)
                }
                val onReset = rememberedReset as X7.d_2
                var rememberedRelease = a6.b_2.j(765410778, composer, false)
                if (rememberedRelease === empty) {
                    rememberedRelease = b6.o_2(1)
                    composer.d0(rememberedRelease)
                }
                val onRelease = rememberedRelease as X7.d_2
                composer.p(false)
                composer.S(765419713)
                // Only the update lambda is rebuilt, and only when the scope, node, composition
                // context, listener holder or current content differs; factory, reset and release
                // stay fixed after the first pass.
                val updateChanged = composer.i(coroutineScope) or composer.g(mapNode) or
                        composer.i(compositionContext) or composer.g(listeners) or composer.g(currentContent)
                var rememberedUpdate = composer.H()
                if (updateChanged || rememberedUpdate === empty) {
                    val update = N6.e_2(coroutineScope, mapNode, compositionContext, listeners, mapViewState, currentContent, 1)
                    composer.d0(update)
                    rememberedUpdate = update
                }
                val onUpdate = rememberedUpdate as X7.d_2
                composer.p(false)
                // (dirty shl 3) and 0x70 lifts the modifier's 2/4 flag to 16/32, the slot of the
                // second argument, and 0xd80 fills fixed slots.
                androidx.compose.ui.viewinterop.a_2.a(factory, modifier, onReset, onRelease, onUpdate, composer,
                    ((dirty shl 3) and 0x70) or 0xd80)
            }
            val scope = composer.r()
            if (scope != null) {
                scope.d = b6.n_2(modifier, cameraState, onLoadedValue, properties, settings, listenerConfigValue,
                    onClick, contentPaddingValue, content, changed, 1)
            }
        }

        @JvmStatic
        fun ToggleRow(checked: Boolean, onCheckedChange: X7.d_2, composer: p_2, changed: Int) {
            composer.U(759069864)
            // Only checked is compared; onCheckedChange adds no flag of its own.
            val dirty = changed or (if (composer.h(checked)) 4 else 2)
            // 0x13 keeps 1, 2 and 16, and 18 means checked took its lower flag 2 while changed
            // supplied 16. Example: changed 16 with composer.h(checked) false gives 18, so with
            // composer.x() true nothing is rebuilt.
            if ((dirty and 0x13) == 18 && composer.x()) {
                composer.N()
            } else {
                val label = C3.g_2.R(v6.f.g0.value as H_2, composer, 0)
                val modifierCompanion = c0.o_2.a
                val rowModifier = s0.c_2.i(androidx.compose.foundation.layout.c_2.c(modifierCompanion, O6.k_2.h), O6.g_2.b)
                composer.S(-1633490746)
                // The K6.f toggle is rebuilt only when checked's flag is 4; a new onCheckedChange
                // with an unchanged checked keeps the stored one.
                val checkedChanged = if ((dirty and 0xe) == 4) 1 else 0
                var rememberedToggle = composer.H()
                if (checkedChanged != 0 || rememberedToggle === Q.l_2.a) {
                    rememberedToggle = K6.f(onCheckedChange, checked, 0)
                    composer.d0(rememberedToggle)
                }
                val onToggle = rememberedToggle as X7.a_2
                composer.p(false)
                // The whole row is clickable through onToggle, while Q_2.a at the end receives
                // checked and onCheckedChange directly.
                val clickableModifier = C3.g_2.p(rowModifier, false, onToggle, composer, 6, 3)
                val verticalAlignment = c0.c_2.r
                val rowPolicy = x.T_2.a(x.k_2.a, verticalAlignment, composer, 48)
                val rowKeyHash = composer.P
                val rowLocals = composer.m()
                val rowMaterialized = c0.a_2.c(composer, clickableModifier)
                val constructor = A0.i_2.b
                composer.W()
                if (composer.O) {
                    composer.l(constructor)
                } else {
                    composer.g0()
                }
                val setMeasurePolicy = A0.i_2.e
                Q.c_2.x(composer, setMeasurePolicy, rowPolicy)
                val setLocals = A0.i_2.d
                Q.c_2.x(composer, setLocals, rowLocals)
                val setKeyHash = A0.i_2.f
                if (composer.O || composer.H() != rowKeyHash) {
                    a6.b_2.v(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                val setModifier = A0.i_2.c
                Q.c_2.x(composer, setModifier, rowMaterialized)
                if (!(1.0F > 0.0)) {
                    y.a_2.a("invalid weight; must be greater than zero")
                }
                // The label box takes weight 1 with fill true, so it takes the row's free width
                // and leaves Q_2.a at the end.
                val boxModifier = LayoutWeightElement(1.0F, true).f(androidx.compose.foundation.layout.c_2.b)
                val boxPolicy = x.o_2.d(c0.c_2.a, false)
                val boxKeyHash = composer.P
                val boxLocals = composer.m()
                val boxMaterialized = c0.a_2.c(composer, boxModifier)
                composer.W()
                if (composer.O) {
                    composer.l(constructor)
                } else {
                    composer.g0()
                }
                Q.c_2.x(composer, setMeasurePolicy, boxPolicy)
                Q.c_2.x(composer, setLocals, boxLocals)
                if (composer.O || composer.H() != boxKeyHash) {
                    a6.b_2.v(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                Q.c_2.x(composer, setModifier, boxMaterialized)
                A3_2.b(label, androidx.compose.foundation.layout.a_2.a.a(modifierCompanion, c0.c_2.d), 0L, 0L, null,
                    0L, null, null, 0L, 0, false, 0, 0, (composer.k(T3_2.a) as S3_2).n, composer, 0, 0, 65532)
                composer.p(true)
                // dirty and 0x7e forwards checked's flag together with whatever changed holds for
                // the onCheckedChange slot.
                Q_2.a(checked, onCheckedChange, null, false, null, composer, dirty and 0x7e)
                composer.p(true)
            }
            val scope = composer.r()
            if (scope != null) {
                scope.d = K6.g_2(checked, onCheckedChange, changed, 0)
            }
        }

        @JvmStatic
        fun ParagraphText(text: L0.g_2, composer: p_2, changed: Int) {
            composer.U(-1625523252)
            val dirty = changed or (if (composer.g(text)) 4 else 2)
            // Skips only when text's flag is 2, the value 1 is clear in changed, and composer.x()
            // is true.
            if ((dirty and 3) == 2 && composer.x()) {
                composer.N()
            } else {
                // The style is typography entry l passed through L0.L.a with a.a_2.m0(22) in one
                // slot, and dirty and 0xe forwards text's flag.
                A3_2.c(text, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, null,
                    L0.L.a((composer.k(T3_2.a) as S3_2).l, 0L, 0L, null, null, 0L, null, a.a_2.m0(22), null, 16646143),
                    composer, dirty and 0xe, 131070)
            }
            val scope = composer.r()
            if (scope != null) {
                scope.d = I6.a_2(text, changed, 0)
            }
        }

        @JvmStatic
        fun TrackVisibleEntries(visibleEntries: a0.q_2, backStack: List<*>, composer: p_2, changed: Int) {
            composer.U(1537894851)
            // visibleEntries adds 4 or 2 and backStack 32 or 16. Under mask 0x13 the result 18
            // needs both lower flags and the value 1 clear, e.g. changed 0 with both checks false
            // gives 2 | 16 = 18.
            if ((((if (composer.i(visibleEntries)) 4 else 2) or changed or
                        (if (composer.i(backStack)) 32 else 16)) and 0x13) == 18 && composer.x()
            ) {
                composer.N()
            } else {
                val inspectionMode = composer.k(B0.T0_2.a) as Boolean
                // The cast to List<S1.k_2> is unchecked, so an element of another type fails only
                // when its o field is read.
                for (entry in backStack as List<S1.k_2>) {
                    val lifecycle = entry.o.j
                    // Each entry's T1.k_2 observer is rebuilt when inspection mode, the list or
                    // that entry differs, and Q.c_2.c ties it to the entry's lifecycle o.j.
                    val entryChanged = composer.h(inspectionMode) or composer.i(visibleEntries) or composer.i(entry)
                    var rememberedObserver = composer.H()
                    if (entryChanged || rememberedObserver === Q.l_2.a) {
                        rememberedObserver = T1.k_2(entry, visibleEntries, inspectionMode)
                        composer.d0(rememberedObserver)
                    }
                    Q.c_2.c(lifecycle, rememberedObserver as X7.d_2, composer)
                }
            }
            val scope = composer.r()
            if (scope != null) {
                scope.d = B6.c_2(visibleEntries, changed, 8, backStack)
            }
        }

        @JvmStatic
        fun AlertMessage(
            alert: y6.l_2,
            showIcon: Boolean,
            maxLines: Int,
            modifier: c0.r_2,
            composer: p_2,
            changed: Int,
            defaults: Int
        ) {
            composer.U(-1416450117)
            var showIconValue = showIcon
            var maxLinesValue = maxLines
            var dirty = (if (composer.g(alert)) 4 else 2) or changed
            // In defaults, bit 2 marks showIcon as defaulted, 4 marks maxLines and 8 marks
            // modifier. A defaulted parameter's slot is filled with both flags (0x30, 0x180,
            // 0xc00) instead of being compared.
            val showIconDefault = defaults and 2
            if (showIconDefault != 0) {
                dirty = dirty or 0x30
            } else if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.h(showIcon)) 32 else 16)
            }
            val maxLinesDefault = defaults and 4
            if (maxLinesDefault != 0) {
                dirty = dirty or 0x180
            } else if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.e(maxLines)) 256 else 128)
            }
            val modifierDefault = defaults and 8
            var modifierValue: c0.r_2
            if (modifierDefault != 0) {
                dirty = dirty or 0xc00
                modifierValue = modifier
            } else if ((changed and 0xc00) == 0) {
                modifierValue = modifier
                dirty = dirty or (if (composer.g(modifier)) 2048 else 1024)
            } else {
                modifierValue = modifier
            }
            if ((dirty and 0x493) == 1170 && composer.x()) {
                composer.N()
            } else {
                // Defaults are applied only on the build branch: showIcon true, maxLines
                // Int.MAX_VALUE and the bare modifier companion. Example: defaults 6 with showIcon
                // false and maxLines 1 still draws the icon and passes Int.MAX_VALUE.
                if (showIconDefault != 0) {
                    showIconValue = true
                }
                if (maxLinesDefault != 0) {
                    maxLinesValue = Int.MAX_VALUE
                }
                val modifierCompanion = c0.o_2.a
                if (modifierDefault != 0) {
                    modifierValue = modifierCompanion
                }
                val message: String
                // The message depends on the alert subtype: y6.k_2 carries its text in a, y6.j_2
                // and y6.i_2 resolve fixed strings v6.f.w and v6.f.v, and any other subtype throws
                // what r.p_2.a returns.
                if (alert is y6.k_2) {
                    composer.S(296078722)
                    composer.p(false)
                    message = alert.a
                } else if (alert is y6.j_2) {
                    composer.S(296080812)
                    message = C3.g_2.R(v6.f.w.value as H_2, composer, 0)
                    composer.p(false)
                } else {
                    if (alert !is y6.i_2) {
                        throw r.p_2.a(296076951, composer, false)
                    }
                    composer.S(296084137)
                    message = C3.g_2.R(v6.f.v.value as H_2, composer, 0)
                    composer.p(false)
                }
                val verticalAlignment = c0.c_2.r
                val rowPolicy = x.T_2.a(x.k_2.a, verticalAlignment, composer, 48)
                val keyHash = composer.P
                val localMap = composer.m()
                val materialized = c0.a_2.c(composer, modifierValue)
                val constructor = A0.i_2.b
                composer.W()
                if (composer.O) {
                    composer.l(constructor)
                } else {
                    composer.g0()
                }
                Q.c_2.x(composer, A0.i_2.e, rowPolicy)
                Q.c_2.x(composer, A0.i_2.d, localMap)
                val setKeyHash = A0.i_2.f
                if (composer.O || composer.H() != keyHash) {
                    a6.b_2.v(keyHash, composer, keyHash, setKeyHash)
                }
                Q.c_2.x(composer, A0.i_2.c, materialized)
                composer.S(152779556)
                // The icon and a spacer sized by O6.k_2.b appear only when showIconValue is true;
                // dirty and 0xe hands alert's flag to AlertIcon as its changed value.
                if (showIconValue) {
                    AlertIcon(dirty and 0xe, composer, null, alert)
                    x.c_2.a(composer, androidx.compose.foundation.layout.c_2.o(modifierCompanion, O6.k_2.b))
                }
                composer.p(false)
                // alert.b() fills the third argument, and (dirty shl 3) and 0x1c00 lifts maxLines'
                // 128/256 flag to 1024/2048 for A3_2.b.
                A3_2.b(message, null, alert.b(), 0L, null, 0L, null, null, 0L, 2, false, maxLinesValue, 0,
                    (composer.k(T3_2.a) as S3_2).l, composer, 0, ((dirty shl 3) and 0x1c00) or 0x30, 55290)
                composer.p(true)
            }
            val scope = composer.r()
            if (scope != null) {
                // Captures the resolved showIconValue, maxLinesValue and modifierValue together
                // with the incoming defaults.
                scope.d = y6.n_2(alert, showIconValue, maxLinesValue, modifierValue, changed, defaults)
            }
        }

        @JvmStatic
        fun AlertIcon(changed: Int, composer: p_2, modifier: c0.r_2?, alert: y6.l_2) {
            composer.U(-142810557)
            var modifierValue = modifier
            // When changed already fills the values 2 and 4, it is used as is. Otherwise alert is
            // compared with composer.g, or with composer.i when 8 is set. 0x30 is always added for
            // the modifier slot, so the modifier never affects skipping.
            val dirty = (if ((changed and 6) == 0) {
                (if (if ((changed and 8) == 0) composer.g(alert) else composer.i(alert)) 4 else 2) or changed
            } else {
                changed
            }) or 0x30
            if ((dirty and 0x13) == 18 && composer.x()) {
                composer.N()
            } else {
                val iconModifier = androidx.compose.foundation.layout.c_2.k(c0.o_2.a, O6.k_2.e)
                val icon = u0_2.y()
                val tint = alert.b()
                // The icon from u0_2.y() gets the v6.f.c string, iconModifier built from O6.k_2.e
                // and alert.b() in the tint slot; the modifier parameter is not passed here.
                x1_2.b(icon, C3.g_2.R(v6.f.c.value as H_2, composer, 0), iconModifier, tint, composer,
                    (dirty shl 3) and 0x380, 0)
                modifierValue = iconModifier
            }
            val scope = composer.r()
            if (scope != null) {
                scope.d = y6.m_2(alert, modifierValue, changed)
            }
        }

        @JvmStatic
        fun MainNavigationScreen(
            navController: S1.B_2,
            viewModel: NavigationViewModel,
            bottomBarActions: N6.i_2?,
            contentActions: N6.i_2?,
            onOpenMapLocation: X7.d_2,
            composer: p_2,
            changed: Int
        ) {
            composer.U(456765364)
            // Four arguments are checked with flag pairs 4/2, 32/16, 256/128 and 2048/1024;
            // onOpenMapLocation is not. Mask 0x2493 equal to 9362 needs all four lower flags, the
            // value 1 clear and 8192 from changed.
            if (((changed or (if (composer.i(navController)) 4 else 2) or (if (composer.i(viewModel)) 32 else 16) or
                        (if (composer.i(bottomBarActions)) 256 else 128) or
                        (if (composer.i(contentActions)) 2048 else 1024)) and 0x2493) == 9362 && composer.x()
            ) {
                composer.N()
            } else {
                // route comes from the NavigationState read through L4.a_2.n, and the whole
                // uiState is also handed to NavigationContent.
                val uiState = L4.a_2.n(viewModel.state, composer)
                val route: NavRoute = (uiState.value as NavigationState).route
                // N.w_2.b receives three slot lambdas built from the same route: F6.n_2 for the
                // top, NavigationBottomBar with the controller and bottom-bar actions, and
                // NavigationContent with the content actions and map callback.
                N.w_2.b(
                    Y.l_2.d(-590344336, F6.n_2(route, 3), composer),
                    null,
                    Y.l_2.d(-1376342226, NavigationBottomBar(route, navController, bottomBarActions), composer),
                    Y.l_2.d(444517989, NavigationContent(route, contentActions, viewModel, onOpenMapLocation, uiState), composer),
                    0.0F, null, null, composer, 3462
                )
            }
            val scope = composer.r()
            if (scope != null) {
                scope.d = A6.d_2(navController, viewModel, bottomBarActions, contentActions, onOpenMapLocation, changed, 3)
            }
        }

        @JvmStatic
        fun FilterTextField(
            modifier: c0.r_2,
            value: Q0.w_2,
            hint: String,
            onValueChange: X7.d_2,
            composer: p_2,
            changed: Int
        ) {
            composer.U(-1299991619)
            // Flags: modifier 4/2, value 32/16, hint 256/128; onValueChange is not compared, and
            // mask 0x493 equal to 1170 needs all three lower flags plus 1024 from changed.
            val dirty = changed or (if (composer.g(modifier)) 4 else 2) or (if (composer.g(value)) 32 else 16) or
                    (if (composer.g(hint)) 256 else 128)
            if ((dirty and 0x493) == 1170 && composer.x()) {
                composer.N()
            } else {
                // Forwards value, hint and onValueChange to Z7.a_2.e with the modifier extended
                // through c_2.e by O6.i_2.a and typography entry k. The mask keeps value's and
                // hint's flags (0x70, 0x380) and adds fixed bits 0x30000 and 0x180000.
                Z7.a_2.e(androidx.compose.foundation.layout.c_2.e(modifier, 0.0F, O6.i_2.a, 1), value, hint, null,
                    (composer.k(T3_2.a) as S3_2).k, F.f0_2(0, 123), onValueChange, composer,
                    (dirty and 0x380) or ((dirty and 0x70) or 0x30000) or 0x180000, 8)
            }
            val scope = composer.r()
            if (scope != null) {
                scope.d = F6.k_2(modifier, value, hint, onValueChange, changed)
            }
        }

        @JvmStatic
        fun SectionTitle(title: H_2, composer: p_2, changed: Int) {
            composer.U(-1139424662)
            val dirty = changed or (if (composer.g(title)) 4 else 2)
            if ((dirty and 3) == 2 && composer.x()) {
                composer.N()
            } else {
                // title is resolved through C3.g_2.R with its own flag forwarded, then drawn with
                // typography entry g and a modifier built by b_2.k from O6.k_2.d.
                val text = C3.g_2.R(title, composer, dirty and 0xe)
                val style: L0.L = (composer.k(T3_2.a) as S3_2).g
                A3_2.b(text, androidx.compose.foundation.layout.b_2.k(c0.o_2.a, 0.0F, O6.k_2.d, 1), 0L, 0L, null, 0L,
                    null, null, 0L, 0, false, 0, 0, style, composer, 48, 0, 65532)
            }
            val scope = composer.r()
            if (scope != null) {
                scope.d = I6.a_2(title, changed, 1)
            }
        }

        @JvmStatic
        fun ModeToggleRow(mode: E_2, checked: Boolean, onCheckedChange: X7.d_2, composer: p_2, changed: Int) {
            composer.U(-817950961)
            // Only checked is compared, using flags 32/16 in the second slot; mode and
            // onCheckedChange contribute nothing.
            val dirty = changed or (if (composer.h(checked)) 32 else 16)
            // 0x93 keeps 1, 2, 16 and 128, and 146 needs 2 and 128 from changed plus checked's
            // lower flag 16. Example: changed 130 with composer.h(checked) false gives 146.
            if ((dirty and 0x93) == 146 && composer.x()) {
                composer.N()
            } else {
                val label = U4.c_2.s0(mode, composer)
                val modifierCompanion = c0.o_2.a
                val intrinsicSize = x.H_2.Min
                val rowModifier = s0.c_2.i(androidx.compose.foundation.layout.b_2.f(), O6.g_2.b)
                composer.S(-1633490746)
                // The toggle is rebuilt only when checked's flag is 32; K6.f gets 1 here where
                // ToggleRow passes 0.
                val checkedChanged = if ((dirty and 0x70) == 32) 1 else 0
                var rememberedToggle = composer.H()
                if (checkedChanged != 0 || rememberedToggle === Q.l_2.a) {
                    rememberedToggle = K6.f(onCheckedChange, checked, 1)
                    composer.d0(rememberedToggle)
                }
                val onToggle = rememberedToggle as X7.a_2
                composer.p(false)
                val clickableModifier = C3.g_2.p(rowModifier, false, onToggle, composer, 6, 3)
                val verticalAlignment = c0.c_2.r
                val rowPolicy = x.T_2.a(x.k_2.a, verticalAlignment, composer, 48)
                val rowKeyHash = composer.P
                val rowLocals = composer.m()
                val rowMaterialized = c0.a_2.c(composer, clickableModifier)
                val constructor = A0.i_2.b
                composer.W()
                if (composer.O) {
                    composer.l(constructor)
                } else {
                    composer.g0()
                }
                val setMeasurePolicy = A0.i_2.e
                Q.c_2.x(composer, setMeasurePolicy, rowPolicy)
                val setLocals = A0.i_2.d
                Q.c_2.x(composer, setLocals, rowLocals)
                val setKeyHash = A0.i_2.f
                if (composer.O || composer.H() != rowKeyHash) {
                    a6.b_2.v(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                val setModifier = A0.i_2.c
                Q.c_2.x(composer, setModifier, rowMaterialized)
                // The icon for mode from a.a_2.T comes before the weighted label box, using entry
                // c of the d0_2 value read from f0_2.a and O6.k_2.g.
                a.a_2.T(null, mode, (composer.k(f0_2.a) as d0_2).c, O6.k_2.g, null, null, null, null, composer, 3120, 241)
                if (!(1.0F > 0.0)) {
                    y.a_2.a("invalid weight; must be greater than zero")
                }
                val boxModifier = LayoutWeightElement(1.0F, true).f(androidx.compose.foundation.layout.c_2.b)
                val boxPolicy = x.o_2.d(c0.c_2.a, false)
                val boxKeyHash = composer.P
                val boxLocals = composer.m()
                val boxMaterialized = c0.a_2.c(composer, boxModifier)
                composer.W()
                if (composer.O) {
                    composer.l(constructor)
                } else {
                    composer.g0()
                }
                Q.c_2.x(composer, setMeasurePolicy, boxPolicy)
                Q.c_2.x(composer, setLocals, boxLocals)
                if (composer.O || composer.H() != boxKeyHash) {
                    a6.b_2.v(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                Q.c_2.x(composer, setModifier, boxMaterialized)
                A3_2.b(label,
                    androidx.compose.foundation.layout.b_2.m(
                        androidx.compose.foundation.layout.a_2.a.a(modifierCompanion, c0.c_2.d),
                        O6.k_2.d, 0.0F, 0.0F, 0.0F, 14
                    ), 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                    (composer.k(T3_2.a) as S3_2).n, composer, 0, 0, 65532)
                composer.p(true)
                // (dirty shr 3) and 0x7e shifts checked's 16/32 down to 2/4 so it lines up with
                // Q_2.a's first argument.
                Q_2.a(checked, onCheckedChange, null, false, null, composer, (dirty shr 3) and 0x7e)
                composer.p(true)
            }
            val scope = composer.r()
            if (scope != null) {
                scope.d = K6.h(mode, checked, onCheckedChange, changed)
            }
        }

        @JvmStatic
        fun TripRouteHeader(fromName: String, toName: String, details: String?, composer: p_2, changed: Int) {
            composer.U(-1993856220)
            // Flags: fromName 4/2, toName 32/16, details 256/128. Mask 0x93 equal to 146 needs all
            // three lower flags and the value 1 clear.
            if (((changed or (if (composer.g(fromName)) 4 else 2) or (if (composer.g(toName)) 32 else 16) or
                        (if (composer.g(details)) 256 else 128)) and 0x93) == 146 && composer.x()
            ) {
                composer.N()
            } else {
                // fromText joins the v6.f.Y string, a space and fromName through A3.h.l; toText
                // concatenates the string for v6.i_2.a(), a space and toName.
                val fromText = A3.h.l(C3.g_2.R(v6.f.Y.value as H_2, composer, 0), " ", fromName)
                val toText = C3.g_2.R(v6.i_2.a(), composer, 0) + " " + toName
                composer.S(-540405409)
                val detailsText: String?
                if (details == null) {
                    detailsText = null
                } else {
                    val prefix = C3.g_2.R(v6.i_2.f0.value as H_2, composer, 0).lowercase(Locale.ROOT)
                    detailsText = "$prefix $details"
                }
                composer.p(false)
                val modifierCompanion = c0.o_2.a
                val columnModifier = androidx.compose.foundation.layout.b_2.m(modifierCompanion, O6.k_2.c, 0.0F, 0.0F, 0.0F, 14)
                val columnPolicy = x.r_2.a(x.k_2.c, composer, 0)
                val columnKeyHash = composer.P
                val columnLocals = composer.m()
                val columnMaterialized = c0.a_2.c(composer, columnModifier)
                val constructor = A0.i_2.b
                composer.W()
                if (composer.O) {
                    composer.l(constructor)
                } else {
                    composer.g0()
                }
                val setMeasurePolicy = A0.i_2.e
                Q.c_2.x(composer, setMeasurePolicy, columnPolicy)
                val setLocals = A0.i_2.d
                Q.c_2.x(composer, setLocals, columnLocals)
                val setKeyHash = A0.i_2.f
                if (composer.O || composer.H() != columnKeyHash) {
                    a6.b_2.v(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                val setModifier = A0.i_2.c
                Q.c_2.x(composer, setModifier, columnMaterialized)
                // fromText sits in the column above a row holding toText and, when present,
                // detailsText. The from line and the details line both use u0_2.k with 0.65F and
                // typography entry o, while toText uses entry i.
                val fromModifier = u0_2.k(modifierCompanion, 0.65F)
                val typographyLocal = T3_2.a
                A3_2.b(fromText, fromModifier, 0L, 0L, null, 0L, null, null, 0L, 2, false, 1, 0,
                    (composer.k(typographyLocal) as S3_2).o, composer, 48, 3120, 55292)
                val rowAlignment = c0.c_2.s
                val rowPolicy = x.T_2.a(x.k_2.a, rowAlignment, composer, 48)
                val rowKeyHash = composer.P
                val rowLocals = composer.m()
                val rowMaterialized = c0.a_2.c(composer, modifierCompanion)
                composer.W()
                if (composer.O) {
                    composer.l(constructor)
                } else {
                    composer.g0()
                }
                Q.c_2.x(composer, setMeasurePolicy, rowPolicy)
                Q.c_2.x(composer, setLocals, rowLocals)
                if (composer.O || composer.H() != rowKeyHash) {
                    a6.b_2.v(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                Q.c_2.x(composer, setModifier, rowMaterialized)
                A3_2.b(toText, null, 0L, 0L, null, 0L, null, null, 0L, 2, false, 1, 0,
                    (composer.k(typographyLocal) as S3_2).i, composer, 0, 3120, 55294)
                composer.S(-1645373997)
                if (detailsText != null) {
                    A3_2.b(detailsText,
                        androidx.compose.foundation.layout.b_2.m(u0_2.k(modifierCompanion, 0.65F), O6.k_2.b, 0.0F, 0.0F,
                            1.66f, 6), 0L, 0L, null, 0L, null, null, 0L, 2, false, 1, 0,
                        (composer.k(typographyLocal) as S3_2).o, composer, 48, 3120, 55292)
                }
                composer.p(false)
                composer.p(true)
                composer.p(true)
            }
            val scope = composer.r()
            if (scope != null) {
                scope.d = C6.j_2(fromName, toName, details, changed, 7)
            }
        }

        @JvmStatic
        fun TripFilterSheet(
            preSelectedOptions: TripSearchFilterOptions,
            sheetState: e3_2?,
            onSubmit: X7.d_2,
            onReset: X7.a_2?,
            onDismiss: X7.a_2,
            composer: p_2,
            changed: Int,
            defaults: Int
        ) {
            composer.U(518242275)
            var dirty: Int
            // Slots: preSelectedOptions 4/2, sheetState fixed at 16, onSubmit 256/128, onReset
            // 2048/1024, onDismiss 16384/8192. Each is compared only when changed leaves that slot
            // empty.
            if ((changed and 6) == 0) {
                dirty = (if (composer.i(preSelectedOptions)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or 0x10
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.i(onSubmit)) 256 else 128)
            }
            // Bit 8 of defaults marks onReset as defaulted: its slot gets 0xc00 and, on the
            // default branch below, onResetValue becomes null.
            val onResetDefault = defaults and 8
            var onResetValue: X7.a_2?
            if (onResetDefault != 0) {
                dirty = dirty or 0xc00
                onResetValue = onReset
            } else if ((changed and 0xc00) == 0) {
                onResetValue = onReset
                dirty = dirty or (if (composer.i(onReset)) 2048 else 1024)
            } else {
                onResetValue = onReset
            }
            if ((changed and 0x6000) == 0) {
                dirty = dirty or (if (composer.i(onDismiss)) 16384 else 8192)
            }
            val sheetStateValue: e3_2?
            if ((dirty and 0x2493) == 9362 && composer.x()) {
                composer.N()
                sheetStateValue = sheetState
            } else {
                composer.P()
                val contentDirty: Int
                // With 1 set in changed and composer.w() false, the given sheetState is kept.
                // Otherwise the sheet state comes from j2_2.f(6, 2, composer), whatever the caller
                // passed, and both branches clear the 0x70 slot from the mask passed on.
                if ((changed and 1) != 0 && !composer.w()) {
                    composer.N()
                    sheetStateValue = sheetState
                    contentDirty = dirty and 0x70.inv()
                } else {
                    sheetStateValue = j2_2.f(6, 2, composer)
                    contentDirty = dirty and 0x70.inv()
                    if (onResetDefault != 0) {
                        onResetValue = null
                    }
                }
                composer.q()
                composer.S(1849434622)
                var rememberedOptions = composer.H()
                val empty = Q.l_2.a
                // The options state is seeded from preSelectedOptions only while the sentinel is
                // read; a later, different preSelectedOptions does not replace it, because no key
                // is compared.
                if (rememberedOptions === empty) {
                    rememberedOptions = Q.c_2.t(preSelectedOptions)
                    composer.d0(rememberedOptions)
                }
                val optionsState = rememberedOptions as Y_2
                var rememberedPrimaryField = a6.b_2.j(1849434622, composer, false)
                if (rememberedPrimaryField === empty) {
                    val values = preSelectedOptions.primaryFieldValues
                    // Both text-field states start from the field values passed to J7.m_2.k1 with
                    // ", " as separator argument, and, like the options state, are created only
                    // once.
                    rememberedPrimaryField = Q.c_2.t(Q0.w_2(J7.m_2.k1(values, ", ", null, null, null, 62), 0L, 6))
                    composer.d0(rememberedPrimaryField)
                }
                val primaryFieldState = rememberedPrimaryField as Y_2
                var rememberedSecondaryField = a6.b_2.j(1849434622, composer, false)
                if (rememberedSecondaryField === empty) {
                    val values = preSelectedOptions.secondaryFieldValues
                    rememberedSecondaryField = Q.c_2.t(Q0.w_2(J7.m_2.k1(values, ", ", null, null, null, 62), 0L, 6))
                    composer.d0(rememberedSecondaryField)
                }
                val secondaryFieldState = rememberedSecondaryField as Y_2
                composer.p(false)
                val scrollState = x2.f.G(composer)
                val sheetTitle = C3.g_2.R(v6.i_2.d0.value as H_2, composer, 0)
                val submitLabel = C3.g_2.R(v6.f.I.value as H_2, composer, 0)
                val resetLabel = C3.g_2.R(v6.i_2.c.value as H_2, composer, 0)
                val firstSectionLabel = C3.g_2.R(v6.i_2.a0.value as H_2, composer, 0)
                val secondSectionLabel = C3.g_2.R(v6.i_2.f.value as H_2, composer, 0)
                val thirdSectionLabel = C3.g_2.R(v6.i_2.e.value as H_2, composer, 0)
                val fieldLabel = C3.g_2.R(v6.i_2.j.value as H_2, composer, 0)
                composer.S(5004770)
                var rememberedSelect = composer.H()
                if (rememberedSelect === empty) {
                    // The select, toggle and field-change callbacks close over the stored states
                    // and are built once, so they always write into the same state objects.
                    rememberedSelect = E6.n_2(optionsState, 1)
                    composer.d0(rememberedSelect)
                }
                val onSelect = rememberedSelect as X7.d_2
                var rememberedToggle = a6.b_2.j(5004770, composer, false)
                if (rememberedToggle === empty) {
                    rememberedToggle = I6.a_2(optionsState, 3)
                    composer.d0(rememberedToggle)
                }
                val onToggle = rememberedToggle as X7.f
                var rememberedFieldChange = a6.b_2.j(-1633490746, composer, false)
                if (rememberedFieldChange === empty) {
                    rememberedFieldChange = K6.i_2(secondaryFieldState, optionsState, 0)
                    composer.d0(rememberedFieldChange)
                }
                val onFieldChange = rememberedFieldChange as X7.d_2
                composer.p(false)
                // The K6.m_2 content lambda receives every label, callback and state.
                // (contentDirty shr 12) and 0xe moves onDismiss's 8192/16384 flag down to 2/4 for
                // the first argument, and 0x30 fills the second.
                j2_2.a(onDismiss, androidx.compose.foundation.layout.c_2.a, sheetStateValue, 0.0F, null, 0L, 0L, 0.0F,
                    0L, null, null, null,
                    Y.l_2.d(-2026634906,
                        K6.m_2(scrollState, sheetTitle, onResetValue, onSelect, firstSectionLabel, secondSectionLabel,
                            thirdSectionLabel, submitLabel, onSubmit, onToggle, optionsState, fieldLabel, onFieldChange,
                            secondaryFieldState, primaryFieldState, resetLabel), composer),
                    composer, ((contentDirty shr 12) and 0xe) or 0x30, 4088)
            }
            val scope = composer.r()
            if (scope != null) {
                // Captures the resolved sheetStateValue and onResetValue, which can differ from
                // the caller's arguments.
                scope.d = K6.e_2(preSelectedOptions, sheetStateValue, onSubmit, onResetValue, onDismiss, changed, defaults)
            }
        }

        @JvmStatic
        fun ActionRow(onClick: X7.a_2, composer: p_2, changed: Int) {
            composer.U(169761767)
            val dirty = changed or (if (composer.i(onClick)) 4 else 2)
            if ((dirty and 3) == 2 && composer.x()) {
                composer.N()
            } else {
                val label = C3.g_2.R(v6.i_2.g0.value as H_2, composer, 0)
                val buttonText = C3.g_2.R(v6.f.a(), composer, 0)
                val modifierCompanion = c0.o_2.a
                val rowModifier = s0.c_2.i(androidx.compose.foundation.layout.c_2.c(modifierCompanion, O6.k_2.h), O6.g_2.b)
                composer.S(5004770)
                val onClickDirty = dirty and 0xe
                // The row's click wrapper A6.h(12, onClick) is rebuilt only when onClick's flag is
                // 4.
                val onClickChanged = if (onClickDirty == 4) 1 else 0
                var rememberedClick = composer.H()
                if (onClickChanged != 0 || rememberedClick === Q.l_2.a) {
                    rememberedClick = A6.h(12, onClick)
                    composer.d0(rememberedClick)
                }
                val onRowClick = rememberedClick as X7.a_2
                composer.p(false)
                val clickableModifier = C3.g_2.p(rowModifier, false, onRowClick, composer, 6, 3)
                val verticalAlignment = c0.c_2.r
                val rowPolicy = x.T_2.a(x.k_2.a, verticalAlignment, composer, 48)
                val rowKeyHash = composer.P
                val rowLocals = composer.m()
                val rowMaterialized = c0.a_2.c(composer, clickableModifier)
                val constructor = A0.i_2.b
                composer.W()
                if (composer.O) {
                    composer.l(constructor)
                } else {
                    composer.g0()
                }
                val setMeasurePolicy = A0.i_2.e
                Q.c_2.x(composer, setMeasurePolicy, rowPolicy)
                val setLocals = A0.i_2.d
                Q.c_2.x(composer, setLocals, rowLocals)
                val setKeyHash = A0.i_2.f
                if (composer.O || composer.H() != rowKeyHash) {
                    a6.b_2.v(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                val setModifier = A0.i_2.c
                Q.c_2.x(composer, setModifier, rowMaterialized)
                if (!(1.0F > 0.0)) {
                    y.a_2.a("invalid weight; must be greater than zero")
                }
                val boxModifier = LayoutWeightElement(1.0F, true).f(androidx.compose.foundation.layout.c_2.b)
                val boxPolicy = x.o_2.d(c0.c_2.a, false)
                val boxKeyHash = composer.P
                val boxLocals = composer.m()
                val boxMaterialized = c0.a_2.c(composer, boxModifier)
                composer.W()
                if (composer.O) {
                    composer.l(constructor)
                } else {
                    composer.g0()
                }
                Q.c_2.x(composer, setMeasurePolicy, boxPolicy)
                Q.c_2.x(composer, setLocals, boxLocals)
                if (composer.O || composer.H() != boxKeyHash) {
                    a6.b_2.v(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                Q.c_2.x(composer, setModifier, boxMaterialized)
                A3_2.b(label, androidx.compose.foundation.layout.a_2.a.a(modifierCompanion, c0.c_2.d), 0L, 0L, null,
                    0L, null, null, 0L, 0, false, 0, 0, (composer.k(T3_2.a) as S3_2).n, composer, 0, 0, 65532)
                composer.p(true)
                // The trailing P2_2.d control also receives onClick, through C3.g_2.U with
                // onClick's flag, and shows buttonText via A6.j_2; the weighted label on the left
                // comes from v6.i_2.g0.
                P2_2.d(C3.g_2.U(onClick, composer, onClickDirty, 1), null, false, null,
                    Y.l_2.d(1648258630, A6.j_2(buttonText, 4), composer), composer, 196608, 30)
                composer.p(true)
            }
            val scope = composer.r()
            if (scope != null) {
                scope.d = I6.a_2(onClick, changed, 2)
            }
        }

        @JvmStatic
        fun collectInteractionAsState(interactionSource: v.k_2, composer: p_2, changed: Int): Y_2 {
            // The state starts at false and is created only while the sentinel is read, so the
            // same object is returned on every later call.
            var rememberedState = composer.H()
            val empty = Q.l_2.a
            if (rememberedState === empty) {
                rememberedState = Q.c_2.t(false)
                composer.d0(rememberedState)
            }
            val state = rememberedState as Y_2
            val sourceChanged =
                if (((changed and 0xe) xor 6) > 4 && composer.g(interactionSource) || (changed and 6) == 4) 1 else 0
            var rememberedEffect = composer.H()
            if (sourceChanged != 0 || rememberedEffect === empty) {
                rememberedEffect = v.g_2(interactionSource, state, null)
                composer.d0(rememberedEffect)
            }
            // The v.g_2 effect built from interactionSource and state is passed to Q.c_2.f with
            // interactionSource as its last argument.
            Q.c_2.f(composer, rememberedEffect as X7.f, interactionSource)
            return state
        }
    }
}
