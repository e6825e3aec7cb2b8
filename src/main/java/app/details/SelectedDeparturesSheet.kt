/*
 * Builds the details sheet for one DeparturesItem as a single column of text lines: a title, all
 * of its departure times, one line per alert, and then a button. It keeps no state of its own and
 * reports back only through its two callbacks.
 */
package app.details

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.alerts.DepartureAlert
import app.departures.DeparturesItem
import app.departures.departureTime
import app.resources.Res
import app.resources.showRouteAction
import app.ui.theme.Dimens
import labels.label

/**
 * The bottom sheet of a departure: its mode, line and destination, its departures and deviations,
 * and the button that opens the line's route ([onOpenRoute]).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SelectedDeparturesSheet(
  item: DeparturesItem,
  modifier: Modifier?,
  onOpenRoute: () -> Unit,
  onDismiss: () -> Unit,
) {
  // A null modifier falls back to the empty Modifier, and every dismiss request from the sheet
  // goes to onDismiss.
  ModalBottomSheet(onDismissRequest = onDismiss, modifier = modifier ?: Modifier) {
    Column(Modifier.fillMaxWidth().padding(Dimens.sheetPadding)) {
      Text("${item.travelMode.label()} ${item.route} ${item.destination}", style = MaterialTheme.typography.titleMedium)
      // The item itself comes first, followed only by the upcoming entries that are
      // DeparturesItem; e.g. an item due in 3 minutes with upcoming ones at 13 and 23 gives three
      // times.
      val times = listOf(item) + item.upcoming.filterIsInstance<DeparturesItem>()
      // All the times go on one line, joined by ", ".
      Text(times.map { departureTime(it.minutesTo) }.joinToString(", "))
      // Only DepartureAlert entries are shown, and each alert's type is used as its text colour.
      item.alerts.filterIsInstance<DepartureAlert>().forEach { Text(it.text, color = it.type) }
      TextButton(onClick = onOpenRoute) { Text(stringResource(Res.string.showRouteAction)) }
    }
  }
}
