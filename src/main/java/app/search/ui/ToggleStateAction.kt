/*
 * Runs a fixed action on one state holder chosen by kind. Kinds 0, 1, 6 and 9 write false. Kinds 2
 * to 5, 8, 11 and 13 write true. Kinds 7 and 10 and any unlisted kind flip a Boolean. Kind 12
 * reads the state as a list and returns a filtered list instead of Unit.
 */
package app.search.ui

import Q.Y_2

class ToggleStateAction(
    val state: Y_2,
    val kind: Int,
) : X7.a_2 {
    override fun invoke(): Any? {
        when (this.kind) {
            0 -> state.setValue(false)
            1 -> state.setValue(false)
            2 -> state.setValue(true)
            3 -> state.setValue(true)
            4 -> state.setValue(true)
            5 -> state.setValue(true)
            6 -> state.setValue(false)
            // This cast is non-null and throws on a null state, whereas the else branch treats
            // null as false and writes true.
            7 -> state.setValue(!(state.getValue() as Boolean))
            8 -> state.setValue(true)
            9 -> state.setValue(false)
            10 -> state.setValue(!(state.getValue() as Boolean))
            11 -> state.setValue(true)
            12 -> {
                // Back stack entries whose destination uses the "composable" navigator.
                val entries = state.getValue() as List<*>
                // The match on b.a_3 is exact and case-sensitive. An empty list gives an empty
                // result.
                return entries.filter { (it as S1.k_2).b.a_3 == "composable" }
            }
            13 -> state.setValue(true)
            else -> state.setValue(!(state.getValue() as Boolean? == true))
        }
        return Unit
    }
}
