/*
 * Waits 250 ms, then runs journey selection on the default dispatcher; cancellation during the
 * wait skips selection.
 */
package app.tripsearch

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun SelectJourneyDelayed(viewModel: TripSearchViewModel, journeyId: String) {
    delay(250L)
    withContext(viewModel.defaultDispatcher) {
        SelectJourneyAction(this, viewModel, journeyId)
    }
}
