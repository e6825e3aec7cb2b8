/*
 * Turns input events into view-model state updates by copying the current state with a changed
 * form and writing it to mutableState.
 */
package app.navigation.handlers

import androidx.compose.ui.text.input.TextFieldValue
import app.journey3.RouteInfo

// Kind 0 toggles a travel mode, any other kind replaces the route input.
class PlannerInputCallback(
    val viewModel: TripPlannerViewModel,
    val kind: Int,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (kind) {
            0 -> {
                val mode = value as RouteInfo
                val travelModes = viewModel.state.value.form.travelModes.toMutableMap()
                // The !! throws when the mode has no entry; flipping a copied map leaves the
                // previous state's map unchanged.
                val enabled = travelModes[mode]!!
                travelModes[mode] = !enabled
                val newState = viewModel.state.value.copy(form = viewModel.state.value.form.copy(travelModes = travelModes))
                viewModel.mutableState.value = newState
            }
            else -> {
                val input = value as TextFieldValue
                val newState = viewModel.state.value.copy(form = viewModel.state.value.form.copy(input = input))
                viewModel.mutableState.value = newState
            }
        }
    }
}
