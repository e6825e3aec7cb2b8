package app.tripsearch

import app.resources.Strings

/**
 * Loads saved endpoints and rebuilds the suggestion list: favorites first, then search history.
 */
class LoadSuggestionsAction(private val viewModel: TripSearchViewModel) {
    suspend fun run() {
        viewModel.repository.loadSuggestions()
            .onSuccess { savedEndpoints ->
                viewModel.stateFlow.value = viewModel.latestState.value.run {
                    // A section gets its header only when it has entries; an empty section adds
                    // nothing, not even a header.
                    val favorites = savedEndpoints.favorites
                        .map { SearchListItem.SearchSuggestionItem(it, isFavorite = true) }
                        .ifEmpty { null }
                        ?.let {
                            listOf(SearchListItem.SearchHeaderItem(Strings.favoritesTitle.value)) + it
                        }
                        .orEmpty()

                    val history = savedEndpoints.searchHistory
                        .map {
                            // A history entry also in favorites is flagged as favorite, so it can
                            // show in both sections.
                            SearchListItem.SearchSuggestionItem(
                                it,
                                isFavorite = it in savedEndpoints.favorites,
                            )
                        }
                        .ifEmpty { null }
                        ?.let {
                            listOf(SearchListItem.SearchHeaderItem(Strings.searchHistoryTitle.value)) + it
                        }
                        .orEmpty()

                    // filterOptions keeps the loaded endpoints as they came, while listItems holds
                    // the headed sections.
                    copy(
                        suggestions = SuggestionsState(
                            isLoading = false,
                            filterOptions = savedEndpoints,
                            listItems = favorites + history,
                        ),
                    )
                }
            }
            .onFailure {
                // Keep the current suggestions and only stop loading
                viewModel.stateFlow.value = viewModel.latestState.value.run {
                    copy(
                        suggestions = SuggestionsState(
                            isLoading = false,
                            filterOptions = suggestions.filterOptions,
                            listItems = suggestions.listItems,
                        ),
                    )
                }
            }
    }
}
