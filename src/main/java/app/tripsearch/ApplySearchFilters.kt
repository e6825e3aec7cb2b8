/*
 * Saves the chosen trip search filter options through the view model's repository and suspends
 * until the save returns.
 */
package app.tripsearch

import app.history.cleanup.saveSearchFilterSettings
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions

suspend fun ApplySearchFilters(viewModel: TripSearchViewModel, options: TripSearchFilterOptions) {
    viewModel.repository.saveSearchFilterSettings(options)
}
