/*
 * Persists the given filter options through the repository's saveSearchFilterSettings; no
 * view-model state is changed here.
 */
package app.tripsearch

import app.history.cleanup.saveSearchFilterSettings
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions

class ApplyFilterOptionsAction(
    private val viewModel: TripSearchViewModel,
    private val filterOptions: TripSearchFilterOptions,
) {
    suspend fun run() {
        viewModel.repository.saveSearchFilterSettings(filterOptions)
    }
}
