package app.navigation.actions

import i8.D_2
import app.nearby.model.StopItemMapper

/**
 * Loads the stops near the view model's last location and, on success, stores them
 * together with rebuilt suggestion items in the state.
 */
class LoadStopsContinuation(
  val viewModel: StateViewModel,
) : suspend (D_2) -> Unit {

  override suspend fun invoke(scope: D_2) {
    val vm = viewModel
    // Without a known location nothing is loaded and the state is untouched.
    val coord = vm.lastLocation ?: return
    // A failed load leaves the state as it was.
    vm.repository.nearbyStops(coord).onSuccess { list ->
      val mutableState = vm.mutableUiState
      val state = vm.uiState
      // vm.lastLocation is read again here rather than coord, so a location that changed during
      // the load is used.
      val updated = state.value.copy(
        nearby = list,
        suggestionItems = StopItemMapper.buildSearchResults(
          state.value.favorites,
          state.value.searchHistory,
          list,
          vm.lastLocation,
          false
        )
      )
      // Replaces the whole state at once; favorites and history come from the value read when the
      // result arrived.
      mutableState.value = updated
    }
  }
}
