/*
 * Feeds the saved stop search result into SelectedStopEmitter for as long as the calling coroutine
 * runs; collecting a state flow never completes, hence the Nothing return type.
 */
package app.tripsearch

import androidx.lifecycle.SavedStateHandle
import com.talridor.resistockholm.ui.navigation.NavRoute

class SelectedStopObserver(
    val savedState: SavedStateHandle,
    val viewModel: TripSearchViewModel
) {

    suspend fun observe(): Nothing {
        savedState.getStateFlow<String?>(NavRoute.StopSearchScreen.RES_KEY_SELECTED_STOP_JSON, null).collect(
            SelectedStopEmitter(
                savedState = savedState,
                viewModel = viewModel
            )
        )
    }
}
