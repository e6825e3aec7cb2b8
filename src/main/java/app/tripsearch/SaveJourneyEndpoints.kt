package app.tripsearch

import androidx.lifecycle.viewModelScope
import com.talridor.resistockholm.domain.model.JourneyEndpoints
import kotlinx.coroutines.launch

suspend fun SaveJourneyEndpoints(viewModel: TripSearchViewModel, endpoints: JourneyEndpoints) {
    viewModel.repository.loadTrips(endpoints)
    // Launched in viewModelScope and not awaited; it starts after loadTrips has returned.
    viewModel.viewModelScope.launch {
        SearchTrips(viewModel)
    }
}
