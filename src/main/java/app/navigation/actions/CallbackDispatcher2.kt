/*
 * Holds many unrelated one-argument callbacks in one class, and `kind`, fixed at construction,
 * picks which body `invoke` runs. Each branch casts `captured` and the argument `o` to the types
 * that branch needs, so a wrong pairing of `kind` with `captured` fails with a ClassCastException
 * at call time, not at construction. The branches share no state with each other. Branches that
 * only cause side effects return Unit, and the rest return a computed value such as a string, a
 * boolean, a view, a navigation entry or null.
 */
package app.navigation.actions

import A0.N_2

import B0.D1_2

import I8.q0_2
import I8.r0_2

import S1.B_2
import S1.D_2
import S1.L

import Z6.K

import android.content.Context
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.os.RemoteException
import android.util.Log

import androidx.lifecycle.b0_2

import app.maps.d0_2

import carousel.CarouselState

import com.google.android.gms.internal.maps.zzc
import com.google.android.gms.maps.GoogleMapOptions
import com.talridor.resistockholm.domain.model.JourneyEndpoint

import content.ListEntries

import database.EntryBatchQuery
import database.EntryIdQuery
import database.EntryQuery

import i8.C0
import i8.E0_2
import i8.F_2
import i8.S_2

import j0.H_2

import java.io.ByteArrayInputStream
import java.io.StringReader

import javax.xml.parsers.DocumentBuilderFactory

import lists.ItemContentType

import logging.AppLog

import okhttp3.ResponseBody

import org.xml.sax.InputSource

import screens.ListItemContent
import screens.ListSlots
import screens.ListUiState

import settings.SettingsCallbacks

import stops.StopItem

import y0.P_2
import y0.Q_2

// Single-argument callbacks of many kinds; `kind` selects the body, `captured` holds its state.
class CallbackDispatcher2(@JvmField val captured: Any?, @JvmField val kind: Int) : (Any?) -> Any? {

    /**
     * Ignores `options` and always builds the navigator-mapping callback, kind 14.
     */
    constructor(navigator: L, options: D_2?) : this(navigator, 14)

    /**
     * Dispatches on `kind`. An unmatched value, meaning anything above 28 or below 0, falls
     * through to the channel-closing `else` branch and does not raise an error.
     */
    override fun invoke(o: Any?): Any? {
        return when (kind) {
            0 -> {
                val stop = o as StopItem
                val viewModel = captured as StopSelectionViewModel
                val endpoint: JourneyEndpoint = stop.endpoint
                // Hands a SelectStopEndpointTask, built from the view model and the tapped stop's
                // endpoint, to F_2.y together with b0_2.h of the view model.
                F_2.y(b0_2.h(viewModel), null, SelectStopEndpointTask(viewModel, endpoint, null), 3)
                Unit
            }
            1 -> {
                val granted = o as Boolean
                // The same message goes to each configured sink, and each sink is checked for null
                // on its own, so any of them may be absent. The consent callback runs after
                // logging, whichever sinks exist.
                val message = "Diagnostic data consent granted $granted"
                if (AppLog.logcat != null) {
                    Log.d("SettingsScreen", message)
                }
                val primarySink = AppLog.primarySink
                if (primarySink != null) {
                    primarySink.h("SettingsScreen", message)
                }
                val secondarySink = AppLog.secondarySink
                if (secondarySink != null) {
                    secondarySink.p("SettingsScreen", message)
                }
                (captured as SettingsCallbacks).onDiagnosticConsentChanged.invoke(granted)
                Unit
            }
            2 -> {
                val builder = o as G8.a_2
                val serializer = captured as E8.d_2
                // Describes a polymorphic value as two elements, "type" and "value". The value's
                // name embeds the class name that serializer.a reports, so a serializer for class
                // Foo yields "kotlinx.serialization.Polymorphic<Foo>".
                builder.a("type", q0_2.b)
                builder.a(
                    "value",
                    k9.j_2.u(
                        "kotlinx.serialization.Polymorphic<" +
                            (serializer.a as kotlin.jvm.internal.e_2).e() + ">",
                        G8.k_2.d,
                        arrayOf<G8.g_2>(),
                    ),
                )
                builder.b = J7.v_2.a
                Unit
            }
            3 -> {
                val scope = o as z.f
                // Emits the header slot, then one item per entry with the trailing items appended
                // after the state's entries, then the footer slot. Moving these calls changes
                // where the header and footer appear.
                z.f.n(scope, ListSlots.header)
                val state = captured as ListUiState
                // The item count, the content-type lambda and the item-content lambda all use this
                // one combined list, so they stay aligned by index.
                val list = J7.m_2.q1(ListEntries.entriesOf(state), state.trailingItems)
                val size = list.size
                val contentType = ItemContentType(2, list)
                val itemContent = ListItemContent(0, list)
                scope.o(size, null, contentType, Y.f(-632812321, true, itemContent))
                z.f.n(scope, ListSlots.footer)
                Unit
            }
            4 -> {
                val builder = o as G8.a_2
                @Suppress("UNCHECKED_CAST")
                val annotations = (captured as I8.z_2).c as List<Annotation>
                builder.b = annotations
                Unit
            }
            5 -> {
                val index = o as Int
                val descriptor = captured as G8.g_2
                // Produces a label of the form "<e(index)>: <i(index).b()>" for the element at
                // `index`.
                descriptor.e(index) + ": " + descriptor.i(index).b()
            }
            6 -> {
                val builder = o as G8.a_2
                val serializer = captured as r0_2
                // Adds three elements named first, second and third, in that order, from the three
                // component serializers.
                builder.a("first", serializer.a.e())
                builder.a("second", serializer.b.e())
                builder.a("third", serializer.c.e())
                Unit
            }
            // Returns "(this Collection)" when the collection appears as its own element, which
            // prevents endless recursion when the collection is turned into a string.
            7 -> if (o === (captured as J7.a_2)) "(this Collection)" else o.toString()
            8 -> {
                val entry = o as Map.Entry<*, *>
                val map = captured as J7.f
                val builder = StringBuilder()
                val key = entry.key
                // Formats the entry as "key=value". A key or value that is the map itself prints
                // as "(this Map)", so a map containing itself still prints without recursing.
                val withKey = builder.append(if (key === map) "(this Map)" else key.toString())
                    .append('=')
                val value = entry.value
                withKey.append(if (value !== map) value.toString() else "(this Map)").toString()
            }
            9 -> {
                val scope = o as z.f
                val entries = (captured as CarouselState).entries
                // Emits one item per carousel entry, with no header or footer, unlike kind 3.
                val size = entries.size
                val contentType = ItemContentType(4, entries)
                val itemContent = ListItemContent(1, entries)
                scope.o(size, null, contentType, Y.f(-1091073711, true, itemContent))
                Unit
            }
            10 -> {
                val drawScope = o as N_2
                val paint = H_2.g()
                val matrix = captured as FloatArray
                val filter = ColorMatrixColorFilter(matrix)
                // The raw matrix is stored on the filter wrapper along with the platform filter
                // built from it.
                val colorFilter = j0.r_2(filter)
                colorFilter.b = matrix
                paint.g(colorFilter)
                val canvasScope = drawScope.a
                // The layer spans from the origin to the canvas size that canvasScope.d() reports.
                val bounds = a9.b_2.d(0L, canvasScope.d())
                val canvas = canvasScope.b.g()
                // Draw the content into a layer filtered by the color matrix.
                try {
                    canvas.r(bounds, paint)
                    drawScope.a()
                } finally {
                    // Runs in `finally` so the layer opened by canvas.r is always closed, even if
                    // drawing the content throws.
                    canvas.j()
                }
                Unit
            }
            11 -> {
                val scope = o as P_2
                scope.d(captured as Q_2, 0, 0, 0.0f)
                Unit
            }
            12 -> {
                // Parses the bytes as an XML document and builds an image from its root element's
                // attributes and children.
                val bytes = o as ByteArray
                val factory = DocumentBuilderFactory.newInstance()
                factory.isNamespaceAware = true
                val builder = factory.newDocumentBuilder()
                // External entities resolve to nothing.
                builder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
                val stream = ByteArrayInputStream(bytes)
                val documentElement = builder.parse(InputSource(stream)).documentElement
                val element = T8.a_2(documentElement)
                val density = captured as X0.c_2
                val state = S8.b_2(0)
                val width = C3.g_2.H(L4.a_2.k(element, "width"), density)
                val height = C3.g_2.H(L4.a_2.k(element, "height"), density)
                val viewportWidthText = L4.a_2.k(element, "viewportWidth")
                // A missing viewportWidth or viewportHeight attribute becomes 0.0f. A present but
                // non-numeric value throws NumberFormatException from toFloat.
                val viewportWidth = if (viewportWidthText != null) viewportWidthText.toFloat() else 0.0f
                val viewportHeightText = L4.a_2.k(element, "viewportHeight")
                val viewportHeight = if (viewportHeightText != null) viewportHeightText.toFloat() else 0.0f
                // Only the exact string "true" enables mirroring, so "True" or a missing attribute
                // give false.
                val autoMirrored = L4.a_2.k(element, "autoMirrored") == "true"
                val imageBuilder = p0.e_2(null, width, height, viewportWidth, viewportHeight, autoMirrored, 97)
                // Walks the root element's children into imageBuilder, using `state` as shared
                // parse state, before the image is built.
                L4.a_2.L(element, imageBuilder, state)
                val image = imageBuilder.b()
                Q8.g_2(image)
            }
            13 -> {
                val key = o as String
                val bundle = (captured as kotlin.jvm.internal.w_2).a
                // Returns true when there is no bundle at all or the bundle lacks `key`, and false
                // only when the key is present.
                bundle == null || !(bundle as Bundle).containsKey(key)
            }
            14 -> {
                val entry = o as S1.k_2
                // Maps a back-stack entry through the navigator. The result is null when the entry
                // has no destination or the navigator maps it to null.
                val destination = entry.b
                if (destination != null) {
                    val arguments = entry.o
                    arguments.a()
                    val navigator = captured as L
                    val target = navigator.c(destination)
                    if (target != null) {
                        // If the mapped target equals the original destination, the same entry
                        // object is returned. Otherwise a new entry is built for the target with
                        // freshly derived arguments.
                        return if (target == destination) entry else navigator.b().b(target, target.a(arguments.a()))
                    }
                }
                null
            }
            15 -> {
                val bundle = o as Bundle?
                val navController: B_2 = V4.c_2.z(captured as Context)
                if (bundle != null) {
                    // Sets the class loader before any read, so parcelable values in the bundle
                    // resolve with the controller's loader.
                    bundle.classLoader = navController.a.classLoader
                }
                val impl = navController.b
                if (bundle != null) {
                    impl.d = if (bundle.containsKey("android-support-nav:controller:navigatorState"))
                        V4.c_2.L("android-support-nav:controller:navigatorState", bundle) else null
                    @Suppress("UNCHECKED_CAST")
                    impl.e = if (bundle.containsKey("android-support-nav:controller:backStack"))
                        (V4.c_2.M("android-support-nav:controller:backStack", bundle) as List<Bundle>)
                            .toTypedArray() else null
                    val backStackStates = impl.n
                    // Clears the saved back-stack states before repopulating them, so no states
                    // from an earlier restore remain.
                    backStackStates.clear()
                    if (bundle.containsKey("android-support-nav:controller:backStackDestIds") &&
                        bundle.containsKey("android-support-nav:controller:backStackIds")
                    ) {
                        val destIds = bundle.getIntArray("android-support-nav:controller:backStackDestIds")
                        if (destIds == null) {
                            // A key present with a null value is a hard failure: Z7.a_2.G is
                            // called with the key, then NullPointerException is thrown.
                            Z7.a_2.G("android-support-nav:controller:backStackDestIds")
                            throw NullPointerException()
                        }
                        val backStackIds = bundle.getStringArrayList("android-support-nav:controller:backStackIds")
                        if (backStackIds == null) {
                            Z7.a_2.G("android-support-nav:controller:backStackIds")
                            throw NullPointerException()
                        }
                        // Pairs each destination id with the string at the same position in
                        // backStackIds, so both lists are read index by index. An empty string is
                        // stored as null, so destIds [3, 7] with ids ["a", ""] gives 3→"a" and
                        // 7→null.
                        var index = 0
                        for (destId in destIds) {
                            val next = index + 1
                            impl.m.put(
                                destId,
                                if (backStackIds[index] != "") backStackIds[index] else null,
                            )
                            index = next
                        }
                    }
                    if (bundle.containsKey("android-support-nav:controller:backStackStates")) {
                        val stateIds = bundle.getStringArrayList("android-support-nav:controller:backStackStates")
                        if (stateIds == null) {
                            Z7.a_2.G("android-support-nav:controller:backStackStates")
                            throw NullPointerException()
                        }
                        for (id in stateIds) {
                            // Each id listed under backStackStates has its own key with the id
                            // appended. Ids whose key is absent are skipped, not stored as empty.
                            val stateKey = "android-support-nav:controller:backStackStates:" + id
                            if (bundle.containsKey(stateKey)) {
                                val states = V4.c_2.M("android-support-nav:controller:backStackStates:" + id, bundle)
                                val size = states.size
                                val deque = J7.k_2(size)
                                @Suppress("UNCHECKED_CAST")
                                for (state in states as List<Bundle>) {
                                    // Bundles are turned into S1.l_2 in saved order with addLast,
                                    // which keeps the original stack order.
                                    deque.addLast(S1.l_2(state))
                                }
                                backStackStates.put(id, deque)
                            }
                        }
                    }
                }
                if (bundle != null) {
                    val handled = bundle.getBoolean("android-support-nav:controller:deepLinkHandled", false)
                    val deepLinkHandled: Boolean? =
                        if (!handled && bundle.getBoolean("android-support-nav:controller:deepLinkHandled", true)) {
                            null
                        } else {
                            handled
                        }
                    navController.e = deepLinkHandled ?: false
                }
                navController
            }
            16 -> {
                val scope = o as T6.d_2
                val attributeKey = Z6.z_2.a
                val attributesFactory = Q8.h(8)
                val registry = scope.p.a(attributeKey, attributesFactory) as t7.i_2
                val configs = scope.r.b
                val plugin = captured as Z6.y_2
                // The plugin's config must already be registered under its key, otherwise `!!`
                // throws.
                val config = configs[plugin.key]!!
                @Suppress("UNCHECKED_CAST")
                val prepared = plugin.c(config as (Any?) -> Unit)
                plugin.b(prepared, scope)
                registry.f(plugin.key, prepared)
                Unit
            }
            17 -> {
                (captured as X6.e_2).close()
                Unit
            }
            18 -> {
                val body = captured as ResponseBody?
                if (body != null) {
                    body.close()
                }
                Unit
            }
            19 -> {
                val cause = o as Throwable?
                val logger = K.a
                val job = captured as E0_2
                if (cause != null) {
                    // A failed engine job cancels this job with an "Engine failed" cause wrapping
                    // the original error. Normal completion takes the other path, job.Y().
                    logger.d("Cancelling request because engine Job failed with error: $cause")
                    job.cancel(F_2.a("Engine failed", cause))
                } else {
                    logger.d("Cancelling request because engine Job completed")
                    job.Y()
                }
                Unit
            }
            20 -> {
                (captured as S_2).a()
                Unit
            }
            21 -> {
                val cause = o as Throwable?
                val job = (captured as h7.c_2).e as E0_2
                // A null cause completes the job through Y(). Any other cause is passed to H
                // wrapped in i8.w_2 with the flag false.
                if (cause == null) {
                    job.Y()
                } else {
                    job.H(i8.w_2(cause, false))
                }
                Unit
            }
            22 -> {
                (captured as C0).cancel(null)
                Unit
            }
            23 -> {
                val context = o as Context
                val options = (captured as Function0<*>).invoke() as GoogleMapOptions
                // The map view is created before the attribution attempt, so a failure there,
                // which is only logged, never stops the view from being returned.
                val mapView = U4.b_2(context, options)
                try {
                    val creator = V4.c_2.u0(context)
                    val contextWrapper = M4.b_2(context)
                    val parcel = creator.zza()
                    zzc.zzg(parcel, contextWrapper)
                    parcel.writeString("gmp_git_androidmapscompose_v6.6.0")
                    creator.zzc(12, parcel)
                } catch (e: C4.f) {
                    Log.e("a", "Failed to add internal usage attribution id.", e)
                } catch (e: RemoteException) {
                    Log.e("a", "Failed to add internal usage attribution id.", e)
                }
                // The component callbacks and lifecycle observer are kept together in the view's
                // tag, and the attach-state listener gets the same observer.
                val componentCallbacks = b6.p_2(mapView)
                context.registerComponentCallbacks(componentCallbacks)
                val lifecycleObserver = androidx.lifecycle.h(mapView)
                mapView.tag = b6.Q_2(componentCallbacks, lifecycleObserver)
                mapView.addOnAttachStateChangeListener(D1_2(lifecycleObserver))
                mapView
            }
            24 -> {
                val marker = o as W4.h
                var found: Any? = null
                // Returns the first d0_2 node whose marker equals `marker`, or null when none
                // matches. Nodes of other types are skipped.
                for (node in (captured as b6.t_2).n) {
                    if (node is d0_2 && node.b == marker) {
                        found = node
                        break
                    }
                }
                found as d0_2?
            }
            25 -> {
                val index = o as Int
                (captured as V.k_2).c(index)
            }
            26 -> {
                val statement = o as D2.g_2
                val query = captured as EntryQuery
                // Parameter positions start at 0: a binds the id, and c binds the label and then
                // the detail.
                statement.a(0, query.id)
                statement.c(1, query.label)
                statement.c(2, query.detail)
                Unit
            }
            27 -> {
                val statement = o as D2.g_2
                val query = captured as EntryBatchQuery
                // Binds three rows of id, label and detail, one after another, at positions 0–2,
                // 3–5 and 6–8. The position order must match the statement's placeholders.
                statement.a(0, query.id1)
                statement.c(1, query.label1)
                statement.c(2, query.detail1)
                statement.a(3, query.id2)
                statement.c(4, query.label2)
                statement.c(5, query.detail2)
                statement.a(6, query.id3)
                statement.c(7, query.label3)
                statement.c(8, query.detail3)
                Unit
            }
            28 -> {
                val statement = o as D2.g_2
                statement.a(0, (captured as EntryIdQuery).id)
                Unit
            }
            else -> {
                // Closes the channel with the cause only when a cause is given and channel.l() is
                // false. A null cause leaves the channel untouched.
                val cause = o as Throwable?
                if (cause != null) {
                    val channel = captured as io.ktor.utils.io.m_2
                    if (!channel.l()) {
                        channel.a(cause)
                    }
                }
                Unit
            }
        }
    }
}
