/*
 * Handles a one-argument callback in two modes chosen by kind. Kind 0 stores a Q0.w_2 in
 * queryState and rebuilds the TripSearchFilterOptions in optionsState with a new excludeRoutes
 * list parsed from that value. Any other kind stores a Long in queryState and writes false into
 * optionsState.
 */
package app.search.ui

import Q.Y_2
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions

class SearchTextUpdater(
    val queryState: Y_2,
    val optionsState: Y_2,
    val kind: Int,
) : X7.d_2 {

    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> onQueryChanged(input as Q0.w_2)
            else -> onValueSelected(input as Long)
        }
    }

    private fun onQueryChanged(value: Q0.w_2): Any? {
        val queryState = this.queryState
        queryState.setValue(value)
        // The cast is non-null, so this throws if optionsState holds null or anything other than
        // TripSearchFilterOptions.
        val options = optionsState.getValue() as TripSearchFilterOptions
        // Route list typed by the user: split on separators, trimmed, blanks dropped.
        val parts = value.a.b.trim().split(",", ".", ":", ";").map { it.trim() }
        // Example: " 10, 4 ;" splits into "10", " 4 " and "", which are trimmed and filtered to
        // ["10", "4"]. Because "." is also a separator, "4.5" becomes ["4", "5"].
        val validDest = parts.filter { !it.isBlank() }
        val updated = options.copy(excludeRoutes = validDest)
        optionsState.setValue(updated)
        return Unit
    }

    private fun onValueSelected(value: Long): Any? {
        val queryState = this.queryState
        queryState.setValue(value)
        val optionsState = this.optionsState
        optionsState.setValue(false)
        return Unit
    }
}
