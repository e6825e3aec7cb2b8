/*
 * Builds the suggestion list from the saved favorites and search history that the repository's
 * splitJourneys returns. Each non-empty group gets a header followed by its entries, with
 * favorites first. The built list and the raw saved endpoints go into the suggestions state, and
 * the first-time loading flag is cleared on both success and failure.
 */
package app.tripsearch

import app.history.cleanup.splitJourneys
import app.resources.Res
import app.resources.favoritesTitle
import app.resources.searchHistoryTitle
import com.talridor.resistockholm.domain.model.JourneyEndpoints

class LoadSuggestionsAction(private val viewModel: TripSearchViewModel) {
    suspend fun run() {
        viewModel.repository.splitJourneys()
            .onSuccess { savedEndpoints ->
                viewModel.mutableState.value = viewModel.state.value.run {
                    // An empty list becomes null, so no header is added for it; favorites [A] give
                    // the section [favorites header, A].
                    val favorites = (savedEndpoints.favorites as List<JourneyEndpoints>)
                        .map { SearchSuggestionItem(it, isFavorite = true) }
                        .ifEmpty { null }
                        ?.let {
                            listOf(SearchHeaderItem(Res.string.favoritesTitle)) + it
                        }
                        .orEmpty()

                    val history = (savedEndpoints.searchHistory as List<JourneyEndpoints>)
                        .map {
                            // A history entry that also appears in favorites is marked as a
                            // favorite, judged by list membership and so by equals.
                            SearchSuggestionItem(
                                it,
                                isFavorite = it in savedEndpoints.favorites,
                            )
                        }
                        .ifEmpty { null }
                        ?.let {
                            listOf(SearchHeaderItem(Res.string.searchHistoryTitle)) + it
                        }
                        .orEmpty()

                    // Example: favorites [A] and history [A, B] give [favorites header, A
                    // favorite, history header, A favorite, B]; when both are empty, listItems is
                    // empty.
                    copy(
                        suggestions = SuggestionsState(
                            isLoadingFirstTime = false,
                            favoritesAndHistory = savedEndpoints,
                            listItems = favorites + history,
                        ),
                    )
                }
            }
            .onFailure {
                // Keep the current suggestions and only stop loading
                viewModel.mutableState.value = viewModel.state.value.run {
                    copy(
                        suggestions = SuggestionsState(
                            isLoadingFirstTime = false,
                            favoritesAndHistory = suggestions.favoritesAndHistory,
                            listItems = suggestions.listItems,
                        ),
                    )
                }
            }
    }
}
