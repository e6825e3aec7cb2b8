/*
 * Loads saved filters and, only on success, copies them into the options state; failure changes
 * nothing.
 */
package app.tripsearch

class LoadFilterOptionsAction(private val viewModel: TripSearchViewModel) {
    suspend fun run() {
        viewModel.repository.loadFilters().onSuccess { filters ->
            viewModel.mutableState.value = viewModel.state.value.run {
                copy(options = options.copy(filters = filters))
            }
        }
    }
}
