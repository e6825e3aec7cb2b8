/*
 * Wraps one endpoint and, when invoked as a suspend call, saves it through the view model's
 * repository.
 */
package app.journey

import com.talridor.resistockholm.domain.model.JourneyEndpoint

private class EndpointLoad(
    private val viewModel: JourneySearchViewModel,
    private val endpoint: JourneyEndpoint,
) {
    suspend operator fun invoke() {
        viewModel.repository.saveEndpoint(endpoint)
    }
}
