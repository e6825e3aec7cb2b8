/*
 * Reads and writes NavRoute.StopDeparturesScreen as a "name" string and a station endpoint.
 * Decoding collects the elements in whatever index order the input yields, tracks each with a bit,
 * and then builds the route. Encoding runs writeSelf on the output returned by encoder.h, using
 * the same descriptor.
 */
package com.talridor.resistockholm.ui.navigation

import I8.D_2
import I8.d0_2
import I8.q0_2
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.domain.model.StationSerializer

/**
 * Serializer for [NavRoute.StopDeparturesScreen].
 */
internal object StopDeparturesScreenSerializer : D_2<NavRoute.StopDeparturesScreen> {
    private val descriptor: G8.g_2 = d0_2("com.talridor.resistockholm.ui.navigation.NavRoute.StopDeparturesScreen", this, 2).apply {
        k("name", false)
        k("endpoint", false)
    }

    /**
     * StationSerializer must match here and in c, since the decoded endpoint is typed
     * JourneyEndpoint.Station.
     */
    override fun b(): Array<E8.a_2<*>> = arrayOf(
        q0_2.a,
        StationSerializer,
    )

    @Suppress("RemoveRedundantQualifierName")
    override fun c(decoder: H8.b_2): NavRoute.StopDeparturesScreen {
        val desc = descriptor
        val input = decoder.t(desc)
        // Bit 1 marks "name" and bit 2 marks the endpoint; a payload holding only the endpoint
        // gives flags = 2.
        var flags = 0
        var backSearch: String? = null
        var backEndpoint: JourneyEndpoint.Station? = null
        var keepRunning = true
        while (keepRunning) {
            when (val idx = input.b(desc)) {
                -1 -> keepRunning = false
                0 -> { backSearch = input.w(desc, 0); flags = flags or 1 }
                // The earlier backEndpoint is passed in, so if index 1 comes again,
                // StationSerializer receives the value already read.
                1 -> { backEndpoint = input.k(desc, 1, StationSerializer, backEndpoint); flags = flags or 2 }
                else -> throw E8.k_2(idx)
            }
        }
        input.l(desc)
        val value = NavRoute.StopDeparturesScreen(
            flags,
            backSearch,
            backEndpoint,
            null,
        )
        return value
    }

    override fun a(encoder: a9.b_2, value: NavRoute.StopDeparturesScreen) {
        val desc = descriptor
        val output = encoder.h(desc)
        NavRoute.StopDeparturesScreen.writeSelf(value, output, desc)
        output.L(desc)
    }

    override fun e(): G8.g_2 = descriptor
}
