package app.navigation.actions

import i8.D_2

/** Coroutine body that runs the view model's refresh. */
class RefreshContinuation(
  val viewModel: StateViewModel,
) : suspend (D_2) -> Unit {

  override suspend fun invoke(scope: D_2) {
    // The scope argument is unused; each invocation triggers one refresh.
    StateViewModel.refresh(viewModel)
  }
}
