package app.navigation.actions

import com.talridor.resistockholm.domain.model.JourneyEndpoint
import i8.D_2

/** Hands [endpoint] to the view model's repository; the result is ignored. */
class LoadJourneyContinuation(
  val viewModel: StateViewModel,
  val endpoint: JourneyEndpoint,
) : suspend (D_2) -> Unit {

  override suspend fun invoke(scope: D_2) {
    val vm = viewModel
    // The repository result is ignored, and no UI state changes.
    vm.repository.saveEndpoint(endpoint)
  }
}
