/*
 * Emits a box layout with text inside it and, when showDivider is true, one extra element inside
 * the same box. The node is set up in a fixed order: measurePolicy, then localMap, then keyHash
 * when needed, and materialized last. The text and the extra element both take their colours from
 * one value read from the f0_2.a local: the text uses its a field and the extra element uses its e
 * field.
 */
package app.search.ui

import N.d0_2
import N.f0_2
import N.x1_2
import app.theme.Dimensions
import app.theme.Shapes

/** Icon in a box, with an optional dot drawn at its top end. */
class SectionHeader(
    val modifier: p0.f,
    val text: String,
    val showDivider: Boolean,
) : X7.f {
    override fun invoke(o1: Any?, o2: Any?): Any? {
        val composable = o1 as Q.p_2
        val intValue = (o2 as Number).toInt()
        // Example: intValue 6 gives 6 and 3 = 2. If composable.x() is also true, only
        // composable.N() runs and nothing below is emitted.
        if ((intValue and 0x3) == 2 && composable.x()) {
            composable.N()
        } else {
            val modifierCompanion = c0.o_2.a
            val measurePolicy = x.o_2.d(c0.c_2.a, false)
            val keyHash = composable.P
            val localMap = composable.m()
            val materialized = c0.a_2.c(composable, modifierCompanion)
            val nodeFactory = A0.i_2.b
            composable.W()
            if (composable.O) {
                composable.l(nodeFactory)
            } else {
                composable.g0()
            }
            Q.c_2.x(composable, A0.i_2.e, measurePolicy)
            Q.c_2.x(composable, A0.i_2.d, localMap)
            val setKeyHash = A0.i_2.f
            // keyHash goes through a6.b_2.v only when composable.O is set or composable.H() no
            // longer equals it, so an unchanged hash is not written again.
            if (composable.O || composable.H() != keyHash) {
                a6.b_2.v(keyHash, composable, keyHash, setKeyHash)
            }
            Q.c_2.x(composable, A0.i_2.c, materialized)
            val boxScope = androidx.compose.foundation.layout.a_2.a
            val colorSchemeLocal = f0_2.a
            val tint = (composable.k(colorSchemeLocal) as d0_2).a
            x1_2.b(modifier, text, null, tint, composable, 0, 4)
            composable.S(-1154250470)
            // The extra element is sized by Dimensions.spaceTiny, painted with the e colour in
            // Shapes.dot, and placed in the box at c0.c_2.c.
            if (this.showDivider) {
                x.o_2.a(
                    androidx.compose.foundation.a_2.b(
                        androidx.compose.foundation.layout.c_2.k(boxScope.a(modifierCompanion, c0.c_2.c), Dimensions.spaceTiny),
                        (composable.k(colorSchemeLocal) as d0_2).e,
                        Shapes.dot,
                    ),
                    composable,
                    0,
                )
            }
            // Closes the S(-1154250470) opened above, whether or not the extra element was
            // emitted; the following p(true) closes the node opened after W().
            composable.p(false)
            composable.p(true)
        }
        return Unit
    }
}
