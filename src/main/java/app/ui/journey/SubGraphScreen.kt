/*
 * Shows the travel plan of the view model's selected journey. While that journey loads or is
 * missing, it shows a spinner; otherwise it shows a list with the route map, an action row and one
 * row per list item. A LaunchedEffect runs a TravelPlanEmailLauncher with sendTravelPlan as its
 * sink. The calendar button emits to a new TravelPlanEmailCollector on each tap. Each row keeps
 * its own expanded flag, and a leg is redrawn as a copy whose isExpanded comes from that flag.
 */
package app.ui.journey

import android.content.Intent
import android.net.Uri
import android.text.format.DateFormat
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import app.contact.start
import app.map2.CalendarEvent
import app.map2.MapContent
import app.map2.openSlAppTickets
import app.map2.slAppConfig
import app.map2.StopMarkerItem
import app.trip.email.EmailJourneyLeg
import app.trip.email.RouteItemContent
import app.trip.email.TravelPlanEmailCollector
import app.trip.email.TravelPlanEmailLauncher
import app.tripsearch.TripSearchViewModel
import app.ui.theme.Dimens
import com.talridor.resistockholm.R
import com.talridor.resistockholm.domain.model.GcsCoord
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * The travel plan of the journey chosen in the shared [TripSearchViewModel]: its legs with their
 * stops, platforms and notes, the entrances and exits to take, and its actions: e-mail the plan,
 * add it to the calendar ([onAddToCalendar]) and show a leg's start on a map ([onOpenInMaps]).
 */
@Composable
fun SubGraphScreen(
    modifier: Modifier,
    viewModel: TripSearchViewModel,
    onOpenInMaps: (GcsCoord) -> Unit,
    onAddToCalendar: (CalendarEvent) -> Unit,
) {
    val state by viewModel.state.collectAsState()
    val selected = state.selected
    val context = LocalContext.current
    val locale = Locale.current
    val is24Hour = DateFormat.is24HourFormat(context)
    // Because of the early return, nothing below is composed until the journey has loaded,
    // including the coroutine scope and the effect.
    if (selected.isLoading || selected.journey == null) {
        Box(modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
        return
    }
    val scope = rememberCoroutineScope()
    val owner = LocalLifecycleOwner.current
    // The top bar's e-mail action sends the plan while this screen is shown.
    LaunchedEffect(viewModel, owner) {
        // The effect is keyed on viewModel and the lifecycle owner. The launcher is cancelled and
        // relaunched when either changes, and cancelled when the screen leaves composition.
        TravelPlanEmailLauncher(viewModel, owner, locale, is24Hour) { sendTravelPlan(it) }.launch()
    }
    LazyColumn(modifier = modifier.fillMaxSize()) {
        // The journey's lines and stops on the map (drawn by Play services' GoogleMap).
        item(key = "map") {
            // Only StopMarkerItem entries of mapMarkers are passed to the map, which is fixed at
            // 240 dp high.
            MapContent(Modifier.fillMaxWidth().height(240.dp), selected.mapLines, selected.mapMarkers.filterIsInstance<StopMarkerItem>(), false)
        }
        item(key = "actions") {
            Row(Modifier.fillMaxWidth().padding(horizontal = Dimens.spacingSmall), horizontalArrangement = Arrangement.SpaceEvenly) {
                // Each tap launches a coroutine in the screen's scope. It builds a new collector
                // with onAddToCalendar and emits a single Unit to it.
                TextButton(onClick = { scope.launch { TravelPlanEmailCollector(locale, is24Hour, viewModel, onAddToCalendar).emit(Unit) } }) {
                    Text(stringResource(R.string.travelPlanCalendar))
                }
                // The tickets are opened through openSlAppTickets, with the config that
                // slAppConfig reads from the context.
                TextButton(onClick = { openSlAppTickets(context, slAppConfig(context)) }) {
                    Text(stringResource(R.string.buyTicketTitle))
                }
            }
            HorizontalDivider()
        }
        // The expanded flag starts false and is remembered per item.key, so it resets when a
        // different item lands at this position.
        items(selected.listItems) { item ->
            val showStops = remember(item.key) { mutableStateOf(false) }
            Box(Modifier.padding(horizontal = Dimens.spacingLarge, vertical = Dimens.spacingSmall)) {
                // Only legs are copied with isExpanded taken from the flag; other items pass
                // unchanged. expandedFrom and expandedTo are true for the first and the last leg,
                // matched by identity. The map action passes the leg's start coordinate.
                RouteItemContent(
                    item = if (item is EmailJourneyLeg) item.copy(isExpanded = showStops.value) else item,
                    locale = locale,
                    expanded = is24Hour,
                    expandedFrom = item === selected.listItems.firstOrNull { it is EmailJourneyLeg },
                    expandedTo = item === selected.listItems.lastOrNull { it is EmailJourneyLeg },
                    onClick = { showStops.value = !showStops.value },
                    onOpenMapLocationClick = { onOpenInMaps(it.from.coord) },
                )
            }
        }
    }
}

/** Opens the mail app with the travel plan's title as subject and its text as body. */
private fun sendTravelPlan(event: CalendarEvent) {
    // ACTION_SENDTO with a bare mailto: URI limits the handlers to mail apps and leaves the
    // recipient empty.
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        .putExtra(Intent.EXTRA_SUBJECT, event.title)
        .putExtra(Intent.EXTRA_TEXT, event.description)
    start(intent, "Failed to open default mail app")
}
