/*
 * Holds the fixed item bodies of the trip search list: the header image, spacers of three heights,
 * the empty-suggestions placeholder and the bottom footer spacer. Each is a single lambda value
 * that reads no screen state, so the same instance is handed to item(...) on every pass.
 * TripSearchLazyColumn places them around the stateful items.
 */
package app.tripsearch

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.components.JourneyHeader
import app.placeholder.EmptyState
import app.resources.Images
import app.resources.Strings
import app.theme.Dimens
import app.theme.itemModifier

object LazyItemContent {

    val HeaderItem: @Composable LazyItemScope.() -> Unit = {
        JourneyHeader(image = Images.tripSearchHeader)
    }

    val SpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(Dimens.sectionSpacing))
    }

    /**
     * Uses the same itemSpacing height as SuggestionsSpacerItem; they sit at different places in
     * the list.
     */
    val SectionSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(Dimens.itemSpacing))
    }

    val SuggestionsSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(Dimens.itemSpacing))
    }

    /**
     * Added only after suggestions have loaded once and the favourites and history list turned out
     * empty.
     */
    val EmptySuggestionsItem: @Composable LazyItemScope.() -> Unit = {
        Column(modifier = itemModifier()) {
            // Puts extra space above the placeholder, so it does not sit right under the
            // suggestions spacer.
            Spacer(Modifier.height(Dimens.emptyStateTopSpacing))
            EmptyState(
                title = Strings.emptySuggestionsTitle,
                message = Strings.emptySuggestionsMessage,
            )
        }
    }

    val FooterItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(Dimens.bottomSpacing))
    }
}
