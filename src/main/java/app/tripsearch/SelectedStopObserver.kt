package app.tripsearch

import androidx.lifecycle.X_2

class SelectedStopObserver(
    val savedState: X_2,
    val viewModel: TripSearchViewModel
) {

    /**
     * Declared Nothing, so it never returns normally; it ends only by cancellation or exception.
     */
    suspend fun observe(): Nothing {
        savedState.a().collect(
            SelectedStopEmitter(
                savedState = savedState,
                viewModel = viewModel
            )
        )
    }
}
