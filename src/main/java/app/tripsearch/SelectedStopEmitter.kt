/*
 * Applies a stop picked on the stop search screen to the trip search state. Each value is
 * URI-encoded JSON; it is decoded, and its tag picks the from, to or via field. The resulting
 * state replaces the view model's state, with results reset and the location permission flag
 * recomputed.
 */
package app.tripsearch

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.ui.navigation.NavRoute
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.Json

class SelectedStopEmitter(
    val savedState: SavedStateHandle,
    val viewModel: TripSearchViewModel
) : FlowCollector<String?> {

    override suspend fun emit(selectedStop: String?) {
        // Clears the saved entry at once; the null this later yields is ignored below, so each
        // pick is applied a single time.
        savedState[NavRoute.StopSearchScreen.RES_KEY_SELECTED_STOP_JSON] = null

        val result: NavRoute.StopSearchScreen.SelectedStopResult? = selectedStop?.let {
            Json.decodeFromString(
                NavRoute.StopSearchScreen.SelectedStopResult.serializer(),
                Uri.decode(it)
            )
        }

        val tag: String? = result?.tag
        if (result == null || tag == null) return // Return to avoid triggering state update.

        val setSelectedStop: (selectedStop: JourneyEndpoint?) -> Unit = setSelectedStop@{ dbStop ->
            val oldState: State = viewModel.latestState.value

            // An unknown tag leaves the state unchanged; each known tag resets results to
            // ResultState.DEFAULT so a new search starts.
            val newState: State = when (tag) {
                NavRoute.StopSearchScreen.TAG_FROM -> oldState.copy(
                    options = oldState.options.copy(from = dbStop),
                    result = ResultState.DEFAULT
                )

                NavRoute.StopSearchScreen.TAG_TO -> oldState.copy(
                    options = oldState.options.copy(to = dbStop),
                    result = ResultState.DEFAULT
                )

                // The via field takes only a Station, so the picked stop is cast to one here.
                NavRoute.StopSearchScreen.TAG_VIA -> oldState.copy(
                    options = oldState.options.copy(via = dbStop as JourneyEndpoint.Station),
                    result = ResultState.DEFAULT
                )

                else -> return@setSelectedStop
            }.copy(
                askForLocationPermission = viewModel.isCurrentPositionUnavailable(
                    endpoint = dbStop
                )
            )

            viewModel.stateFlow.value = newState
        }
        setSelectedStop(result.stop)
    }
}
