package app.tripsearch

import app.navigation.handlers.EventCollector

class ShowPermissionRequest(
    val viewModel: TripSearchViewModel
) {

    /**
     * Suspends for as long as the events flow keeps emitting.
     */
    suspend fun show() {
        viewModel.journeyDataSource.events.collect(
            EventCollector(viewModel, 3)
        )
    }
}
