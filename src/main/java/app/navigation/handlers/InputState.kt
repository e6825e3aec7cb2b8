/*
 * Holds the editable trip planner inputs: a comma-separated route field, on or off toggles per
 * travel mode, and an optional chosen station.
 */
package app.navigation.handlers

import androidx.compose.ui.text.input.TextFieldValue
import app.journey3.RouteInfo
import com.talridor.resistockholm.domain.model.JourneyEndpoint

data class InputState(
    val routesCsv: TextFieldValue,
    val travelModeToggles: Map<RouteInfo, Boolean>,
    val stop: JourneyEndpoint.Station?,
) {
    companion object {
        /**
         * All five modes start enabled and no stop is chosen, so a first search sends every mode
         * with no stop filter.
         */
        val Default = InputState(
            routesCsv = TextFieldValue(),
            travelModeToggles = mapOf(
                RouteInfo.METRO to true,
                RouteInfo.TRAIN to true,
                RouteInfo.TRAM to true,
                RouteInfo.BUS to true,
                RouteInfo.FERRY to true,
            ),
            stop = null,
        )
    }
}
