/*
 * Reads and writes NavRoute.TripSearchResultsScreen as a "name" string and a JourneyEndpoints
 * pair. Decoding reads elements until -1, keeps a bit per index, throws on any index past 1, and
 * then builds the route from the values and the bits. Encoding passes the value and the shared
 * descriptor to writeSelf.
 */
package com.talridor.resistockholm.ui.navigation

import I8.D_2
import I8.d0_2
import I8.q0_2
import com.talridor.resistockholm.domain.model.JourneyEndpoints
import com.talridor.resistockholm.domain.model.JourneyEndpointsSerializer

/**
 * Serializer for [NavRoute.TripSearchResultsScreen].
 */
internal object TripSearchResultsScreenSerializer : D_2<NavRoute.TripSearchResultsScreen> {
    /**
     * Element 0 is labelled "name" but decoding stores it in backSearchHeader. The order here
     * fixes which index each branch in c handles.
     */
    private val descriptor: G8.g_2 = d0_2("com.talridor.resistockholm.ui.navigation.NavRoute.TripSearchResultsScreen", this, 2).apply {
        k("name", false)
        k("endpoints", false)
    }

    /**
     * JourneyEndpointsSerializer must be the same here and in c for element 1.
     */
    override fun b(): Array<E8.a_2<*>> = arrayOf(
        q0_2.a,
        JourneyEndpointsSerializer,
    )

    @Suppress("RemoveRedundantQualifierName")
    override fun c(decoder: H8.b_2): NavRoute.TripSearchResultsScreen {
        val desc = descriptor
        val input = decoder.t(desc)
        var flags = 0
        var backSearchHeader: String? = null
        var backEndpoints: JourneyEndpoints? = null
        var keepRunning = true
        while (keepRunning) {
            when (val idx = input.b(desc)) {
                -1 -> keepRunning = false
                0 -> { backSearchHeader = input.w(desc, 0); flags = flags or 1 }
                // The earlier backEndpoints is passed in; once both elements are read, flags ends
                // at 3.
                1 -> { backEndpoints = input.k(desc, 1, JourneyEndpointsSerializer, backEndpoints); flags = flags or 2 }
                else -> throw E8.k_2(idx)
            }
        }
        input.l(desc)
        val value = NavRoute.TripSearchResultsScreen(
            flags,
            backSearchHeader,
            backEndpoints,
            null,
        )
        return value
    }

    override fun a(encoder: a9.b_2, value: NavRoute.TripSearchResultsScreen) {
        val desc = descriptor
        val output = encoder.h(desc)
        NavRoute.TripSearchResultsScreen.writeSelf(value, output, desc)
        output.L(desc)
    }

    override fun e(): G8.g_2 = descriptor
}
