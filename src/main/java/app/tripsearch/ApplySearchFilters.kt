package app.tripsearch

import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions

suspend fun ApplySearchFilters(viewModel: TripSearchViewModel, options: TripSearchFilterOptions) {
    // Only hands the options to the repository; this function starts no new search.
    viewModel.repository.updateFilterOptions(options)
}
