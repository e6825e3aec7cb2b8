/*
 * Collects the view model's event bus and re-runs the search on each search-again event.
 */
package app.navigation.handlers

import app.navigation.handlers.TripPlannerViewModel

suspend fun initialLoadSuspend(viewModel: TripPlannerViewModel) {
    val eventBus = viewModel.eventBus
    eventBus.channel.collect(EventCollector(viewModel, 0))
}
