package com.talridor.resistockholm.ui.navigation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.history.cleanup.DeviationRepository
import app.journey3.Deviation
import app.journey3.RouteInfo
import app.navigation.handlers2.NavActionHandler
import app.navigation.handlers2.NavRouteClickHandler
import com.talridor.resistockholm.R
import java.util.Locale
import kotlinx.coroutines.launch
import labels.label
import org.koin.core.context.GlobalContext

// The deviation search tab (TripSearchNavLambda kind 1): the search (travel modes and lines) and
// the deviations the backend has for them.

/** The search's choices and the deviations found, kept for both screens of the tab. */
class DeviationSearchViewModel(private val repository: DeviationRepository) : ViewModel() {
    /** The travel modes asked for; none asks for all. */
    val modes = mutableStateListOf<RouteInfo>()

    /** The lines asked for, as typed: numbers separated by commas. */
    var routes by mutableStateOf("")

    /** Null while a search runs. */
    var result by mutableStateOf<Result<List<Deviation>>?>(null)
        private set

    fun search() {
        result = null
        viewModelScope.launch {
            val lines = routes.split(',').map { it.trim() }.filter { it.isNotEmpty() }
            result = repository.fetchDeviations(ArrayList(modes), ArrayList(lines), Locale.getDefault().language)
        }
    }
}

/** The view model of the tab, scoped to its sub-graph's entry. */
@Composable
private fun deviationSearchViewModel(navController: NavHostController): DeviationSearchViewModel {
    val graphEntry = remember(navController) { navController.getBackStackEntry(NavRoute.DeviationSearchSubGraph::class) }
    return viewModel(graphEntry) { DeviationSearchViewModel(GlobalContext.get().get()) }
}

/** The search: travel modes to choose, lines to type, and the button that opens the results. */
@Composable
fun DeviationSearchScreenContent(navController: NavHostController, modifier: Modifier, handler: NavActionHandler) {
    val viewModel = deviationSearchViewModel(navController)
    // Kind 0 opens the deviation search results.
    val openResults = remember(handler) { NavRouteClickHandler(handler, 0) }
    Column(modifier.padding(16.dp)) {
        Text(stringResource(R.string.filterTravelModesLabel), style = MaterialTheme.typography.titleMedium)
        FlowRow {
            RouteInfo.entries.filter { it != RouteInfo.WALK }.forEach { mode ->
                FilterChip(
                    selected = mode in viewModel.modes,
                    onClick = { if (!viewModel.modes.remove(mode)) viewModel.modes.add(mode) },
                    label = { Text(mode.label()) },
                    modifier = Modifier.padding(end = 8.dp),
                )
            }
        }
        OutlinedTextField(
            value = viewModel.routes,
            onValueChange = { viewModel.routes = it },
            label = { Text(stringResource(R.string.deviationSearchRoutes)) },
            modifier = Modifier.fillMaxWidth(),
        )
        Button(onClick = { openResults.invoke() }, modifier = Modifier.padding(top = 16.dp)) {
            Text(stringResource(R.string.trip_search_action))
        }
    }
}

/** The deviations found: title, lines and message of each, or why there are none. */
@Composable
fun DeviationSearchResultsScreenContent(navController: NavHostController, modifier: Modifier) {
    val viewModel = deviationSearchViewModel(navController)
    LaunchedEffect(viewModel) { viewModel.search() }
    val result = viewModel.result
    val deviations = result?.getOrNull()
    when {
        result == null -> CircularProgressIndicator(modifier.padding(16.dp))
        deviations == null -> Text(stringResource(R.string.deviationsError), modifier.padding(16.dp))
        deviations.isEmpty() -> Text(stringResource(R.string.deviationsEmpty), modifier.padding(16.dp))
        else -> LazyColumn(modifier.padding(horizontal = 16.dp)) {
            items(deviations) { deviation ->
                Column(Modifier.padding(vertical = 8.dp)) {
                    Text(deviation.title.orEmpty(), style = MaterialTheme.typography.titleMedium)
                    Text(
                        (deviation.modes.map { it.label() } + deviation.routes.map { it.toString() }).joinToString(", "),
                        style = MaterialTheme.typography.labelMedium,
                    )
                    Text(deviation.message.orEmpty(), style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}
