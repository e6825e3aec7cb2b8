/*
 * Applies a stop chosen on the stop search screen. Each non-null value is URL-decoded, parsed as
 * JSON into a selected-stop result, and its endpoint is stored as the input station. Resetting the
 * key makes the state flow carry null, and a null value leaves the state untouched.
 */
package app.navigation.handlers

import androidx.lifecycle.SavedStateHandle
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.ui.navigation.NavRoute
import kotlinx.coroutines.flow.FlowCollector
import app.navigation.handlers.TripPlannerViewModel
import kotlinx.serialization.json.Json
import app.shared.UrlDecoder

internal class SelectedStopCollector(
    private val savedStateHandle: SavedStateHandle,
    private val viewModel: TripPlannerViewModel,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // Clear the stored result so it is only applied once.
        savedStateHandle["RES_KEY_SELECTED_STOP_JSON"] = null as Any?
        val stop = value?.let {
            // Malformed JSON throws here, after the key has already been cleared.
            Json.decodeFromString(
                NavRoute.StopSearchScreen.SelectedStopResult.serializer(),
                UrlDecoder.decode(it)
            )
        }
        if (stop != null) {
            val state = viewModel.state.value
            val input = viewModel.state.value.input
            val endpoint = stop.endpoint
            // The cast throws ClassCastException if the chosen endpoint is not a Station.
            viewModel.mutableState.value = state.copy(input = input.copy(
                stop = endpoint as JourneyEndpoint.Station
            ))
        }
    }
}
