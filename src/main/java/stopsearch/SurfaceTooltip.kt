package stopsearch

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.helpers.hasLocationPermission
import app.journey.JourneySearchViewModel
import app.navigation.actions.StopItemContent
import app.nearby.model.SectionItem
import app.resources.Res
import app.resources.noStopsFound
import app.resources.searchStopHint
import app.resources.stopSearchError
import app.ui.theme.Dimens
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import org.koin.core.context.GlobalContext

/**
 * The stop search: a search field whose query (debounced by the view model) asks the backend for
 * stops, stations only when [stationsOnly] is set; without a query the list shows the current
 * position and the nearby stops, the favourite stops and the search history. Picking a stop hands it
 * to [onResult]; a stop's star toggles its favourite flag in the database.
 */
@Composable
fun SurfaceTooltip(
    modifier: Modifier,
    stationsOnly: Boolean,
    viewModel: JourneySearchViewModel? = null,
    onResult: (JourneyEndpoint) -> Unit,
) {
    // Without a view model from the caller, the destination's own one, built from Koin.
    val searchViewModel = viewModel ?: viewModel {
        val koin = GlobalContext.get()
        JourneySearchViewModel(koin.get(), koin.get())
    }
    val state by searchViewModel.state.collectAsState()
    val context = LocalContext.current
    // The favourites and history are loaded once the screen shows; the current position is offered
    // only when the location may be read.
    LaunchedEffect(searchViewModel, stationsOnly) {
        searchViewModel.includeDetails = stationsOnly
        searchViewModel.forceReload = context.hasLocationPermission()
        searchViewModel.loadJourneys(searchViewModel.includeDetails, searchViewModel.forceReload)
    }
    // Location updates (for the nearby stops) run while the screen is started.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(searchViewModel, lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) searchViewModel.startLocationUpdates()
            if (event == Lifecycle.Event.ON_STOP) searchViewModel.stopLocationUpdates()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            searchViewModel.stopLocationUpdates()
        }
    }
    Column(modifier.fillMaxSize()) {
        OutlinedTextField(
            value = state.searchInput,
            onValueChange = searchViewModel::onSearchInputChanged,
            placeholder = { Text(stringResource(Res.string.searchStopHint)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(Dimens.spacingSmall),
        )
        if (state.isLoadingSearch) {
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        val stops = state.stops
        if (state.searchError != null) {
            Text(stringResource(Res.string.stopSearchError), Modifier.padding(Dimens.spacingSmall))
        } else if (stops != null && stops.isEmpty()) {
            Text(stringResource(Res.string.noStopsFound), Modifier.padding(Dimens.spacingSmall))
        }
        // The stops found while there is a query, the sections otherwise.
        val items: List<SectionItem> = stops ?: state.searchResults
        LazyColumn(Modifier.fillMaxSize()) {
            items(items.size) { index ->
                StopItemContent(
                    items = items,
                    id = index,
                    onItemClick = { onResult(it.endpoint) },
                    onItemLongClick = { onResult(it.endpoint) },
                    onItemAction = { searchViewModel.onToggleFavoriteClick(it.endpoint) },
                )
            }
        }
    }
}
