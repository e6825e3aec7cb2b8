package app.map2

import N.A3_2
import Q.p_2
import x.V_2

/**
 * Supplies a composable body that renders label as text. e casts its three untyped arguments to
 * V_2, p_2 and a Number, so a wrong type throws. It then either calls composerState.N() or calls
 * A3_2.b with label and composerState.
 */
class TextButtonContent(
    val label: String,
    val kind: Int
) : X7.g_2 {
    override fun e(scope: Any?, composer: Any?, changed: Any?): Any {
        scope as V_2
        val composerState = composer as p_2
        val flags = (changed as Number).toInt()
        // every kind shows the label the same way; skip when nothing changed
        if ((flags and 17) == 16 && composerState.x()) {
            composerState.N()
        } else {
            A3_2.b(
                label,
                null,
                0L,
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
                null,
                composerState,
                0,
                0,
                131070
            )
        }
        return Unit
    }
}
