/*
 * Renders the departures board as lazy list items: each HeaderItem becomes a section header and
 * each DeparturesItem a clickable row. A row shows the route badge, the destination with its
 * cancellation and alerts, and the time to the next departure plus up to two later ones. The
 * travel mode chips show, from a map of flags, which modes are selected, and report clicks to the
 * caller.
 */
package app.departures

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextAlign
import app.alerts.DepartureAlert
import app.journey3.RouteInfo
import app.resources.Res
import app.resources.departureNow
import app.resources.departureMinutes
import app.resources.departuresNorthbound
import app.resources.departuresSouthbound
import app.resources.departureCancelled
import app.ui.components.SectionHeader
import app.ui.theme.Dimens
import app.ui.util.clickableRow
import labels.label

/** The departures list: a header per travel mode (and direction or line), then its rows. */
fun LazyListScope.departuresListItems(
  items: List<LabelProvider>,
  onDeparturesClick: (DeparturesItem) -> Unit,
) {
  // getLabel() is the lazy list key, and Compose rejects a key used twice, so labels must be
  // unique across headers and rows. Items that are neither header nor row take a slot but draw
  // nothing.
  items(items, key = { it.getLabel() }) { item ->
    when (item) {
      is HeaderItem -> SectionHeader(Modifier.fillMaxWidth(), headerText(item))
      is DeparturesItem -> DeparturesRow(item, onClick = { onDeparturesClick(item) })
    }
  }
}

/** The mode's name, with the direction for metro and tram ("north"/"south") or the bus stop's name. */
@Composable
private fun headerText(item: HeaderItem): String = when (item.category) {
  // A null category gives the mode's label alone. Any category other than "north" or "south" is
  // appended after a space: a category "X" gives the mode's label, a space, then "X".
  null -> item.travelMode.label()
  "north" -> stringResource(Res.string.departuresNorthbound, item.travelMode.label())
  "south" -> stringResource(Res.string.departuresSouthbound, item.travelMode.label())
  else -> "${item.travelMode.label()} ${item.category}"
}

/** Minutes to a departure in realtime: "Now" under a minute. */
@Composable
fun departureTime(minutes: Int): String =
  if (minutes <= 0) stringResource(Res.string.departureNow) else stringResource(Res.string.departureMinutes, minutes)

/** One line and destination: its next departure, the ones after it and its deviations. */
@Composable
private fun DeparturesRow(item: DeparturesItem, onClick: () -> Unit) {
  // The whole row is the click target, padded inside the clickable area.
  Row(
    modifier = Modifier.fillMaxWidth().clickableRow(onClick).padding(horizontal = Dimens.spacingLarge, vertical = Dimens.spacingSmall),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The route name is written in white on the route's own colour; the minimum width makes short
    // and long route names take the same badge width.
    Text(
      text = item.route,
      color = Color.White,
      textAlign = TextAlign.Center,
      modifier = Modifier.background(Color(item.colorArgb.value)).widthIn(min = Dimens.endpointMinWidth).padding(Dimens.spacingSmall / 2),
    )
    // Weight 1f gives the middle column all the width the badge and the times leave.
    Column(Modifier.weight(1f).padding(horizontal = Dimens.spacingSmall)) {
      Text(
        text = item.destination,
        style = MaterialTheme.typography.bodyLarge,
        textDecoration = if (item.isCancelled) TextDecoration.LineThrough else null,
      )
      // A cancelled departure keeps its destination, struck through, and adds the cancelled text
      // in the error colour.
      if (item.isCancelled) Text(stringResource(Res.string.departureCancelled), color = MaterialTheme.colorScheme.error)
      // Only DepartureAlert entries are shown, each in its own type colour.
      item.alerts.filterIsInstance<DepartureAlert>().forEach { Text(it.text, color = it.type, style = MaterialTheme.typography.bodySmall) }
    }
    Column(horizontalAlignment = Alignment.End) {
      Text(departureTime(item.minutesTo), style = MaterialTheme.typography.titleMedium)
      // At most two later departures; at 4 and 9 minutes they become the two departureMinutes
      // texts joined by ", ".
      val later = item.upcoming.filterIsInstance<DeparturesItem>().take(2)
      if (later.isNotEmpty()) Text(later.map { departureTime(it.minutesTo) }.joinToString(", "), style = MaterialTheme.typography.bodySmall)
    }
  }
}

/** A chip per travel mode at the stop; a selected chip's mode is shown. */
@Composable
fun RowScope.TravelModeChips(
  travelModeFilter: Map<RouteInfo, Boolean>,
  onTravelModeFilterClick: (RouteInfo) -> Unit,
) {
  // One chip per map entry, in the map's order. A chip's selection comes only from the map value,
  // so it changes only when the caller updates the map after the click.
  travelModeFilter.forEach { (mode, shown) ->
    FilterChip(selected = shown, onClick = { onTravelModeFilterClick(mode) }, label = { Text(mode.label()) })
  }
}
