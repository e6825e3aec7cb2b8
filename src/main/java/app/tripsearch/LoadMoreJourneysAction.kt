/*
 * Extends the current journey list upward or downward for the chosen Direction. It reads
 * endpoints, journeys and filters from latestState, sets the matching loading flag, asks the
 * repository's searchWithReferenceTimes for the new list and writes it back through stateFlow.
 * Failures are logged to console, remote log and error reporter, and the loading flags are
 * cleared.
 */
package app.tripsearch

import android.util.Log
import app.helpers.toListItems
import app.logging.Logger
import app.paging.Direction

class LoadMoreJourneysAction(
    private val viewModel: TripSearchViewModel,
    private val direction: Direction,
) {
    suspend fun run() {
        // Without endpoints there is nothing to page from, so the action logs and returns before
        // any loading flag is set, leaving state untouched.
        val endpoints =
            viewModel.latestState.value.options.toJourneyEndpoints() ?: run {
                val error = Exception("Journey endpoints point was null")
                // Console logging runs only when a console logger is configured; the remote log
                // and error reporter calls are skipped when they are null.
                if (Logger.console != null) {
                    Log.e(TAG, "Failed to load more journeys", error)
                }
                Logger.remoteLog?.logError(TAG, "Failed to load more journeys", error)
                Logger.errorReporter?.reportError(TAG, "Failed to load more journeys", error)
                return
            }

        // UP marks loading before the list and DOWN marks loading after it; any other direction
        // sets neither flag.
        viewModel.stateFlow.value = viewModel.latestState.value.run {
            copy(
                result = result.copy(
                    isLoadingMoreBefore = direction == Direction.UP,
                    isLoadingMoreAfter = direction == Direction.DOWN,
                ),
            )
        }

        val previousJourneys = viewModel.latestState.value.result.journeys
        val filters = viewModel.latestState.value.options.filters

        // The previous journeys go in with the direction. On success the returned list replaces
        // result.journeys as a whole, and the list items are rebuilt from it.
        viewModel.repository.searchWithReferenceTimes(
            initJourneys = previousJourneys,
            mode = direction,
            searchData = endpoints,
            filters = filters,
        )
            .onSuccess { journeys ->
                viewModel.stateFlow.value = viewModel.latestState.value.run {
                    copy(
                        result = result.copy(
                            isLoadingMoreBefore = false,
                            isLoadingMoreAfter = false,
                            journeys = journeys,
                            listItems = journeys.toListItems(),
                        ),
                    )
                }
            }
            .onFailure { e ->
                if (Logger.console != null) {
                    Log.e(TAG, "Failed to load more journeys", e)
                }
                Logger.remoteLog?.logError(TAG, "Failed to load more journeys", e)
                Logger.errorReporter?.reportError(TAG, "Failed to load more journeys", e)

                // Both flags are cleared so loading stops, while the earlier journeys and list
                // items stay as they were.
                viewModel.stateFlow.value = viewModel.latestState.value.run {
                    copy(result = result.copy(isLoadingMoreBefore = false, isLoadingMoreAfter = false))
                }
            }
    }

    companion object {
        private const val TAG = "TripSearchViewModel"
    }
}
