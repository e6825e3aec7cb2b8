package app.tripsearch

class ShowPermissionRequest(
    val viewModel: TripSearchViewModel
) {

    /**
     * Suspends for as long as the events flow keeps emitting.
     */
    suspend fun show() {
        // Each search event (the top bar's refresh) reruns the search.
        viewModel.journeyDataSource.events.collect { viewModel.searchAgain() }
    }
}
