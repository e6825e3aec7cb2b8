/*
 * Hands the chosen endpoints to the repository's fetchEndpointSearch; no view-model state is
 * changed.
 */
package app.tripsearch

import com.talridor.resistockholm.domain.model.JourneyEndpoints

class SelectEndpointsAction(
    private val viewModel: TripSearchViewModel,
    private val endpoints: JourneyEndpoints,
) {
    suspend fun run() {
        viewModel.repository.fetchEndpointSearch(endpoints)
    }
}
