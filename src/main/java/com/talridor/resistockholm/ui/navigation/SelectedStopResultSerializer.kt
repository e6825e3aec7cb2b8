/*
 * Reads and writes NavRoute.StopSearchScreen.SelectedStopResult as two elements: a tag string and
 * a JourneyEndpoint stop. Decoding loops over the indexes the input returns, records each value
 * with a bit in a mask, and passes both values and the mask to the constructor. Encoding defers to
 * writeSelf with the same descriptor.
 */
package com.talridor.resistockholm.ui.navigation

import I8.D_2
import I8.d0_2
import I8.q0_2
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.ui.navigation.NavRoute.StopSearchScreen.SelectedStopResult

/**
 * Serializer for [NavRoute.StopSearchScreen.SelectedStopResult].
 */
internal object SelectedStopResultSerializer : D_2<SelectedStopResult> {
    /**
     * Only "tag" is added with true; "stop" is read through the serializer at index 1 of
     * childSerializers().
     */
    private val descriptor: G8.g_2 = d0_2("com.talridor.resistockholm.ui.navigation.NavRoute.StopSearchScreen.SelectedStopResult", this, 2).apply {
        k("tag", true)
        k("stop", false)
    }

    override fun b(): Array<E8.a_2<*>> = arrayOf(
        U4.c_2.N(q0_2.a),
        SelectedStopResult.childSerializers()[1].value as E8.a_2<JourneyEndpoint>,
    )

    override fun c(decoder: H8.b_2): SelectedStopResult {
        val desc = descriptor
        val input = decoder.t(desc)
        // This is fetched on every decode, so index 1 uses the same entry that b lists for "stop";
        // the cast assumes that entry handles JourneyEndpoint.
        val strategies = SelectedStopResult.childSerializers()
        var flags = 0
        var backTag: String? = null
        var backStop: JourneyEndpoint? = null
        var keepRunning = true
        while (keepRunning) {
            when (val idx = input.b(desc)) {
                -1 -> keepRunning = false
                // The previous tag is passed back in, and a payload carrying both elements leaves
                // flags at 3.
                0 -> { backTag = input.v(desc, 0, q0_2.a, backTag); flags = flags or 1 }
                1 -> { backStop = input.k(desc, 1, strategies[1].value as E8.a_2<JourneyEndpoint>, backStop); flags = flags or 2 }
                else -> throw E8.k_2(idx)
            }
        }
        input.l(desc)
        val value = SelectedStopResult(
            flags,
            backTag,
            backStop,
            null,
        )
        return value
    }

    override fun a(encoder: a9.b_2, value: SelectedStopResult) {
        val desc = descriptor
        val output = encoder.h(desc)
        SelectedStopResult.writeSelf(value, output, desc)
        output.L(desc)
    }

    override fun e(): G8.g_2 = descriptor
}
