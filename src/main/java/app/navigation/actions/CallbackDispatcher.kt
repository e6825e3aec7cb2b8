/*
 * Bundles many unrelated two-argument callbacks into one class, choosing the body by the integer
 * fixed at construction. Each branch casts both arguments to the types it expects, so a mismatch
 * fails with ClassCastException. The bodies fall into groups: key selectors that ignore the index,
 * a string fold, a fold over M7 values, a mail intent launcher, two composable calls, and a branch
 * that saves controller state into a Bundle. The rest take a b6.d0_2 scope and either call a
 * method on its b.a object or store a value in one of its fields.
 */
package app.navigation.actions

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import app.compose.ComposeScope
import app.firebase.AppLogger
import app.helpers.ComposeResourceUtil
import app.helpers.renderMapListeners
import app.http.HttpRequestBuilder
import app.map2.MapComposables
import app.nearby.items.ItemNearby
import app.nearby.model.SectionItem
import app.tripsearch.SearchListItem
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlin.reflect.KClass

/**
 * Two-argument callback; [kind] selects which callback body runs.
 */
internal class CallbackDispatcher(
    private val kind: Int
) : (Any?, Any?) -> Any? {
    /**
     * Dispatches on kind with no range check. Any value outside 0 to 28 runs the else branch, so
     * an unknown kind does the zzq offset call instead of being rejected. Side-effect branches
     * return Unit; the others return their computed value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            // The index is cast, which checks its type, but only the item decides the key. Kinds
            // 3, 4 and 5 follow the same pattern with other item types.
            val index = p1 as Int
            val item = p2 as SectionItem
            item.getKey()
        }

        1 -> {
            val kClass = p1 as KClass<*>
            val types = p2 as List<*>
            // The !! turns a null result from x2.f.L into a NullPointerException, so this branch
            // never goes on without arguments.
            val arguments = x2.f.L(L8.a_2.a, types, true)!!
            x2.f.A(kClass, arguments, E8.i_2(0, types))
        }

        2 -> {
            val kClass = p1 as KClass<*>
            val types = p2 as List<*>
            val arguments = x2.f.L(L8.a_2.a, types, true)!!
            // Same lookup as kind 1, but with 1 passed to E8.i_2. A null result skips U4.c_2.N and
            // the branch returns null.
            x2.f.A(
                kClass,
                arguments,
                E8.i_2(1, types)
            )?.let { serializer ->
                U4.c_2.N(serializer)
            }
        }

        3 -> {
            val index = p1 as Int
            val item = p2 as SectionItem
            item.getKey()
        }

        4 -> {
            val index = p1 as Int
            val item = p2 as SearchListItem
            item.getId()
        }

        5 -> {
            val index = p1 as Int
            val item = p2 as ItemNearby
            item.getId()
        }

        6 -> {
            val acc = p1 as String
            val element = p2 as M7.f
            // Acts as a fold step that joins elements with commas. Starting from an empty
            // accumulator, elements X then Y give "X" and then "X, Y".
            if (acc.isEmpty()) {
                element.toString()
            } else {
                "$acc, $element"
            }
        }

        7 -> {
            // Adds the element to the context, keeping the interceptor last
            val acc = p1 as M7.h
            val element = p2 as M7.f
            var updated: M7.h = element
            // Removing the element's own key first means an existing entry under that key is
            // replaced rather than kept twice.
            val removed = acc.minusKey(element.key)
            // If nothing other than the element's key was present, the result is the element
            // alone.
            if (removed !== M7.i_2.a) {
                val interceptorKey = M7.d_2.a
                // An entry found under M7.d_2.a is pulled out so it can be put back as the first
                // argument of the outer M7.b_2.
                val interceptor = removed.get(interceptorKey) as M7.e_2?
                if (interceptor == null) {
                    updated = M7.b_2(element, removed)
                } else {
                    val withoutInterceptor = removed.minusKey(interceptorKey)
                    // When that entry was the only other one, the result pairs it directly with
                    // the element. Otherwise the element is combined with the rest first, and that
                    // pair is wrapped with the interceptor.
                    if (withoutInterceptor === M7.i_2.a) {
                        updated = M7.b_2(interceptor, element)
                    } else {
                        updated = M7.b_2(
                            interceptor,
                            M7.b_2(element, withoutInterceptor)
                        )
                    }
                }
            }
            updated
        }

        8 -> {
            val email = p1 as String
            val subject = p2 as String
            val context = MapComposables.instance
            try {
                // The subject goes both into the mailto query and into EXTRA_SUBJECT.
                // FLAG_ACTIVITY_NEW_TASK is set so the start does not depend on the caller being
                // an Activity.
                val intent =
                    Intent("android.intent.action.SENDTO").apply {
                        data = Uri.parse("mailto:$email?subject=$subject")
                        putExtra("android.intent.extra.SUBJECT", subject)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                context.startActivity(intent)
            } catch (exception: Exception) {
                val logUtils = MapComposables.fallbackLogger
                if (logUtils != null) {
                    Log.w("DeepLinkBridge.android", "Failed to open default mail app", exception)
                }
                val crashLogger = MapComposables.crashLogger
                if (crashLogger != null) {
                    AppLogger.logException(
                        severity = "Warn",
                        tag = "DeepLinkBridge.android",
                        message = "Failed to open default mail app",
                        throwable = exception
                    )
                }
                val analyticsTracker = MapComposables.analyticsTracker
                if (analyticsTracker != null) {
                    analyticsTracker.logWarn("DeepLinkBridge.android", "Failed to open default mail app", exception)
                }
            }
            Unit
        }

        9 -> {
            val composer = p1 as Q.p_2
            val changed = p2 as Int
            // The changed flags are cast but not forwarded. The call always receives Q.c_2.B(1)
            // together with the composer.
            ComposeResourceUtil.ProvideAndroidContext(
                Q.c_2.B(1),
                composer
            )
            Unit
        }

        10 -> {
            // Saves the navigation controller state into a Bundle
            val saverScope = p1 as Z.b_2
            val navController = p2 as S1.B_2
            val controller = navController.b
            val navigatorStates = ArrayList<String>()
            val navigatorNamesBundle =
                V4.c_2.t(*emptyArray())
            for (entry in J7.C_2.h0(controller.t.a).entries) {
                val navigatorName = entry.key as String
                entry.value as S1.L
            }
            // The bundle is created lazily: each section below allocates it only when it has
            // something to write. The branch therefore returns null when there is no navigator
            // state, back stack, saved ids, saved states or handled deep link.
            var bundle: Bundle?
            if (!navigatorStates.isEmpty()) {
                bundle = V4.c_2.t(
                    *emptyArray()
                )
                a.a_2.z0(
                    navigatorNamesBundle,
                    "android-support-nav:controller:navigatorState:names",
                    navigatorStates
                )
                a.a_2.w0(bundle, "android-support-nav:controller:navigatorState", navigatorNamesBundle)
            } else {
                bundle = null
            }
            val backStack = controller.f_2
            if (!backStack.isEmpty()) {
                if (bundle == null) {
                    bundle = V4.c_2.t(
                        *emptyArray()
                    )
                }
                val backStackBundleList = ArrayList<Bundle?>()
                // Each entry becomes its own Bundle holding its id, destination id, arguments and
                // the saved state that navEntryState.h.n writes. Missing arguments are stored as
                // an empty Bundle, so the args key is always present.
                for (navBackStackEntry in backStack as Iterable<S1.k_2>) {
                    val instance = navBackStackEntry.b.b.a
                    val navEntryState = navBackStackEntry.o
                    val savedArgs = navEntryState.a()
                    val createdSavedState =
                        V4.c_2.t(*emptyArray())
                    navEntryState.h.n(createdSavedState)
                    val item = V4.c_2.t(*emptyArray())
                    a.a_2.x0(
                        item,
                        "nav-entry-state:id",
                        navBackStackEntry.f
                    )
                    item.putInt("nav-entry-state:destination-id", instance)
                    a.a_2.w0(
                        item,
                        "nav-entry-state:args",
                        savedArgs ?: V4.c_2.t(*emptyArray())
                    )
                    a.a_2.w0(item, "nav-entry-state:saved-state", createdSavedState)
                    backStackBundleList.add(item)
                }
                // The list keeps the iteration order of controller.f_2.
                bundle.putParcelableArrayList(
                    "android-support-nav:controller:backStack",
                    backStackBundleList
                )
            }
            val backStackIds = controller.m
            if (!backStackIds.isEmpty()) {
                if (bundle == null) {
                    bundle = V4.c_2.t(
                        *emptyArray()
                    )
                }
                // Destination ids and saved ids are written as two parallel arrays in map
                // iteration order. A null id becomes an empty string so positions stay aligned:
                // entries 5 to "a" and 7 to null give [5, 7] and ["a", ""].
                val backStackDestIds = IntArray(backStackIds.size)
                val backStackIdsList = ArrayList<String>()
                var i = 0
                for (entry in backStackIds.entries) {
                    val destId = (entry.key as Number).toInt()
                    val id = entry.value as String?
                    val idx = i++
                    backStackDestIds[idx] = destId
                    backStackIdsList.add(id ?: "")
                }
                bundle.putIntArray(
                    "android-support-nav:controller:backStackDestIds",
                    backStackDestIds
                )
                a.a_2.z0(
                    bundle,
                    "android-support-nav:controller:backStackIds",
                    backStackIdsList
                )
            }
            val backStackStatesById = controller.n
            if (!backStackStatesById.isEmpty()) {
                if (bundle == null) {
                    bundle = V4.c_2.t(
                        *emptyArray()
                    )
                }
                val backStackStatesKeys = ArrayList<String>()
                // Each saved list is stored under a key suffixed with its id, and the ids are also
                // collected for the backStackStates key. For example, id "x" is stored under
                // android-support-nav:controller:backStackStates:x.
                for (entry in backStackStatesById.entries) {
                    val entryId = entry.key as String
                    val backStackStates = entry.value as J7.k_2
                    backStackStatesKeys.add(entryId)
                    val backStackList = ArrayList<Bundle?>()
                    for (navEntryData in backStackStates as Iterable<S1.l_2>) {
                        val data = navEntryData.a
                        val item2 = V4.c_2.t(
                            *emptyArray()
                        )
                        a.a_2.x0(
                            item2,
                            "nav-entry-state:id",
                            data.b as String
                        )
                        item2.putInt(
                            "nav-entry-state:destination-id",
                            data.a
                        )
                        // Null arguments are replaced by an empty Bundle. data.d, by contrast, is
                        // cast to a non-null Bundle, so a null there throws.
                        val createdArguments = data.c as Bundle?
                        a.a_2.w0(
                            item2,
                            "nav-entry-state:args",
                            createdArguments
                                ?: V4.c_2.t(
                                    *emptyArray()
                                )
                        )
                        val createdSavedState =
                            data.d as Bundle
                        a.a_2.w0(item2, "nav-entry-state:saved-state", createdSavedState)
                        backStackList.add(item2)
                    }
                    val str =
                        "android-support-nav:controller:backStackStates:$entryId"
                    bundle.putParcelableArrayList(str, backStackList)
                }
                a.a_2.z0(
                    bundle,
                    "android-support-nav:controller:backStackStates",
                    backStackStatesKeys
                )
            }
            // The deep-link flag is written only when true, so an absent key corresponds to false.
            if (navController.e) {
                if (bundle == null) {
                    bundle = V4.c_2.t(
                        *emptyArray()
                    )
                }
                bundle.putBoolean(
                    "android-support-nav:controller:deepLinkHandled",
                    navController.e
                )
            }
            bundle
        }

        11 -> {
            // Both arguments are cast and then ignored, so this branch only checks types and
            // returns Unit.
            val scope = p1 as ComposeScope
            val builder = p2 as HttpRequestBuilder
            Unit
        }

        12 -> {
            val scope = p1 as Z.b_2
            val cameraPositionState = p2 as b6.i_2
            // Returns the value currently held in the state's c field; a value of another type
            // fails the CameraPosition cast.
            val cameraPosition = cameraPositionState.c.value as CameraPosition
            cameraPosition
        }

        13 -> {
            val composer = p1 as Q.p_2
            val changed = p2 as Int
            // As in kind 9, the changed flags are dropped and Q.c_2.B(1) is passed instead.
            renderMapListeners(
                Q.c_2.B(1),
                composer
            )
            Unit
        }

        14 -> {
            val saverScope = p1 as b6.d0_2
            val offset = p2 as i0.b_2
            // Both coordinates come from the single value offset.a, through i0.b_2.d and i0.b_2.e.
            val x = i0.b_2.d(offset.a)
            val y = i0.b_2.e(offset.a)
            val mapDelegate = saverScope.b
            try {
                mapDelegate.a.zzv(x, y)
            } catch (e: RemoteException) {
                // A RemoteException from the call is rethrown wrapped in D4.b_2. Kinds 15 to 21,
                // 28 and the else branch handle it the same way.
                throw D4.b_2(e)
            }
            Unit
        }

        15 -> {
            val MapUpdateScope = p1 as b6.d0_2
            val latLng = p2 as LatLng
            val mapUpdateScope = MapUpdateScope
            val mapDelegate = mapUpdateScope.b
            try {
                mapDelegate.a.zzw(latLng)
            } catch (e: RemoteException) {
                throw D4.b_2(e)
            }
            Unit
        }

        16 -> {
            val MapUpdateScope = p1 as b6.d0_2
            val zoom = p2 as Float
            val mapDelegate = MapUpdateScope.b
            try {
                mapDelegate.a.zzx(zoom)
            } catch (e: RemoteException) {
                throw D4.b_2(e)
            }
            Unit
        }

        17 -> {
            val MapUpdateScope = p1 as b6.d0_2
            val style = p2 as String
            val uiMapScope = MapUpdateScope.b
            try {
                uiMapScope.a.zzy(style)
            } catch (e: RemoteException) {
                throw D4.b_2(e)
            }
            try {
                // After the style call, zzD runs only when zzH returns true. This follow-up has
                // its own try, so its RemoteException is wrapped the same way.
                if (uiMapScope.a.zzH()) {
                    uiMapScope.a.zzD()
                }
            } catch (remoteException: RemoteException) {
                throw D4.b_2(remoteException)
            }
            Unit
        }

        18 -> {
            val saverScope = p1 as b6.d0_2
            val mapUpdateScope = saverScope
            val mapDelegate = mapUpdateScope.b
            try {
                // p2 is not cast here; whatever arrives is wrapped by M4.b_2 and passed to zzz.
                mapDelegate.a.zzz(
                    M4.b_2(
                        p2
                    )
                )
            } catch (e: RemoteException) {
                throw D4.b_2(e)
            }
            Unit
        }

        19 -> {
            val MapUpdateScope = p1 as b6.d0_2
            val uri = p2 as String
            val uiMapScope = MapUpdateScope.b
            try {
                uiMapScope.a.zzA(uri)
            } catch (e: RemoteException) {
                throw D4.b_2(e)
            }
            try {
                // Same zzH check and zzD follow-up as kind 17, run after zzA.
                if (uiMapScope.a.zzH()) {
                    uiMapScope.a.zzD()
                }
            } catch (remoteException: RemoteException) {
                throw D4.b_2(remoteException)
            }
            Unit
        }

        20 -> {
            val MapUpdateScope = p1 as b6.d0_2
            val debug = p2 as Boolean
            val mapDelegate = MapUpdateScope.b
            try {
                mapDelegate.a.zzB(debug)
            } catch (e: RemoteException) {
                throw D4.b_2(e)
            }
            Unit
        }

        21 -> {
            val MapUpdateScope = p1 as b6.d0_2
            val trafficEnabled = p2 as Float
            val mapDelegate = MapUpdateScope.b
            try {
                mapDelegate.a.zzC(trafficEnabled)
            } catch (e: RemoteException) {
                throw D4.b_2(e)
            }
            Unit
        }

        22 -> {
            val cameraIdx = p1 as b6.d0_2
            val listener = p2 as X7.d_2
            val mapUpdateScope = cameraIdx
            // Kinds 22 to 27 only store the value in a scope field (d, e, f, g, i and h). They
            // make no remote call, so they have no RemoteException handling; kinds 26 and 27
            // accept null.
            mapUpdateScope.d = listener
            Unit
        }

        23 -> {
            val mapUpdateScope = p1 as b6.d0_2
            val listener = p2 as X7.d_2
            mapUpdateScope.e = listener
            Unit
        }

        24 -> {
            val mapUpdateScope = p1 as b6.d0_2
            val zoomVal = p2 as X7.d_2
            val liteController = mapUpdateScope
            liteController.f = zoomVal
            Unit
        }

        25 -> {
            val MapUpdateScope = p1 as b6.d0_2
            val cameraIdx = p2 as X7.d_2
            val mapUpdateScope = MapUpdateScope
            mapUpdateScope.g = cameraIdx
            Unit
        }

        26 -> {
            val mapUpdateScope = p1 as b6.d0_2
            val zoomVal = p2 as X7.g_2?
            val liteController = mapUpdateScope
            liteController.i = zoomVal
            Unit
        }

        27 -> {
            val mapUpdateScope = p1 as b6.d0_2
            val listener = p2 as X7.g_2?
            mapUpdateScope.h = listener
            Unit
        }

        28 -> {
            val mapUpdateScope = p1 as b6.d0_2
            val zoomVal = p2 as Float
            val liteController = mapUpdateScope
            try {
                liteController.b.a.zzp(zoomVal)
            } catch (e: RemoteException) {
                throw D4.b_2(e)
            }
            Unit
        }

        else -> {
            // Reached for every kind not listed above. It splits the offset like kind 14 but calls
            // zzq.
            val saverScope = p1 as b6.d0_2
            val offset = p2 as i0.b_2
            val x = i0.b_2.d(offset.a)
            val y = i0.b_2.e(offset.a)
            val mapDelegate = saverScope.b
            try {
                mapDelegate.a.zzq(x, y)
            } catch (e: RemoteException) {
                throw D4.b_2(e)
            }
            Unit
        }
    }
}
