/*
 * Builds a calendar event for the selected trip each time a value arrives, ignoring the value and
 * reading the current selection from the trip search view model. The legs among the selected items
 * give the start and end stops and times. The whole item list is rendered in order into a plain
 * text body of departure, step and arrival lines, with each provider note written after the item
 * that comes before it. When no leg is found, the failure is logged and the callback is not
 * invoked.
 */
package app.trip.email

import android.util.Log
import app.datetime.formatDate
import app.datetime.formatTime
import app.datetime.toEpochSeconds
import app.helpers.getTravelModeNameRes
import app.helpers.labelName
import app.helpers.resolveString
import app.journey3.DetailedType
import app.journey3.RouteInfo
import app.firebase.AppLogger
import app.map2.CalendarEvent
import com.talridor.resistockholm.R
import androidx.compose.ui.text.intl.Locale
import app.tripsearch.TripSearchViewModel
import kotlinx.coroutines.flow.FlowCollector

class TravelPlanEmailCollector(
    private val locale: Locale,
    private val is24Hour: Boolean,
    private val viewModel: TripSearchViewModel,
    private val onEmailReady: (CalendarEvent) -> Unit,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Reads the state at emission time, so each emission reflects the selection current then,
        // not the emitted value.
        val items = viewModel.state.value.selected.listItems

        // Legs are picked out by type, so notes and other items never supply the first or last
        // stop.
        val firstLeg = items
            .mapNotNull { it as? MapEffect }
            .firstOrNull()

        // On failure the error goes to logcat only when a logcat logger is set, and to the remote
        // and crash loggers when they are present. The result is null, so no event is delivered.
        val calendarItem = if (firstLeg == null) {
            val error = Exception("First item was not found")
            if (AppLogger.logcat != null) {
                Log.e("TripTravelPlanEmail", "Failed to make travel plan calendar event", error)
            }
            AppLogger.remoteLogger?.logError("TripTravelPlanEmail", "Failed to make travel plan calendar event", error)
            AppLogger.crashLogger?.logError("TripTravelPlanEmail", "Failed to make travel plan calendar event", error)
            null
        } else {
            // Filters the same list again for the last leg, which is the same leg as the first
            // when there is only one.
            val lastLeg = items
                .mapNotNull { it as? MapEffect }
                .lastOrNull()

            if (lastLeg == null) {
                val error = Exception("Last item was not found")
                if (AppLogger.logcat != null) {
                    Log.e("TripTravelPlanEmail", "Failed to make travel plan calendar event", error)
                }
                AppLogger.remoteLogger?.logError("TripTravelPlanEmail", "Failed to make travel plan calendar event", error)
                AppLogger.crashLogger?.logError("TripTravelPlanEmail", "Failed to make travel plan calendar event", error)
                null
            } else {

                // Create body
                val bodyText = buildString {

                    // Departure
                    append(resolveString(R.string.departureLabel)).append(": ")
                        .append(firstLeg.departure.name)
                        .appendLine()

                    // Arrival
                    append(resolveString(R.string.newUIElement)).append(": ")
                        .append(lastLeg.arrival.name)
                        .appendLine()

                    // Time
                    append(resolveString(R.string.timeLabel)).append(": ")
                        .append(firstLeg.departure.time.formatTime(locale, is24Hour))
                        .append(" ")
                        .append(firstLeg.departure.time.formatDate(locale))
                        .appendLine()
                        .appendLine()

                    // Steps header
                    append(resolveString(R.string.stepsHeader).uppercase())
                        .appendLine()
                        .appendLine()

                    // Iterates the full item list; isFirst and isLast are positions among legs
                    // only, so notes before or after them do not count.
                    items.forEachIndexed { index, result ->
                        val next = items.getOrNull(index + 1)
                        // For items [note, walk, bus, walk], isFirst holds only at index 1 and
                        // isLast only at index 3.
                        val isFirst = index == items.indexOfFirst { it is MapEffect }
                        val isLast = index == items.indexOfLast { it is MapEffect }

                        if (result is MapEffect) {
                            // A walking leg prints its departure line only when it starts the
                            // trip, so a walk in the middle adds no departure time of its own.
                            val showDeparture = result.travelMode.isNotWalking || isFirst
                            if (showDeparture)
                                append("● ").append(result.departure.time.formatTime(locale, is24Hour))
                                    .append(" ")
                                    .append(result.departure.name)
                                    .appendLine()

                            // A walk between other legs gets "●" in place of its own departure
                            // line; first and last walks and all transit legs use "•".
                            val isWalkBetweenLegs = result.travelMode.type == RouteInfo.WALK && !isFirst && !isLast
                            if (isWalkBetweenLegs)
                                append("● ")
                            else
                                append("• ")

                            // Falls back to "-" when the detailed type has no label name.
                            append("${result.travelMode.detailedType.labelName()?.let { resolveString(it) } ?: "-"} ")

                            // Walks show the distance truncated to whole metres, for example 152.7
                            // becomes "152 m", or "-" when it is unknown, followed by the
                            // station-walk or transfer label and the target stop. Other legs show
                            // the line, the headsign, then a second bullet with the mode name and
                            // the departure detail.
                            if (result.travelMode.type == RouteInfo.WALK)
                                append(
                                    "${
                                        result.distance?.let { distance -> "${distance.toInt()} m" } ?: "-"
                                    }"
                                ).append(" ")
                                    .append(
                                        if (result.travelMode.detailedType == DetailedType.WALK_STATION)
                                            resolveString(R.string.walkStationLabel).lowercase()
                                        else
                                            resolveString(R.string.stepTransferLabel).lowercase()
                                    )
                                    .append(" ")
                                    .append(result.arrival.name)
                            else
                                append(result.lineName).append(" ")
                                    .append(resolveString(R.string.stepTransferLabel).lowercase()).append(" ")
                                    .append(result.headsign).appendLine()
                                    .append("• ")
                                    .append(resolveString(result.travelMode.type.getTravelModeNameRes()))
                                    .append(" ")
                                    .append(result.departure.detail)

                            // Traced for [walk, bus, walk]: the first walk gets a departure line
                            // but no arrival, the bus gets both, and the last walk gets only an
                            // arrival.
                            val addArrival = result.travelMode.isNotWalking || isLast
                            if (addArrival) {
                                appendLine()
                                append("● ").append(result.arrival.time.formatTime(locale, is24Hour))
                                    .append(" ")
                                    .append(result.arrival.name)
                            }

                            // Two line breaks leave a blank line between steps.
                            appendLine()
                            appendLine()
                        }

                        (next as? ProviderResult)?.let { event ->
                            val kind = when (event.kind) {
                                // A note is found by looking at the next item, so it is printed
                                // directly after the item before it. Enter notes use the info
                                // label and exit notes use the warning label.
                                ProviderResultKind.ENTER -> resolveString(R.string.infoLabel)
                                ProviderResultKind.EXIT -> resolveString(R.string.warningLabel)
                            }

                            append("● ").append(kind)
                                .append(" ").append(event.text)
                                .appendLine()
                                .appendLine()
                        }
                    }
                }

                // Spans the first leg's departure to the last leg's arrival in epoch seconds; the
                // title ends with the final destination.
                CalendarEvent(
                    timeSpan = firstLeg.departure.time.toEpochSeconds() to lastLeg.arrival.time.toEpochSeconds(),
                    location = firstLeg.departure.name,
                    title = "${resolveString(R.string.appName)} ${resolveString(R.string.newUIElement).lowercase()} ${lastLeg.arrival.name}",
                    description = bodyText,
                )
            }
        }

        // Only a built event reaches the callback; failures stop here after logging.
        calendarItem?.let(onEmailReady)
    }
}
