/*
 * Applies a choice to StopDeparturesViewModel. Kind 0 stores the chosen ProviderResult in a copy
 * of the state, and any other kind launches a stop-info load for the chosen RouteInfo.
 */
package app.departures

import androidx.lifecycle.viewModelScope
import app.journey3.RouteInfo
import kotlinx.coroutines.launch

class StateUpdateCallback(
  val viewModel: StopDeparturesViewModel,
  val kind: Int,
) : Function1<Any?, Unit> {

  override operator fun invoke(p1: Any?) {
    when (kind) {
      0 -> {
        val path = p1 as ProviderResult
        // copy keeps every other state field as it is.
        val updated = (viewModel.state.value as StopDeparturesState).copy(selectedProvider = path)
        viewModel.mutableState.value = updated
      }

      else -> {
        val path = p1 as RouteInfo
        val task = viewModel
        val state = task.state.value as StopDeparturesState
        val stop = state.stop
        // Without a stop nothing happens, and any running loadJob is left alone.
        if (stop != null) {
          // Replace any running load with one for the chosen route
          task.loadJob?.cancel(null)
          // The new job receives the journey and stop from the same state snapshot that was
          // checked above.
          task.loadJob = task.viewModelScope.launch(
            block = LoadStopInfoRoute(state.journey, path, task, stop),
          )
        }
      }
    }
  }
}
