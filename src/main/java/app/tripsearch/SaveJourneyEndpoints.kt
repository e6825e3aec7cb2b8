/*
 * Stores the journey endpoints and then starts a suggestion reload in viewModelScope.
 */
package app.tripsearch

import androidx.lifecycle.viewModelScope
import app.history.cleanup.storeJourneyEndpoints
import com.talridor.resistockholm.domain.model.JourneyEndpoints
import kotlinx.coroutines.launch

suspend fun SaveJourneyEndpoints(viewModel: TripSearchViewModel, endpoints: JourneyEndpoints) {
    viewModel.repository.storeJourneyEndpoints(endpoints)
    // The reload is launched instead of awaited, so this returns before suggestions load and the
    // reload outlives the caller's coroutine.
    viewModel.viewModelScope.launch {
        LoadSuggestionsAction(viewModel).run()
    }
}
