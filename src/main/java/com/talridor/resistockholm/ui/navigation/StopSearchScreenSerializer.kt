/*
 * Reads and writes NavRoute.StopSearchScreen as four elements: a name, a title, a tag string and a
 * stationsOnly boolean. Decoding loops until the input returns -1, stores each element under its
 * index and marks it in a bit mask, then hands the values and the mask to the constructor.
 * Encoding delegates to writeSelf. Adding an element means changing the descriptor, b and the
 * branches in c together.
 */
package com.talridor.resistockholm.ui.navigation

import I8.D_2
import I8.d0_2
import I8.q0_2

/**
 * Serializer for [NavRoute.StopSearchScreen].
 */
internal object StopSearchScreenSerializer : D_2<NavRoute.StopSearchScreen> {
    /**
     * The last two elements are added with true. They are read through v with their previous
     * value, and stay null if the input never yields them.
     */
    private val descriptor: G8.g_2 = d0_2("com.talridor.resistockholm.ui.navigation.NavRoute.StopSearchScreen", this, 4).apply {
        k("name", false)
        k("title", false)
        k("tag", true)
        k("stationsOnly", true)
    }

    override fun b(): Array<E8.a_2<*>> = arrayOf(
        q0_2.a,
        q0_2.a,
        U4.c_2.N(q0_2.a),
        U4.c_2.N(I8.g_2.a),
    )

    override fun c(decoder: H8.b_2): NavRoute.StopSearchScreen {
        val desc = descriptor
        val input = decoder.t(desc)
        // Bits 1, 2, 4 and 8 follow indexes 0 to 3; for example, name, title and stationsOnly
        // without a tag give 1 or 2 or 8 = 11.
        var flags = 0
        var backPrefilledName: String? = null
        var backSearchTitle: String? = null
        var backTag: String? = null
        var backStationsOnly: Boolean? = null
        var keepRunning = true
        while (keepRunning) {
            when (val idx = input.b(desc)) {
                -1 -> keepRunning = false
                0 -> { backPrefilledName = input.w(desc, 0); flags = flags or 1 }
                1 -> { backSearchTitle = input.w(desc, 1); flags = flags or 2 }
                2 -> { backTag = input.v(desc, 2, q0_2.a, backTag); flags = flags or 4 }
                // If index 3 never arrives, stationsOnly stays null and the constructor gets that
                // null with bit 8 clear.
                3 -> { backStationsOnly = input.v(desc, 3, I8.g_2.a, backStationsOnly); flags = flags or 8 }
                else -> throw E8.k_2(idx)
            }
        }
        input.l(desc)
        val value = NavRoute.StopSearchScreen(
            flags,
            backPrefilledName,
            backSearchTitle,
            backTag,
            backStationsOnly,
            null,
        )
        return value
    }

    override fun a(encoder: a9.b_2, value: NavRoute.StopSearchScreen) {
        val desc = descriptor
        val output = encoder.h(desc)
        NavRoute.StopSearchScreen.writeSelf(value, output, desc)
        output.L(desc)
    }

    override fun e(): G8.g_2 = descriptor
}
