/*
 * Runs a fresh journey search with the chosen time and filter options. It first stores those
 * options, hides the time and filter panels and sets the result to a loading default, then
 * resolves the endpoints from state. When an endpoint is the current position, it fetches
 * coordinates, retrying once after 100 ms, and writes them into the options before calling
 * searchJourneys. Success stores the journeys and list items; every failure stops loading and
 * stores the error in the result.
 */
package app.tripsearch

import android.util.Log
import app.helpers.toListItems
import app.logging.Logger
import app.datetime.DateUtils.nowMillis
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchTimeOptions
import kotlinx.coroutines.delay

class SearchJourneysAction(
    private val viewModel: TripSearchViewModel,
    private val timeOptions: TripSearchTimeOptions,
    private val filterOptions: TripSearchFilterOptions,
) {
    suspend fun run() {
        // The whole result is replaced by ResultState.DEFAULT plus isLoading, so no result values
        // from an earlier search carry over.
        viewModel.stateFlow.value = viewModel.latestState.value.run {
            copy(
                options = options.copy(
                    showTime = false,
                    time = timeOptions,
                    showFilters = false,
                    filters = filterOptions,
                ),
                result = ResultState.DEFAULT.copy(isLoading = true),
            )
        }

        // This is a var because the current-position step below may replace it. Missing endpoints
        // end the search with the error stored in the result.
        var endpoints = viewModel.latestState.value.options.toJourneyEndpoints() ?: run {
            val error = Exception("Required journey endpoints point was null")
            if (Logger.console != null) {
                Log.e(TAG, "Failed to load journeys", error)
            }
            Logger.remoteLog?.logError(TAG, "Failed to load journeys", error)
            Logger.errorReporter?.reportError(TAG, "Failed to load journeys", error)
            viewModel.stateFlow.value = viewModel.latestState.value.run {
                copy(result = result.copy(isLoading = false, error = error))
            }
            return
        }

        if (endpoints.hasCurrentPosition) {
            // The position may not be available yet; retry once after a short delay
            val firstCoord = viewModel.preferences.fetchCurrentPosition()
            run {
                // Only a failed first fetch is followed by the wait; when the first fetch gives a
                // position, the second fetch is skipped.
                if (firstCoord == null) delay(100)
                val coord = firstCoord ?: viewModel.preferences.fetchCurrentPosition() ?: run {
                    val error = Exception("Failed to get current position")
                    if (Logger.console != null) {
                        Log.e(TAG, "Failed to load journeys", error)
                    }
                    Logger.remoteLog?.logError(TAG, "Failed to load journeys", error)
                    Logger.errorReporter?.reportError(TAG, "Failed to load journeys", error)
                    viewModel.stateFlow.value = viewModel.latestState.value.run {
                        copy(result = result.copy(isLoading = false, error = error))
                    }
                    // run is inline, so this return leaves the whole action, not just the block,
                    // with loading already stopped.
                    return
                }

                // Each side that is a CurrentPosition gets the fetched coordinate; other endpoint
                // kinds are kept as they were.
                val updatedOptions = viewModel.latestState.value.options.run {
                    copy(
                        from = if (from is JourneyEndpoint.CurrentPosition) {
                            JourneyEndpoint.CurrentPosition(coord)
                        } else {
                            from
                        },
                        to = if (to is JourneyEndpoint.CurrentPosition) {
                            JourneyEndpoint.CurrentPosition(coord)
                        } else {
                            to
                        },
                    )
                }

                viewModel.stateFlow.value = viewModel.latestState.value.copy(options = updatedOptions)
                // If the updated options yield no endpoints, the endpoints resolved before this
                // step are kept.
                endpoints = updatedOptions.toJourneyEndpoints() ?: endpoints
            }
        }

        // Time and filters come from the constructor arguments, which the first state write also
        // stored. Without atSeconds the reference time is now in whole seconds, so 12_345_678 ms
        // becomes 12_345. isArrival is false here.
        viewModel.repository.searchJourneys(
            from = endpoints.from,
            to = endpoints.to,
            proximityStopIds = endpoints.viaStopIds,
            referenceTime = timeOptions.atSeconds ?: (nowMillis() / 1000),
            searchType = timeOptions.toApiTimeType(),
            minimizeWalk = filterOptions.minimizeWalk,
            enabledTravelModes = filterOptions.enabledTravelModes,
            includeRoutes = filterOptions.includeRoutes,
            excludeRoutes = filterOptions.excludeRoutes,
            isArrival = false,
        )
            .onSuccess { journeys ->
                viewModel.stateFlow.value = viewModel.latestState.value.run {
                    copy(
                        result = result.copy(
                            isLoading = false,
                            error = null,
                            journeys = journeys,
                            listItems = journeys.toListItems(),
                        ),
                    )
                }
            }
            .onFailure { error ->
                viewModel.stateFlow.value = viewModel.latestState.value.run {
                    // A repository failure is only stored in state here; unlike the endpoint and
                    // position errors, it is not logged.
                    copy(result = result.copy(isLoading = false, error = error))
                }
            }
    }

    companion object {
        private const val TAG = "TripSearchViewModel"
    }
}
