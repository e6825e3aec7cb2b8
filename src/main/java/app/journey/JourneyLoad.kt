/*
 * When invoked, stores one endpoint through the view model's repository, then reloads journeys
 * using the view model's current includeDetails and forceReload.
 */
package app.journey

import com.talridor.resistockholm.domain.model.JourneyEndpoint

internal class JourneyLoad(
    private val viewModel: JourneySearchViewModel,
    private val endpoint: JourneyEndpoint,
) {
    suspend operator fun invoke() {
        viewModel.repository.storeEndpoint(endpoint)
        viewModel.loadJourneys(viewModel.includeDetails, viewModel.forceReload)
    }
}
