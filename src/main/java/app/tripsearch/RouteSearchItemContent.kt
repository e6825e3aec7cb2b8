/*
 * Shows the route search card for the current options, with section-height padding above it. It
 * passes three callbacks through to RouteSearchItem and is composed as a lazy list item.
 */
package app.tripsearch

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.routesearch.RouteSearchItem
import app.theme.Dimens

class RouteSearchItemContent(
    private val uiState: TripSearchUiState,
    private val onSwap: () -> Unit,
    private val onTimeChange: () -> Unit,
    private val onFilterChange: () -> Unit
) : @Composable LazyItemScope.() -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The callbacks go in by position, so their order here sets which one RouteSearchItem
        // treats as swap, time and filter.
        RouteSearchItem(
            uiState.options,
            Modifier.fillMaxWidth().padding(top = Dimens.sectionSpacing),
            onSwap,
            onTimeChange,
            onFilterChange
        )
    }
}
