/*
 * Runs one of twenty-five branches, chosen by kind, each time the single-argument callback is
 * invoked. Each branch reads its captured values from first and second and, in most branches, the
 * call argument p0. The branches do the following: clear a held reference that still matches first
 * (0, 7, 13); pass an observer to an owner's i() (1, 2, 16); hand list counts and content to a
 * scope (4, 5); handle a picked StopItem, TripSearchItem or JourneyItem by updating a view model
 * and calling a navigation callback (3, 6, 8, 9); register routes or set options on a builder (10,
 * 12, 14); return a chosen stop (11); chain callbacks (17, 18); write database rows (19 to 21);
 * and draw with a clip (else). Each kind expects exact runtime types in first, second and p0, so a
 * mismatched pairing fails with ClassCastException at the first cast. Kinds 1, 2, 15, 16 and 19
 * return the result of their last call; the other branches return Unit.
 */
package app.navigation.handlers

import B.p0_2
import Q.T0_2
import S1.B_2
import S1.E_2
import S1.N_2
import android.util.Log
import androidx.lifecycle.X_2
import androidx.lifecycle.b0_2
import app.background.JobRunner
import app.common.IndexedListLambda
import app.common.ItemContentLambda
import app.common.LifecycleObserverLambda
import app.config.ConfigBuilder
import app.data.ConfigLambda
import app.data.JourneyEndpointRow
import app.data.JourneyEndpointsRow
import app.journeys.JourneyItem
import app.logging.AppLog
import app.navigation.core.NavigateLambda
import app.navigation.core.NextDepartureRouteContent
import app.nextdeparture.NextDepartureViewModel
import app.nextdeparture.OpenStopCoroutine
import app.nextdeparture.SelectorLambda
import app.repository.JourneyEndpointRepository
import app.repository.JourneyEndpointsRepository
import app.stoplist.StopListComposables
import app.stoplist.StopListItemLambda
import app.stoplist.StopListState
import app.stops.StopItem
import app.stops.StopRowState
import app.stopselection.SelectStopCoroutine
import app.stopselection.StopSelectionViewModel
import app.tripsearch.JourneyDetailsCoroutine
import app.tripsearch.TripSearchForm
import app.tripsearch.TripSearchItem
import app.tripsearch.TripSearchResults
import app.tripsearch.TripSearchSaveCoroutine
import app.tripsearch.TripSearchState
import app.tripsearch.TripSearchStatus
import app.tripsearch.TripSearchViewModel
import com.talridor.resistockholm.db.SettingQueries
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.ui.navigation.NavRoute
import com.talridor.resistockholm.ui.navigation.NavTypes
import com.talridor.resistockholm.ui.navigation.RouteMapRouteContent
import com.talridor.resistockholm.ui.navigation.StopDeparturesRouteContent
import com.talridor.resistockholm.ui.navigation.StopSearchRouteContent
import i8.C0
import i8.F_2
import kotlin.jvm.functions.Function1
import kotlin.reflect.typeOf
import app.util.u0_2

/**
 * Single-argument callbacks for navigation, lifecycle, list content and storage, picked by [kind].
 */
class NavigationActionLambda(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        return when (kind) {
        0 -> {
            val holder = second as LifecycleJobHolder
            // Forget the job only if it is still the current one.
            if ((first as C0?) === holder.job) {
                holder.job = null
            }
            Unit
        }
        1 -> {
            val holder = second as LifecycleJobHolder
            // LifecycleObserverLambda is built around holder with 0 as its second argument and
            // passed to owner.i().a. The same owner and observer then go to p0_2 with 3, and that
            // call's result is returned. Kind 2 follows the same steps with the view model, 1 and
            // 4.
            val observer = LifecycleObserverLambda(holder, 0)
            val owner = first as androidx.lifecycle.z_2
            owner.i().a(observer)
            p0_2(3, owner, observer)
        }
        2 -> {
            val viewModel = second as NextDepartureViewModel
            val observer = LifecycleObserverLambda(viewModel, 1)
            val owner = first as androidx.lifecycle.z_2
            owner.i().a(observer)
            p0_2(4, owner, observer)
        }
        3 -> {
            // Only a JourneyEndpoint.Station reaches the departures route. For any other endpoint,
            // neither F_2.y nor the navigate callback runs, and the failure is reported instead.
            val stop = p0 as StopItem
            val endpoint = stop.endpoint
            if (endpoint is JourneyEndpoint.Station) {
                val viewModel = first as NextDepartureViewModel
                // The OpenStopCoroutine for this station goes to F_2.y before NavigateLambda is
                // called, so both happen within this one invoke.
                F_2.y(b0_2.h(viewModel), null, OpenStopCoroutine(viewModel, endpoint, null), 3)
                (second as NavigateLambda).invoke(NavRoute.StopDeparturesScreen(endpoint))
            } else {
                val reason = Exception("Endpoint was not a Station")
                // The exception is created only to carry a message and stack trace to the loggers;
                // it is never thrown. Log.e runs only when AppLog.androidLog is set, and each of
                // the two sinks is called only when it is non-null, so with all three unset the
                // failure leaves no trace.
                if (AppLog.androidLog != null) {
                    Log.e("NextDepartureScreen", "Failed to open stop departures screen", reason)
                }
                AppLog.primarySink?.j("NextDepartureScreen", "Failed to open stop departures screen", reason)
                AppLog.secondarySink?.q("NextDepartureScreen", "Failed to open stop departures screen", reason)
            }
            Unit
        }
        4 -> {
            // scope.o gets the item count, a null key, a content-type value from F.g_2(1, items)
            // and content from Y.f wrapping ItemContentLambda. The click callback in second
            // reaches the items only through ItemContentLambda. With an empty stops list, the
            // count is 0.
            val scope = p0 as z.f
            val state = first as StopRowState
            val items = state.stops
            val count = items.size
            val contentType = F.g_2(1, items)
            val onClick = second as Function1<*, *>
            val content = ItemContentLambda(items, onClick, state, 1)
            scope.o(
                count,
                null,
                contentType,
                Y.f(-1091073711, true, content)
            )
            Unit
        }
        5 -> {
            val scope = p0 as z.f
            val stops = (first as StopListState).stops
            // Unlike kind 4, this passes a key from A.u_2 built with SelectorLambda(6). After the
            // items, it passes StopListComposables.trailingItem to z.f.n, which happens even when
            // stops is empty.
            val keySelector = SelectorLambda(6)
            val count = stops.size
            val key = A.u_2(20, keySelector, stops)
            val contentType = IndexedListLambda(2, stops)
            val onClick = second as Function1<*, *>
            val content = StopListItemLambda(0, stops, onClick)
            scope.o(
                count,
                key,
                contentType,
                Y.f(
                    -632812321,
                    true,
                    content
                )
            )
            z.f.n(scope, StopListComposables.trailingItem)
            Unit
        }
        6 -> {
            // The chosen endpoint goes both to SelectStopCoroutine for the view model and to the
            // callback in second. The callback receives the endpoint, not the StopItem.
            val stop = p0 as StopItem
            val viewModel = first as StopSelectionViewModel
            val endpoint = stop.endpoint
            F_2.y(b0_2.h(viewModel), null, SelectStopCoroutine(viewModel, endpoint, null), 3)
            (second as Function1<Any?, Any?>).invoke(endpoint)
            Unit
        }
        7 -> {
            val viewModel = second as StopSelectionViewModel
            // This uses the same identity guard as kind 0. Because === compares references, a
            // newer value stored in viewModel.job after first was captured stays in place; only
            // the exact captured object is cleared.
            if ((first as C0?) === viewModel.job) {
                viewModel.job = null
            }
            Unit
        }
        8 -> {
            // The whole state is replaced by a copy whose form takes origin, destination and via
            // from the picked endpoints and whose status is SEARCHING. state.getValue() is read
            // twice, once for the outer copy and once for its form.
            val item = p0 as TripSearchItem
            val viewModel = first as TripSearchViewModel
            val endpoints = item.endpoints
            val state = viewModel.state
            val updated = TripSearchState.copy(
                state.getValue() as TripSearchState,
                TripSearchForm.copy(
                    (state.getValue() as TripSearchState).form,
                    endpoints.origin(),
                    endpoints.destination(),
                    endpoints.via(),
                    false,
                    null,
                    false,
                    null,
                    120
                ),
                TripSearchStatus.SEARCHING,
                null,
                null,
                false,
                28
            )
            viewModel.mutableState.j(null, updated)
            // Only endpoints that are not yet saved get a TripSearchSaveCoroutine passed to F_2.y.
            // Saved ones go straight to the results route.
            if (!endpoints.isSaved()) {
                F_2.y(b0_2.h(viewModel), null, TripSearchSaveCoroutine(viewModel, endpoints, null), 3)
            }
            (second as NavigateLambda).invoke(NavRoute.TripSearchResultsScreen(endpoints))
            Unit
        }
        9 -> {
            // This copies the state with results rebuilt through TripSearchResults.copy, writes it
            // with mutableState.j, and then hands journeyId to JourneyDetailsCoroutine. Last, it
            // calls the Function0 in second, which takes no argument, unlike the NavigateLambda
            // used by kind 8.
            val item = p0 as JourneyItem
            val viewModel = first as TripSearchViewModel
            val journeyId = item.journeyId
            val state = viewModel.state
            val updated = TripSearchState.copy(
                state.getValue() as TripSearchState,
                null,
                null,
                TripSearchResults.copy(
                    (state.getValue() as TripSearchState).results,
                    null,
                    30
                ),
                null,
                false,
                27
            )
            viewModel.mutableState.j(null, updated)
            F_2.y(b0_2.h(viewModel), null, JourneyDetailsCoroutine(viewModel, journeyId, null), 3)
            (second as Function0<*>).invoke()
            Unit
        }
        10 -> {
            // Four route classes are registered on builder, in this order: NextDepartureScreen,
            // StopSearchScreen, StopDeparturesScreen and RouteMapScreen. Each gets content from
            // Y.f built around scope. The first three also receive navigate; RouteMapRouteContent
            // gets only scope.
            val builder = p0 as S1.z_2
            val navigate = second as NavigateLambda
            val scope = first as c0.r_2
            val nextDeparture = Y.f(-1788764578, true, NextDepartureRouteContent(scope, navigate))
            U4.c_2.r(builder, NavRoute.NextDepartureScreen::class, emptyMap(), nextDeparture)
            val stopSearch = Y.f(671852039, true, StopSearchRouteContent(scope, navigate))
            U4.c_2.r(builder, NavRoute.StopSearchScreen::class, emptyMap(), stopSearch)
            // Station arguments need their own nav type.
            val stationTypes = mapOf(typeOf<JourneyEndpoint.Station>() to NavTypes.station)
            val stopDepartures = Y.f(-707933274, true, StopDeparturesRouteContent(scope, navigate))
            U4.c_2.r(builder, NavRoute.StopDeparturesScreen::class, stationTypes, stopDepartures)
            val routeMap = Y.f(-2087718587, true, RouteMapRouteContent(scope))
            U4.c_2.r(builder, NavRoute.RouteMapScreen::class, emptyMap(), routeMap)
            Unit
        }
        11 -> {
            // navController.d() runs in every case, including when c() returns null or the handle
            // is null; in those cases nothing is stored.
            val selected = p0 as JourneyEndpoint
            val navController = first as B_2
            val entry = navController.c()
            if (entry != null) {
                val handle = entry.p.getValue() as X_2?
                if (handle != null) {
                    // Hand the chosen stop back to the previous screen as JSON.
                    val selectedStopResult = NavRoute.StopSearchScreen.SelectedStopResult(
                        (second as NavRoute.StopSearchScreen).target(),
                        selected
                    )
                    // The target from second and the selected endpoint are encoded with
                    // SelectedStopResult's serializer. The resulting string is stored under
                    // RES_KEY_SELECTED_STOP_JSON, so the reading side must decode with the same
                    // serializer.
                    val json = J8.d_2.d
                    handle.b(
                        "RES_KEY_SELECTED_STOP_JSON",
                        l7.b_2.f(
                            json.b(
                                NavRoute.StopSearchScreen.SelectedStopResult.Companion.serializer(),
                                selectedStopResult
                            )
                        )
                    )
                }
            }
            navController.d()
            Unit
        }
        12 -> {
            // With no current graph, options.d takes the id from impl.h(). Otherwise the route
            // class in second is looked up in impl.h().f to find its graph. If the route is null
            // or no node is found, targetGraphId is null and counts as different from
            // currentGraphId. Example: with current graph 5, a route in graph 5 sets popUpTo.b and
            // options.c to false, while a route in graph 7 or a null route sets both to true.
            val options = p0 as E_2
            val navController = first as B_2
            val currentEntry = navController.b.f()
            val currentDestination = if (currentEntry != null) currentEntry.b else null
            val currentGraph = if (currentDestination != null) L4.a_2.w(currentDestination) else null
            val currentGraphId = if (currentGraph != null) currentGraph.b.a else null
            val impl = navController.b
            // In this branch popUpTo is a fresh N_2 whose own values are copied into options.e and
            // options.f unchanged, and options.c is false.
            if (currentGraphId == null) {
                options.d = impl.h().b.a
                options.e = false
                val popUpTo = N_2()
                options.e = popUpTo.a
                options.f = popUpTo.b
                options.c = false
            } else {
                val nodes = impl.h().f
                val route = second as NavRoute?
                val target = if (route != null) {
                    nodes.a(W1.d_2.b(x2.f.I(route::class)))
                } else null
                val targetGraph = if (target != null) L4.a_2.w(target) else null
                val targetGraphId = if (targetGraph != null) targetGraph.b.a else null
                // Pop up to the current graph; inclusive and without saving state when leaving it.
                options.d = currentGraphId
                options.e = false
                val popUpTo = N_2()
                popUpTo.b = currentGraphId != targetGraphId
                options.e = popUpTo.a
                options.f = popUpTo.b
                options.c = currentGraphId != targetGraphId
            }
            // options.b is set to true on both paths.
            options.b = true
            Unit
        }
        13 -> {
            val runner = second as JobRunner
            // This is the same identity guard as kinds 0 and 7, applied to runner.job.
            if ((first as C0?) === runner.job) {
                runner.job = null
            }
            Unit
        }
        14 -> {
            // The two fields of options.a are zeroed first, whatever the destination. Only an
            // S1.y_2 destination leads to the walk over o2.s_2.B(destination). The walk reads
            // second's current entry again on every step and stops at the first element equal to
            // its c.
            val options = p0 as E_2
            val animations = options.a
            animations.b = 0
            animations.c = 0
            val destination = first as S1.w_2
            if (destination is S1.y_2) {
                val iter = o2.s_2.B(destination).iterator()
                var onCurrentBranch = false
                while (iter.hasNext()) {
                    val next = iter.next()
                    val current = (second as B_2).b.g()
                    if (next == current?.c) {
                        onCurrentBranch = true
                        break
                    }
                }
                // Pop up to the start destination unless already inside the current branch.
                if (!onCurrentBranch) {
                    val navController = second as B_2
                    options.d = u0_2.s(navController.b.h()).b.a
                    options.e = false
                    val popUpTo = N_2()
                    popUpTo.b = true
                    options.e = popUpTo.a
                    options.f = popUpTo.b
                }
            }
            Unit
        }
        15 -> {
            // p0 is unused, and the result of p0_2 with 10 is returned.
            p0_2(10, first as T0_2, second as T1.i_2)
        }
        16 -> {
            // impl.s is the shared observer. The previous owner's lifecycle receives it through f
            // before owner replaces impl.o and receives it through a. When owner equals impl.o,
            // nothing happens. A new T1.z_2() is returned either way.
            val navController = first as B_2
            val owner = second as androidx.lifecycle.z_2
            val impl = navController.b
            if (owner != impl.o) {
                val previousOwner = impl.o
                val observer = impl.s
                if (previousOwner != null) {
                    val lifecycle = previousOwner.i()
                    lifecycle?.f(observer)
                }
                impl.o = owner
                owner.i().a(observer)
            }

            T1.z_2()
        }
        // first, if not null, is called before second, with the same p0, so a null first is simply
        // skipped.
        17 -> {
            (first as Function1<Any?, Any?>?)?.invoke(p0)
            (second as Function1<Any?, Any?>).invoke(p0)
            Unit
        }
        // Both callbacks receive the same builder, first before the ConfigLambda, so changes made
        // by first are visible when ConfigLambda runs.
        18 -> {
            val builder = p0 as ConfigBuilder
            (first as Function1<Any?, Any?>).invoke(builder)
            (second as ConfigLambda).invoke(builder)
            Unit
        }
        19 -> {
            // This returns whatever bindSetting yields for the two strings and p0, not Unit.
            SettingQueries.bindSetting(first as String, second as String, p0 as D2.g_2)
        }
        20 -> {
            // Any row matching type, name and externalId is deleted before the insert. So saving a
            // row that already exists under those three values replaces it instead of adding a
            // second one.
            val repository = first as JourneyEndpointRepository
            val row = second as JourneyEndpointRow
            repository.database.journeyEndpointQueries.delete(row.type, row.name, row.externalId)
            // Example: an id of 42 is inserted as 42, and an id of -1 is inserted as null.
            val id = row.id
            // -1 marks a row without an id yet.
            repository.database.journeyEndpointQueries.insert(
                if (id != -1L) id else null,
                row.type,
                row.name,
                row.externalId,
                row.description,
                row.label,
                row.lastUsed,
                row.latitude,
                row.longitude
            )
            Unit
        }
        21 -> {
            val repository = first as JourneyEndpointsRepository
            val row = second as JourneyEndpointsRow
            // The row matching the listed origin, destination and via columns is deleted first,
            // and then the full row is inserted, so a matching earlier row is replaced.
            repository.database.journeyEndpointsQueries.delete(
                row.originType,
                row.originName,
                row.originId,
                row.destinationType,
                row.destinationName,
                row.destinationLatitude,
                row.viaName,
                row.viaType,
                row.viaId
            )
            val id = row.id
            // -1 marks a row without an id yet.
            repository.database.journeyEndpointsQueries.insert(
                if (id != -1L) id else null,
                row.originType,
                row.originName,
                row.originId,
                row.originLatitude,
                row.originLongitude,
                row.destinationType,
                row.destinationName,
                row.destinationLatitude,
                row.destinationLongitude,
                row.destinationId,
                row.viaName,
                row.viaType,
                row.viaId,
                row.viaLatitude,
                row.label,
                row.lastUsed,
                row.pinned,
                row.position
            )
            Unit
        }
        // p0 is unused; the B2.a_2 in second is passed to removeCallbacks on first's c.
        22 -> {
            (first as j8.d_2).c.removeCallbacks(second as B2.a_2)
            Unit
        }
        // p0 is unused; f is called on first with null.
        23 -> {
            (first as s8.c_2).f(null)
            Unit
        }
        else -> {
            // Every kind outside 0 to 23 lands here. canvas.k() and canvas.j() come before and
            // after the g and t calls, which use the clip from first and the V1.d_2 from second.
            // scope.a() runs only after j.
            val scope = p0 as A0.N_2
            val canvas = scope.a.b.g()
            canvas.k()
            val clip = first as j0.g_2
            canvas.g(clip, 0)
            canvas.t(clip, second as V1.d_2)
            canvas.j()
            scope.a()
            Unit
        }
        }
    }
}
