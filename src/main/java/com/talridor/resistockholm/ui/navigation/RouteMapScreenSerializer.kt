/*
 * Reads and writes NavRoute.RouteMapScreen as six string elements, all described by one shared
 * descriptor. Decoding walks the element indexes the input returns, stores each string and sets
 * one bit per index, then builds the route from those values and the bit mask. Encoding hands the
 * value and the same descriptor to writeSelf. The element names, their order, the count passed to
 * d0_2 and the branch indexes in c must stay in step, because each index ties a label to a
 * constructor slot.
 */
package com.talridor.resistockholm.ui.navigation

import I8.D_2
import I8.d0_2
import I8.q0_2

/**
 * Serializer for [NavRoute.RouteMapScreen].
 */
internal object RouteMapScreenSerializer : D_2<NavRoute.RouteMapScreen> {
    /**
     * Each of the six elements is added with false. Element 0 is labelled "name" but fills
     * backStopName, and "route" fills backRouteId, so the labels do not match the property names.
     */
    private val descriptor: G8.g_2 = d0_2("com.talridor.resistockholm.ui.navigation.NavRoute.RouteMapScreen", this, 6).apply {
        k("name", false)
        k("stopId", false)
        k("destination", false)
        k("route", false)
        k("routeColorHex", false)
        k("routeTravelModeId", false)
    }

    override fun b(): Array<E8.a_2<*>> = arrayOf(
        q0_2.a,
        q0_2.a,
        q0_2.a,
        q0_2.a,
        q0_2.a,
        q0_2.a,
    )

    override fun c(decoder: H8.b_2): NavRoute.RouteMapScreen {
        val desc = descriptor
        val input = decoder.t(desc)
        // Bit i is set when index i is read; for example, a payload holding only name and route
        // gives flags = 1 or 8 = 9.
        var flags = 0
        var backStopName: String? = null
        var backStopId: String? = null
        var backDestinationName: String? = null
        var backRouteId: String? = null
        var backRouteColorHex: String? = null
        var backRouteTravelModeId: String? = null
        var keepRunning = true
        // The loop ends on -1, and any index outside 0..5 throws E8.k_2 with that index.
        while (keepRunning) {
            when (val idx = input.b(desc)) {
                -1 -> keepRunning = false
                0 -> { backStopName = input.w(desc, 0); flags = flags or 1 }
                1 -> { backStopId = input.w(desc, 1); flags = flags or 2 }
                2 -> { backDestinationName = input.w(desc, 2); flags = flags or 4 }
                3 -> { backRouteId = input.w(desc, 3); flags = flags or 8 }
                4 -> { backRouteColorHex = input.w(desc, 4); flags = flags or 16 }
                5 -> { backRouteTravelModeId = input.w(desc, 5); flags = flags or 32 }
                else -> throw E8.k_2(idx)
            }
        }
        input.l(desc)
        // The mask goes to the constructor along with every read value; slots that were never read
        // stay null.
        val value = NavRoute.RouteMapScreen(
            flags,
            backStopName,
            backStopId,
            backDestinationName,
            backRouteId,
            backRouteColorHex,
            backRouteTravelModeId,
            null,
        )
        return value
    }

    override fun a(encoder: a9.b_2, value: NavRoute.RouteMapScreen) {
        val desc = descriptor
        val output = encoder.h(desc)
        NavRoute.RouteMapScreen.writeSelf(value, output, desc)
        output.L(desc)
    }

    override fun e(): G8.g_2 = descriptor
}
