/*
 * Bridges a no-argument callback to callback, with kind picking the argument: 0 forwards the state
 * as nullable TripSearchFilterOptions, 1 writes false to the state and then forwards false, and
 * any other kind forwards the state's Boolean.
 */
package app.search.ui

import Q.Y_2
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions

class FilterCallback2(
    val callback: X7.d_2,
    val state: Y_2,
    val kind: Int,
) : X7.a_2 {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val value = this.state.getValue() as TripSearchFilterOptions?
                this.callback.invoke(value)
                Unit
            }
            1 -> {
                val state = this.state
                state.setValue(false)
                this.callback.invoke(false)
                Unit
            }
            else -> {
                // A null value counts as false, so callback receives true only when the state
                // holds true.
                val value = this.state.getValue() as Boolean?
                this.callback.invoke(value == true)
                Unit
            }
        }
    }
}
