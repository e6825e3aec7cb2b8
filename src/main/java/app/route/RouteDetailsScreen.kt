/*
 * Shows the stops of one line. A RouteViewModel is built through a factory that takes
 * TripSearchRepository from Koin's global context, and a LaunchedEffect starts loading through
 * RouteStartLambda. The collected state then picks one of three views: a spinner while loading, an
 * error text when no stop list came back, or a map above the list of stop names.
 */
package app.route

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.history.cleanup.TripSearchRepository
import app.journey3.RouteInfo
import app.map2.MapContent
import app.map2.MapJourneyLine
import app.map2.StopMarkerItem
import app.ui.theme.Dimens
import com.talridor.resistockholm.R
import com.talridor.resistockholm.domain.model.Stop
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import org.koin.core.context.GlobalContext

/**
 * The stops of a line from [stopId] towards [destination], loaded by a [RouteViewModel] (built as
 * MultiLambda kind 1 builds it). The route's map lines and markers are kept in its state for the
 * map, which needs Play services.
 */
@Composable
fun RouteDetailsScreen(
    modifier: Modifier,
    stopId: String,
    destination: String,
    route: String,
    routeColorHex: String,
    routeInfo: RouteInfo?,
) {
    // viewModel() keeps one instance per ViewModelStoreOwner, so the factory and the Koin lookup
    // run only on first use. The lookup throws if Koin is not started or has no
    // TripSearchRepository.
    val viewModel = viewModel<RouteViewModel>(
        factory = viewModelFactory {
            initializer { RouteViewModel(GlobalContext.get().get<TripSearchRepository>(), Dispatchers.Default) }
        },
    )
    // Loading restarts when stopId, destination or route change. A change to routeInfo or
    // routeColorHex alone does not restart it.
    LaunchedEffect(viewModel, stopId, destination, route) {
        RouteStartLambda(viewModel, stopId, destination, route, routeInfo, routeColorHex).start()
    }
    val state by viewModel.state.collectAsState()
    // A null route gives null stops, and so the error text.
    @Suppress("UNCHECKED_CAST")
    val stops = state.route?.stops as List<Stop>?
    when {
        // Checked first, so the spinner shows even when stops from an earlier load are present.
        state.isLoading -> Box(modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
        stops == null -> Text(stringResource(R.string.routeDetailsError), modifier.padding(Dimens.spacingLarge))
        else -> LazyColumn(modifier.fillMaxSize()) {
            // The line and its stops on the map (drawn by Play services' GoogleMap).
            item {
                // filterIsInstance keeps only entries of the map's types. The map takes a fixed
                // 240 dp of height.
                MapContent(Modifier.fillMaxWidth().height(240.dp), state.mapLines.filterIsInstance<MapJourneyLine>(), state.mapMarkers.filterIsInstance<StopMarkerItem>(), false)
            }
            // No key is given, so rows are keyed by position. A divider follows every stop,
            // including the last one.
            items(stops) { stop ->
                Text(
                    text = stop.name,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.spacingLarge, vertical = Dimens.spacingMedium),
                    style = MaterialTheme.typography.bodyLarge,
                )
                HorizontalDivider()
            }
        }
    }
}
