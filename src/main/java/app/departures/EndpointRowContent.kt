/*
 * Emits one of four pieces of composable content, chosen by variant, from three untyped captured
 * values that each branch casts to the types it needs; a captured value of the wrong type fails at
 * its cast. Every branch first checks whether flags masked with 0x11 equal exactly 16 and
 * composer.x() returns true, and in that case calls only composer.N(). Variant 0 passes two
 * captured values to x1_2.b, then adds a gap, then passes captured3 to A3_2.b. Variant 1 renders
 * the trip search options section, variant 2 builds two menu entries, and any other variant shows
 * an endpoint's expanded rows followed by a gap.
 */
package app.departures

import N.A3_2
import N.S3_2
import N.T3_2
import N.x1_2

import app.theme.Dimens
import app.trip.email.EndpointMenuAction
import app.trip.email.EndpointMenuLabel
import app.trip.email.RouteEndpoint
import app.trip.email.SegmentEndpointRows
import app.tripsearch.State
import app.ui.StateCallback

import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchOptionsSection

// Composable content lambdas; the variant selects which content is emitted.
internal class EndpointRowContent(
    private val captured1: Any?,
    private val captured2: Any?,
    private val captured3: Any?,
    private val variant: Int,
) : Function3<Any?, Q.p_2, Int, Unit?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(item: Any?, composer: Q.p_2, flags: Int) {
        when (variant) {
            0 -> {
                if ((flags and 0x11) == 16 && composer.x()) {
                    composer.N()
                } else {
                    val paddingModifier = androidx.compose.foundation.layout.c_2.k(c0.o_2.a, Dimens.itemSize)
                    // The same color goes to both x1_2.b and A3_2.b.
                    val color = j0.p_2.e
                    x1_2.b(
                        captured1 as p0.f,
                        captured2 as String?,
                        paddingModifier,
                        color,
                        composer,
                        3456,
                        0,
                    )
                    x.c_2.a(composer, androidx.compose.foundation.layout.c_2.o(c0.o_2.a, Dimens.iconTextGap))
                    // The style argument is the o field of the value composer.k(T3_2.a) returns,
                    // cast to S3_2.
                    val typography = (composer.k(T3_2.a) as S3_2).o
                    A3_2.b(
                        captured3 as String,
                        null,
                        color,
                        0L,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        typography,
                        composer,
                        384,
                        0,
                        65530,
                    )
                }
            }
            1 -> {
                if ((flags and 0x11) == 16 && composer.x()) {
                    composer.N()
                } else {
                    // captured1 must be a State; its secondary options are passed as a snapshot,
                    // while the primary ones go as they are.
                    val state = (captured1 as State).options
                    TripSearchOptionsSection.renderSection(
                        state.primaryOptions,
                        state.secondaryOptions.snapshot(),
                        androidx.compose.foundation.layout.c_2.a,
                        captured2 as Function0<Unit?>,
                        captured3 as Function0<Unit?>,
                        composer,
                        384,
                        0,
                    )
                }
            }
            2 -> {
                if ((flags and 0x11) == 16 && composer.x()) {
                    composer.N()
                } else {
                    // In this variant, captured1 is the selection callback, captured2 the endpoint
                    // and captured3 the dismiss callback, and both entries share all three.
                    val oldList = captured2 as RouteEndpoint
                    // The two labels differ only by the second EndpointMenuLabel argument: 0 here,
                    // and 1 for the address entry.
                    val stopLabel = Y.l_2.d(1715062712, EndpointMenuLabel(oldList, 0), composer)
                    // Each composer.S call here pairs with the composer.p(false) after the action
                    // lookup, so keep the pairs matched when editing.
                    composer.S(-1746271574)
                    val onNodeSelected = captured1 as Function1<Any?, Unit?>
                    val changed1 = composer.g(onNodeSelected) or composer.i(oldList)
                    val dismissMenu = captured3 as Function0<Unit?>
                    val changed = changed1 or composer.g(dismissMenu)
                    var oldValue = composer.H()
                    val empty = Q.l_2.a
                    // A new EndpointMenuAction is built when either callback or the endpoint
                    // reports a change, or when composer.H() returns the Q.l_2.a sentinel;
                    // otherwise the value from composer.H() is reused.
                    if (changed || oldValue === empty) {
                        oldValue = EndpointMenuAction(onNodeSelected, oldList, dismissMenu, 0)
                        composer.d0(oldValue)
                    }
                    composer.p(false)
                    N.p_2.b(stopLabel, C3.g_2.U(oldValue as Function0<Unit?>, composer, 0, 1), null, false, null, null, composer, 6)
                    val addressLabel = Y.l_2.d(-594753105, EndpointMenuLabel(oldList, 1), composer)
                    composer.S(-1746271574)
                    // The second entry repeats the same checks with action kind 1.
                    val changed2 = composer.g(onNodeSelected) or composer.i(oldList) or composer.g(dismissMenu)
                    var oldValue2 = composer.H()
                    if (changed2 || oldValue2 === empty) {
                        oldValue2 = EndpointMenuAction(onNodeSelected, oldList, dismissMenu, 1)
                        composer.d0(oldValue2)
                    }
                    composer.p(false)
                    N.p_2.b(addressLabel, C3.g_2.U(oldValue2 as Function0<Unit?>, composer, 0, 1), null, false, null, null, composer, 6)
                }
            }
            else -> {
                if ((flags and 0x11) == 16 && composer.x()) {
                    composer.N()
                } else {
                    composer.S(1252745337)
                    // In this variant, captured1 is the endpoint, captured2 a callback and
                    // captured3 a Boolean state; the rows appear only while the endpoint is
                    // expanded.
                    val expanded = (captured1 as RouteEndpoint).expansion.isExpanded()
                    val expandedModifier = c0.o_2.a
                    if (expanded) {
                        val paddingModifier = androidx.compose.foundation.layout.c_2.k(expandedModifier, Dimens.itemSize)
                        val matchState = captured3 as Q.Y_2<Boolean>
                        val currentMatch = matchState.getValue() as Boolean
                        composer.S(5004770)
                        var oldValue = composer.H()
                        // There is no change check here, so the StateCallback is built only when
                        // composer.H() returns the sentinel.
                        if (oldValue === Q.l_2.a) {
                            oldValue = StateCallback(matchState, 6)
                            composer.d0(oldValue)
                        }
                        composer.p(false)
                        SegmentEndpointRows.expandedContent(
                            paddingModifier,
                            captured1 as RouteEndpoint,
                            currentMatch,
                            oldValue as Function1<Function0<Unit?>, Unit?>,
                            captured2 as Function1<Function0<Unit?>, Unit?>,
                            composer,
                            3078,
                        )
                    }
                    // This pairs with the composer.S(1252745337) call above, so it must run
                    // whether or not the endpoint is expanded.
                    composer.p(false)
                    // The trailing Dimens.rowEndGap gap follows in both cases.
                    x.c_2.a(composer, androidx.compose.foundation.layout.c_2.o(expandedModifier, Dimens.rowEndGap))
                }
            }
        }
    }
}
