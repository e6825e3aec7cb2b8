/*
 * Packs many unrelated two-argument callbacks into one class: the constructor stores a captured
 * value and an integer kind, and each call to invoke casts the captured value and both arguments
 * to the types that kind expects, then runs that branch. Most kinds take a Composer as the first
 * argument, ignore the second, and render a piece of UI for the captured value. Other kinds update
 * a filter state, copy or join HTTP headers, compute a retry delay, search text for delimiters, or
 * check the coroutine context of a flow emission. Kind 13 calls another ActionInvoker held as its
 * target, so instances can be chained.
 */
package app.net

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.text.AnnotatedString
import androidx.navigation.NavHostController
import app.helpers.NamedSetResource
import app.journey3.RouteInfo
import app.map2.MapJourneyLine
import app.map2.StopMarkerData
import app.trip.email.MapEffect
import app.trip.email.ProviderResult
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions
import com.talridor.resistockholm.ui.navigation.NavRoute
import com.talridor.resistockholm.ui.navigation.NavigationViewModel
import engine.ForbiddenHeaders
import headers.HeaderMap
import http.HeadersBuilder
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine
import okhttp3.Request
import retry.DelayFunction
import retry.RetryContext

/** Two-argument callback whose behaviour is selected by [kind]; [target] is the captured value. */
class ActionInvoker(
    val target: Any,
    val kind: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * The middle argument is discarded; the branch is chosen only by kind.
     */
    constructor(target: Any, ignored: Int, kind: Int) : this(target, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Nothing checks that target and arguments fit the kind, so a mismatch surfaces as a
        // ClassCastException at the first cast. Every kind not matched below, including negatives
        // and values above 21, takes the else branch and treats target as StopMarkerData.
        when (kind) {
            // In the rendering branches the second argument is ignored, and the flag value from
            // updateChangedFlags(1) is passed on together with the Composer.
            0 -> {
                val annotated = target as AnnotatedString
                val content = p1 as Composer
                val changed = updateChangedFlags(1)
                app.ui.util.AnnotatedText(annotated, content, changed); return Unit
            }
            1 -> {
                val namedSet = target as NamedSetResource
                val content = p1 as Composer
                val changed = updateChangedFlags(1)
                app.ui.util.TitleText(namedSet, content, changed); return Unit
            }
            2 -> {
                val onClick = target as () -> Unit
                val content = p1 as Composer
                val changed = updateChangedFlags(1)
                app.ui.util.ActionButton(onClick, content, changed); return Unit
            }
            // Sets one travel mode on or off in the search filter. For example, mode X with
            // enabled false leaves the other modes untouched and stores false for X, adding the
            // key if it was absent.
            3 -> {
                val mode = p1 as RouteInfo
                val enabled = p2 as Boolean
                val state = target as MutableState<TripSearchFilterOptions>
                val current =
                    state.value
                // The map is copied so the current filter object is not changed in place.
                // Assigning a new copied value is what the MutableState registers as an update.
                val modeMap =
                    current.travelModes.toMutableMap()
                modeMap[mode] = enabled
                state.value =
                    current.copy(travelModes = modeMap)
                return Unit
            }
            4 -> {
                val smallestWidth = target as MapEffect
                val content = p1 as Composer
                val changed = updateChangedFlags(1)
                app.trip.email.ExpandToggle(
                    smallestWidth,
                    content,
                    changed)
                return Unit
            }
            5 -> {
                val suffix = target as String
                val content =
                    p1 as Composer
                val changed = updateChangedFlags(1)
                app.trip.email.SectionHeader(suffix,
                            content,
                            changed); return Unit
            }
            6 -> {
                val pageEntries = target as ProviderResult
                val content =
                    p1 as Composer
                val changed = updateChangedFlags(1)
                app.trip.email.DirectionLabel(pageEntries,
                            content,
                            changed); return Unit
            }
            7 -> {
                val stopSearchQuery =
                    target as NavRoute.StopDeparturesScreen
                val content =
                    p1 as Composer
                val changed = updateChangedFlags(1)
                // These screen routes take the flag value before the Composer, the reverse order
                // of the free functions above.
                stopSearchQuery.Content(changed,
                            content); return Unit
            }
            8 -> {
                val companion =
                    target as NavRoute.TripSearchResultsScreen
                val content =
                    p1 as Composer
                val changed = updateChangedFlags(1)
                companion.Content(changed,
                            content); return Unit
            }
            9 -> {
                val route =
                    target as NavRoute.TripTravelPlanScreen
                val content =
                    p1 as Composer
                val changed = updateChangedFlags(1)
                route.Content(changed,
                            content); return Unit
            }
            10 -> {
                val routes =
                    target as NavigationViewModel
                val controller =
                    p1 as Composer
                val init = updateChangedFlags(1)
                app.SearchNavHost.Screen(
                    routes,
                    controller,
                    init); return Unit
            }
            11 -> {
                val routes =
                    target as NavRoute
                val controller =
                    p1 as Composer
                val changed = updateChangedFlags(1)
                app.helpers.renderRouteTitle(routes,
                        controller,
                        changed); return Unit
            }
            12 -> {
                val controller =
                    target as NavHostController
                val content =
                    p1 as Composer
                val changed = updateChangedFlags(1)
                app.ui.util.DialogNavHost(
                    controller,
                    content,
                    changed); return Unit
            }
            // Forwards one header with all its values to the ActionInvoker held as target, as a
            // name plus a single string. Content-Length and Content-Type are skipped entirely.
            13 -> {
                val key = p1 as String
                val values = p2 as List<String>
                val flags =
                    key == "Content-Length" || key == "Content-Type"
                if (!flags) {
                    val builder =
                        target as ActionInvoker
                    // these headers are passed on one value at a time, the others joined into one
                    if (key in ForbiddenHeaders.values) {
                        for (extra in values) {
                            builder.invoke(key, extra)
                        }
                    } else {
                        // Cookie values are joined with a semicolon and a space, and others with a
                        // comma, so Accept with [a, b] is forwarded as "a,b".
                        val separator = if (key == "Cookie") {
                            "; "
                        } else {
                            ","
                        }
                        builder.invoke(
                            key,
                            values.joinToString(
                                separator))
                    }
                }
                return Unit
            }
            14 -> {
                // Adds one header pair to an OkHttp Request.Builder; Content-Length never reaches
                // the builder from this branch, even when it arrives here directly.
                val builder = target as Request.Builder
                val key = p1 as String
                val value = p2 as String
                if (key !=
                    "Content-Length") {
                    builder.a(key,
                        value)
                }
                return Unit
            }
            15 -> {
                // The delay is the larger of the wrapped delay function's result and the
                // Retry-After header read as a whole number multiplied by 1000. A base of 500 with
                // Retry-After 2 gives 2000. A missing response, a missing header or a non-numeric
                // value such as an HTTP date counts as 0, which leaves the base delay.
                val mandatoryRetryDelay = target as DelayFunction
                val context = p1 as RetryContext
                val retry = p2 as Int
                val retryAfterHeader =
                    context.response?.headers
                        ?.get("Retry-After")
                        ?.toLongOrNull()
                        ?.times(1_000L)
                return maxOf((mandatoryRetryDelay.invoke(context, retry) as Number).toLong(),
                    retryAfterHeader ?: 0L)
            }
            16 -> {
                // Finds the first of the target characters at or after startIndex,
                // case-sensitively. It returns that index with a match length of 1, or null when
                // none of them occurs.
                val str = p1 as CharSequence
                val startIndex = p2 as Int
                val index = str.indexOfAny(target as CharArray, startIndex, false)
                return if (index >= 0) {
                    Pair(index, 1)
                } else {
                    null
                }
            }
            17 -> {
                // Returns the index and length of the earliest match of any target string at or
                // after startIndex, case-sensitively, or null when there is none.
                val str = p1 as CharSequence
                val startIndex = p2 as Int
                val str2 = target as List<String>
                val found: Pair<Int, String>? = if (str2.size == 1) {
                    val bool = str2.single()
                    val endsWith = str.indexOf(bool, startIndex, false)
                    if (endsWith >= 0) {
                        Pair(
                            endsWith,
                            bool)
                    } else {
                        null
                    }
                } else {
                    // first position from startIndex on where any of the strings matches
                    var match: Pair<Int, String>? = null
                    // A negative startIndex is raised to 0, and positions run up to and including
                    // str.length so an empty target can still match at the end. At one position
                    // the first string in list order wins, so targets [ab, a] in "xab" give index
                    // 1 with length 2.
                    for (index in startIndex.coerceAtLeast(0)..str.length) {
                        val matching = str2.firstOrNull { it.regionMatches(0, str, index, it.length, false) }
                        if (matching != null) {
                            match = Pair(index, matching)
                            break
                        }
                    }
                    match
                }
                return found?.let { it -> Pair(it.first, it.second.length) }
            }
            18 -> {
                // Stores the whole value list under the name in the builder's values map, rather
                // than joining the values.
                val httpBuilder = target as HeadersBuilder
                val key = p1 as String
                val values = p2 as List<String>
                httpBuilder.values.put(key, values)
                return Unit
            }
            19 -> {
                // Folds one element of an emission's coroutine context into a running count,
                // comparing it with the element under the same key in the collector's context.
                var value = p1 as Int
                val element = p2 as CoroutineContext.Element
                val key = target as SafeCollector<*>
                val key2 = element.key
                val removeKey = key.collectContext[key2]
                // For the Job element, the emitting job is walked up past ScopeCoroutine wrappers.
                // Reaching anything other than the collector's own job throws, and the count grows
                // only when the collector has a job.
                if (key2 === Job) {
                    val md = removeKey as Job?
                    var abortFlow: Job? = element as Job
                    var job: Job? = null
                    // climb through scope coroutines until the collecting job or another job is reached
                    while (abortFlow != null) {
                        if (abortFlow === md || abortFlow !is ScopeCoroutine<*>) {
                            job = abortFlow
                            break
                        }
                        abortFlow = abortFlow.parentHandle?.parent
                    }
                    if (job !== md) {
                        throw IllegalStateException(
                            ("Flow invariant is violated:\n"
                                + "\t\tEmission from another coroutine is detected.\n"
                                + "\t\tChild of " + job
                                + ", expected child of " + md
                                + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited."
                                + "\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                                ).toString())
                    }
                    if (md != null) {
                        value++
                    }
                } else if (element !== removeKey) {
                    value = Int.MIN_VALUE
                } else {
                    value++
                }
                return value
            }
            20 -> {
                // Stores the value list under the header name in the target map.
                val name = p1 as String
                val values = p2 as List<String>
                val parts = target as HeaderMap
                parts.put(name, values)
                return Unit
            }
            21 -> {
                val routeData = target as MapJourneyLine
                val content = p1 as Composer
                val changed = updateChangedFlags(1)
                app.map2.routePolyline(routeData,
                        content,
                        changed); return Unit
            }
            else -> {
                // Kinds without a branch of their own land here and draw a stop marker for the
                // captured data.
                val marker = target as StopMarkerData
                val content = p1 as Composer
                val changed = updateChangedFlags(1)
                app.map2.stopMarker(marker,
                    content,
                    changed); return Unit
            }
        }
    }
}
