/*
 * Serves several trip search option callbacks from one function object, and the id fixed at
 * construction picks the branch. All branches share one state holder, and each casts the argument
 * to the type its id expects. All but id 1 write to state.value and return Unit, while id 1 only
 * reads the current TripSearchFilterOptions and returns a Boolean. An argument of the wrong type
 * fails with ClassCastException.
 */
package app.contact

import Q.Y_2
import app.trip.email.itemSpacing
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchTimeOptions
import app.journey3.RouteInfo

/** Shared lambda that reads or updates the trip search option state selected by [id]. */
public class FilterOptionsLambda(
        private val state: Y_2<Any?>,
        private val id: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        val state = this.state
        // Ids 3 to 5 store the TimeOption as it is, and any id outside 0 to 6 acts like 0.
        return when (id) {
            0 -> {
                val checked = value as Boolean
                state.value = checked
                Unit
            }
            1 -> {
                val travelMode = value as RouteInfo
                // A travel mode absent from the map counts as false.
                val enabled = (state.value as TripSearchFilterOptions).travelModes[travelMode]
                enabled ?: false
            }
            2 -> {
                val checked = value as Boolean
                state.value = (state.value as TripSearchFilterOptions).copy(checked)
                Unit
            }
            3 -> {
                val option = value as TripSearchTimeOptions.TimeOption
                state.value = option
                Unit
            }
            4 -> {
                val option = value as TripSearchTimeOptions.TimeOption
                state.value = option
                Unit
            }
            5 -> {
                val option = value as TripSearchTimeOptions.TimeOption
                state.value = option
                Unit
            }
            6 -> {
                val checked = value as Boolean
                val spacing = itemSpacing
                state.value = checked
                Unit
            }
            else -> {
                val checked = value as Boolean
                state.value = checked
                Unit
            }
        }
    }
}
