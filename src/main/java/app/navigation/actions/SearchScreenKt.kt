/*
 * Renders the next-departure search screen. SearchRoute resolves a NextDepartureViewModel, ties
 * its loading and location updates to the lifecycle, collects its state and passes it to
 * SearchScreen. SearchScreen picks between the empty-state column (SearchBar) and the suggestion
 * list (SearchResults). Both begin with the same SearchButton, which navigates to the stop search
 * route. Row clicks travel back up as callbacks, and SearchRoute turns them into navigation
 * through StopDeparturesHandler or into favorite toggles on the view model.
 */
package app.navigation.actions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.helpers.hasLocationPermission
import app.nearby.model.EndpointItem
import app.nearby.model.SectionItem
import app.nearby.model.StopListItem
import app.navigation.handlers2.NavActionHandler
import app.nextdeparture.NextDepartureViewModel
import app.resources.Res
import app.resources.nextDepartureEmptyMessage
import app.resources.searchStopHint
import app.ui.theme.Dimens
import com.talridor.resistockholm.ui.navigation.NavRoute
import org.koin.core.context.GlobalContext

/** Suggestion list, with a loading overlay while [isLoading] is set. */
@Composable
fun SearchResults(
  items: List<SectionItem>,
  isLoading: Boolean,
  onSearchClick: () -> Unit,
  onStopClick: (StopListItem) -> Unit,
  onNearbyClick: (EndpointItem) -> Unit,
  onToggleFavoriteClick: (StopListItem) -> Unit,
) {
  // TopCenter alignment, with the indicator drawn after the list, places the progress bar over the
  // top edge of the list instead of pushing the rows down.
  Box(contentAlignment = Alignment.TopCenter) {
    LazyColumn(Modifier.fillMaxSize()) {
      // The search opens from the top of the list.
      item { SearchButton(onSearchClick) }
      // Indices count suggestions only, because the search button is its own item; index 0 is the
      // first suggestion, and StopItemContent uses this to skip the divider above it.
      items(items.size) { index ->
        StopItemContent(items, index, onStopClick, onNearbyClick, onToggleFavoriteClick)
      }
    }
    if (isLoading) {
      LinearProgressIndicator(Modifier.fillMaxWidth())
    }
  }
}

/** Title and empty state that opens the search; shows the loading overlay while [loading] is set. */
@Composable
fun SearchBar(
  onSearchClick: () -> Unit,
  loading: Boolean,
) {
  Column(
    modifier = Modifier.fillMaxWidth().padding(top = Dimens.emptyStateTopSpacing),
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing),
  ) {
    Text(stringResource(Res.string.nextDepartureEmptyMessage), style = MaterialTheme.typography.bodyMedium)
    SearchButton(onSearchClick)
  }
  // The indicator is emitted outside the Column, so it lands in the caller's Box at its top-left
  // and lies over the message rather than below the button.
  if (loading) {
    LinearProgressIndicator(Modifier.fillMaxWidth())
  }
}

/**
 * Used both by the empty state and as the first row of the list, so the search opens the same way
 * from either.
 */
@Composable
private fun SearchButton(onSearchClick: () -> Unit) {
  OutlinedButton(onClick = onSearchClick, modifier = Modifier.fillMaxWidth().padding(Dimens.spacingSmall)) {
    Icon(Icons.Filled.Search, contentDescription = null)
    Text(stringResource(Res.string.searchStopHint), Modifier.padding(start = Dimens.spacingSmall))
  }
}

/** Search screen: the empty state while the state is empty, the suggestion list otherwise. */
@Composable
fun SearchScreen(
  modifier: Modifier,
  state: SearchState,
  onSearchClick: () -> Unit,
  onStopClick: (StopListItem) -> Unit,
  onNearbyClick: (EndpointItem) -> Unit,
  onToggleFavoriteClick: (StopListItem) -> Unit,
) {
  Box(modifier.fillMaxSize()) {
    if (state.isEmpty.value) {
      // The empty state shows progress only for the first load, not the general loading flag that
      // the list uses.
      SearchBar(onSearchClick, state.isLoadingFirstTime)
    } else {
      SearchResults(
        state.suggestionItems,
        state.isLoading.value,
        onSearchClick,
        onStopClick,
        onNearbyClick,
        onToggleFavoriteClick,
      )
    }
  }
}

/** Wires [SearchScreen] to the view model and the navigation handler. */
@Composable
fun SearchRoute(
  modifier: Modifier,
  viewModel: NextDepartureViewModel? = null,
  navActionHandler: NavActionHandler,
) {
  // Without a view model from the caller, the destination's own one, built from Koin.
  val resolvedViewModel = viewModel ?: viewModel {
    // This runs only when no view model exists yet for this owner; Koin must already be started,
    // and the two get calls resolve the constructor arguments by type.
    val koin = GlobalContext.get()
    NextDepartureViewModel(koin.get(), koin.get())
  }
  val lifecycleOwner = LocalLifecycleOwner.current
  val context = LocalContext.current
  // Read here because stringResource is composable and cannot be called inside the click lambda
  // that builds the route.
  val title = stringResource(Res.string.searchStopHint)
  val state by resolvedViewModel.uiState.collectAsState()
  // While started: the stored stops are loaded and the location is followed for the nearby stops.
  DisposableEffect(resolvedViewModel, lifecycleOwner) {
    // ON_START fires on every return to the foreground, so the load reruns each time and reads the
    // location permission as it is at that moment, picking up a grant made in the meantime.
    val observer = LifecycleEventObserver { _, event ->
      if (event == Lifecycle.Event.ON_START) {
        resolvedViewModel.load(context.hasLocationPermission())
        resolvedViewModel.startLocationUpdates()
      }
      if (event == Lifecycle.Event.ON_STOP) resolvedViewModel.stopLocationUpdates()
    }
    // A newly added observer is brought up to the current lifecycle state, so if the owner is
    // already started, ON_START is delivered at once.
    lifecycleOwner.lifecycle.addObserver(observer)
    // The effect is keyed on the view model and the owner, so a change of either removes this
    // observer and registers a fresh one.
    onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
  }
  // A picked stop or nearby entry opens its departures (stations only).
  val openStop = remember(navActionHandler) { StopDeparturesHandler(navActionHandler, 1) }
  // Both handlers are remembered per navActionHandler and rebuilt only when it changes; the stop
  // callback passes the row's endpoint, while the nearby callback passes the EndpointItem itself.
  val openNearby = remember(navActionHandler) { StopDeparturesHandler(navActionHandler, 0) }
  SearchScreen(
    modifier,
    state,
    onSearchClick = { navActionHandler(NavRoute.StopSearchScreen(title)) },
    onStopClick = { openStop(it.endpoint) },
    onNearbyClick = { openNearby(it) },
    onToggleFavoriteClick = { resolvedViewModel.onToggleFavoriteClick(it.endpoint) },
  )
}
