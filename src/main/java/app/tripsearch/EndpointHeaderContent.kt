/*
 * Shows the header row for the chosen start endpoint, its name and region at full width, and
 * passes both click callbacks through. It is composed as a lazy list item.
 */
package app.tripsearch

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.components.EndpointHeader

class JourneyEndpointHeaderContent(
    private val uiState: TripSearchUiState,
    private val onEndpointClick: () -> Unit,
    private val onFilterClick: () -> Unit
) : @Composable LazyItemScope.() -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Reads from with !!, so this item may only be composed while from is set;
        // TripSearchLazyColumn adds it only in that case.
        val routeName = uiState.options.from!!.name
        val routeRegion = uiState.options.from!!.region
        EndpointHeader(
            routeName,
            routeRegion,
            Modifier.fillMaxWidth(),
            onEndpointClick,
            onFilterClick
        )
    }
}
