/*
 * Builds the trip search list from top to bottom. It adds the header image and the route search
 * card, then the endpoint header only when a start endpoint is set. Next come a spacer and the
 * results section, then the saved suggestions with their keys and content types, or the empty
 * placeholder, and last the footer spacer. The list is rebuilt from uiState each time this runs.
 */
package app.tripsearch

import androidx.compose.foundation.lazy.LazyListScope
import app.keys.SuggestionKey
import app.lists.ItemsKeyLambda
import app.sections.ResultsItemContent
import app.suggestions.ContentTypeLambda
import app.suggestions.SuggestionsItemContent

class TripSearchLazyColumn(

    private val uiState: TripSearchUiState,

    private val onHeaderAction: () -> Unit,

    private val onSwapAction: () -> Unit,

    private val onFilterAction: () -> Unit,

    private val onTimeAction: () -> Unit,

    private val onEndpointAction: () -> Unit,

    private val onResultAction: () -> Unit,

    private val onFooterAction: () -> Unit,

    private val onRetry: (EndpointsSuggestion) -> Unit,

    private val onLoadMore: (EndpointsSuggestion) -> Unit
) : LazyListScope.() -> Unit {

    override fun invoke(scope: LazyListScope) {

        with(scope) {

            item(content = LazyItemContent.HeaderItem)

            // The callbacks go in by position, so onHeaderAction, onSwapAction and onFilterAction
            // become onSwap, onTimeChange and onFilterChange.
            item(
                content = RouteSearchItemContent(
                    uiState,
                    onHeaderAction,
                    onSwapAction,
                    onFilterAction
                )
            )

            // JourneyEndpointHeaderContent reads from with !!, so this check must stay around it.
            if (uiState.options.from != null) {

                item(content = LazyItemContent.SpacerItem)

                // onTimeAction is passed as onEndpointClick and onEndpointAction as onFilterClick.
                item(
                    content = JourneyEndpointHeaderContent(
                        uiState,
                        onTimeAction,
                        onEndpointAction
                    )
                )
            }

            item(content = LazyItemContent.SectionSpacerItem)

            item(
                content = ResultsItemContent(
                    uiState,
                    onResultAction,
                    onFooterAction,
                    1
                )
            )

            item(content = LazyItemContent.SuggestionsSpacerItem)

            val suggestionsState = uiState.suggestions

            // During the first load neither the suggestions nor the empty placeholder is shown;
            // only the spacer above and the footer stay.
            if (!suggestionsState.isLoadingFirstTime) {

                val keySelector = SuggestionKey(4)

                val suggestions = suggestionsState.favoritesAndHistory

                // Compose throws when two items in one lazy list share a key, so the key lambda
                // must give each suggestion its own key.
                items(

                    count = suggestions.size,

                    key = ItemsKeyLambda(23, keySelector, suggestions),

                    contentType = ContentTypeLambda(4, suggestions),

                    itemContent = SuggestionsItemContent(
                        suggestions,
                        onRetry,
                        onLoadMore,
                        2
                    )
                )


                // Shown only after loading, when items(...) above added no items.
                if (suggestions.isEmpty()) {

                    item(content = LazyItemContent.EmptySuggestionsItem)
                }
            }

            // The footer is always added, so the list keeps its bottom spacing even when it has no
            // suggestions.
            item(content = LazyItemContent.FooterItem)
        }
    }
}
