/*
 * Compose UI for one stop's departure board. StopDeparturesScreen binds a StopDeparturesViewModel
 * to the lifecycle: it loads on ON_START, stops polling on ON_STOP, and reloads whenever the
 * AppDefinition departures flow emits. It passes the collected state to DeparturesScreen, which
 * shows a loading, error, empty or list view. Clicks on rows, filter chips and reload go back to
 * view-model methods. A sheet for the selected departure appears on top while one is selected.
 */
package app.departures

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.ErrorView
import app.common.screenModifier
import app.details.SelectedDeparturesSheet
import app.emptystate.EmptyStateView
import app.filter.FilterCard
import app.journey3.RouteInfo
import app.list.ItemList
import app.loading.LoadingIndicator
import app.repository.AppDefinition
import app.navigation.handlers2.NavActionHandler
import app.resources.EmptyStateResources
import com.talridor.resistockholm.ui.navigation.NavRoute
import org.koin.core.context.GlobalContext
import kotlinx.coroutines.Dispatchers

@Composable
fun DeparturesScreen(
  modifier: Modifier,
  state: DeparturesState,
  onDeparturesClick: (DeparturesItem) -> Unit,
  onTravelModeFilterClick: (RouteInfo) -> Unit,
  onReloadClick: () -> Unit
) {
  Box(modifier = modifier.screenModifier()) {
    // Copied into a local so the null check below lets ErrorView receive it as non-null.
    val error = state.error
    // The checks run in order: loading wins over an error, and an error wins over an empty list.
    if (state.isLoading) {
      LoadingIndicator()
    } else if (error != null) {
      ErrorView(null, error, onReloadClick)
    } else if (state.departuresItems.isEmpty()) {
      // When the list is empty, the filter card is shown regardless of how many modes exist,
      // unlike the list case below.
      TravelModeFilter(
        travelModeFilter = state.travelModeFilter,
        onTravelModeFilterClick = onTravelModeFilterClick
      )
    } else {
      DeparturesList(
        state = state,
        onDeparturesClick = onDeparturesClick,
        onTravelModeFilterClick = onTravelModeFilterClick
      )
    }
  }
}

@Composable
fun BoxScope.TravelModeFilter(
  travelModeFilter: Map<RouteInfo, Boolean>,
  onTravelModeFilterClick: (routeInfo: RouteInfo) -> Unit
) {
  EmptyStateView(null, EmptyStateResources.title(), EmptyStateResources.message())
  TravelModeFilterCard(travelModeFilter, onTravelModeFilterClick)
}

@Composable
fun BoxScope.DeparturesList(
  state: DeparturesState,
  onDeparturesClick: (DeparturesItem) -> Unit,
  onTravelModeFilterClick: (RouteInfo) -> Unit
) {
  ItemList {
    departuresListItems(state.departuresItems, onDeparturesClick)
  }
  // The filter is only useful when there is more than one travel mode to choose from
  if (state.travelModeFilter.size > 1) {
    TravelModeFilterCard(
      travelModeFilter = state.travelModeFilter,
      onTravelModeFilterClick = onTravelModeFilterClick
    )
  }
}

@Composable
fun StopDeparturesScreen(
  stopId: String,
  modifier: Modifier,
  viewModel: StopDeparturesViewModel = viewModel { StopDeparturesViewModel(GlobalContext.get().get(), Dispatchers.Default) },
  navigator: NavActionHandler?
) {
  val lifecycleOwner = LocalLifecycleOwner.current
  val state by viewModel.state.collectAsState()
  // Keyed on stopId and lifecycleOwner, so a change removes the old observer and adds a new one. A
  // newly added observer is sent the events up to the current state, so an already started screen
  // loads at once.
  DisposableEffect(stopId, lifecycleOwner) {
    val observer = LifecycleEventObserver { _, event ->
      if (event == Lifecycle.Event.ON_START) {
        viewModel.loadDepartures(stopId)
      }
      // The polling stops while the screen is not started.
      if (event == Lifecycle.Event.ON_STOP) viewModel.stopPolling()
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
  }
  // The top bar's refresh reloads this stop's board while it is shown.
  LaunchedEffect(stopId) {
    // collect suspends for as long as this effect lives, and the effect restarts when stopId
    // changes.
    GlobalContext.get().get<AppDefinition>().departures.collect { viewModel.loadDepartures(stopId) }
  }
  DeparturesScreen(
    modifier,
    state,
    viewModel::onDeparturesClick,
    viewModel::onTravelModeFilterClick,
    { viewModel.loadDepartures(stopId) }
  )
  val selectedDeparturesItem = state.selectedDeparturesItem
  if (selectedDeparturesItem != null) {
    // The sheet stays while selectedDeparturesItem is non-null. Its action sends the stop,
    // destination, route, colour and mode id to the route map, and does nothing if navigator is
    // null. Dismissing it clears the selection.
    SelectedDeparturesSheet(
      selectedDeparturesItem,
      null,
      { navigator?.invoke(selectedDeparturesItem.let { NavRoute.RouteMapScreen(stopId, it.destination, it.route, it.colorHex, it.travelMode.id) }) },
      { viewModel.clearSelectedDeparturesItem() }
    )
  }
}

@Composable
fun BoxScope.TravelModeFilterCard(
  travelModeFilter: Map<RouteInfo, Boolean>,
  onTravelModeFilterClick: (RouteInfo) -> Unit
) {
  // The card is aligned to the bottom of the enclosing Box, so it is drawn over the list.
  FilterCard(Modifier.fillMaxWidth().align(Alignment.BottomCenter)) {
    TravelModeChips(travelModeFilter, onTravelModeFilterClick)
  }
}
