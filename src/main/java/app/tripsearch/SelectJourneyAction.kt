/*
 * Builds the detail state for one journey of the current search result and publishes it as the
 * selected state. For each segment it builds email items, a map line and stop markers. All three
 * come from scheduled times, with realtime values added only where they differ. An unknown id is
 * logged and leaves state unchanged.
 */
package app.tripsearch

import android.util.Log
import app.datetime.DateUtils.fromEpochSeconds
import app.logging.Logger
import app.map2.MapJourneyLine
import app.map2.StopMarkerItem
import app.messages.MessageItem
import app.stops.intermediateStops
import app.theme.CancelledMessageColor
import app.theme.DefaultMessageColor
import app.trip.email.EmailEvent
import app.trip.email.EmailEventType
import app.trip.email.EmailJourneyLeg
import app.trip.email.EmailLocation
import app.trip.email.EmailStop
import app.trip.email.EmailStopOrder
import com.talridor.resistockholm.domain.model.GcsCoord
import kotlinx.coroutines.CoroutineScope

suspend fun SelectJourneyAction(scope: CoroutineScope, viewModel: TripSearchViewModel, journeyId: String) {
    val result = viewModel.state.value.result
    val journey = result.journeys.find { it.journeyId == journeyId }
    // A missing id can happen when the result list changed after the id was chosen. It is reported
    // to each logger that is set, and nothing is written.
    if (journey == null) {
        val exception = Exception("Could not find journey $journeyId")
        if (Logger.console != null) {
            Log.e("TripSearchViewModel", "Failed to set selected journey", exception)
        }
        Logger.remoteLog?.logError("TripSearchViewModel", "Failed to set selected journey", exception)
        Logger.errorReporter?.reportError("TripSearchViewModel", "Failed to set selected journey", exception)
        return
    }
    // Per segment the order is entry gate, leg, exit gate, and gates without a name are skipped.
    val emailEvents = ArrayList<SearchListItem>()
    for (segment in journey.segments) {
        val entrance = segment.from.gate
        if (entrance?.name != null) emailEvents.add(EmailEvent(EmailEventType.ENTER, entrance.name))
        // Uses scheduled times only, so 10:00 to 10:25 gives 1,500 s whatever the delays.
        val durationSeconds = segment.to.scheduledEpochSeconds - segment.from.scheduledEpochSeconds
        val segmentTravelMode = segment.travelMode
        // Realtime is passed only when it differs from scheduled. The departure flag is set when a
        // transit leg leaves late (scheduled 600, realtime 660 gives true). The arrival flag is
        // set when it arrives early.
        val leg = EmailJourneyLeg(segment.lineName, segmentTravelMode, segment.direction, segment.lineName, durationSeconds, EmailLocation(segment.from.name, segment.from.coordinate, segment.from.platform, fromEpochSeconds(segment.from.scheduledEpochSeconds), segment.from.realtimeEpochSeconds?.takeIf { it != segment.from.scheduledEpochSeconds }?.let { fromEpochSeconds(it) }, segmentTravelMode.isTransit() && segment.from.realtimeEpochSeconds != null && segment.from.realtimeEpochSeconds > segment.from.scheduledEpochSeconds), EmailLocation(segment.to.name, segment.to.coordinate, segment.to.platform, fromEpochSeconds(segment.to.scheduledEpochSeconds), segment.to.realtimeEpochSeconds?.takeIf { it != segment.to.scheduledEpochSeconds }?.let { fromEpochSeconds(it) }, segmentTravelMode.isTransit() && segment.to.realtimeEpochSeconds != null && segment.to.realtimeEpochSeconds < segment.to.scheduledEpochSeconds),
            intermediateStops(segment).map { stop ->
                EmailStop(stop.name, fromEpochSeconds(stop.epochSeconds))
            },
            segment.notes.sortedWith(EmailStopOrder()).map { message ->
                val isCancelled = journey.isCancelled && (message.message.contains("cancelled", true) || message.message.contains("inställd", true))
                MessageItem(message.message, if (isCancelled) CancelledMessageColor else DefaultMessageColor)
            },
            false, segment.distance)
        emailEvents.add(leg)
        val exit = segment.to.gate
        if (exit?.name != null) emailEvents.add(EmailEvent(EmailEventType.EXIT, exit.name))
    }
    val selectedJourneyForMaps = journey.segments.map { segment ->
        val path = if (segment.coordinates.isEmpty()) null else segment.coordinates
        val toCoord = segment.to.coordinate
        val fromCoord = segment.from.coordinate
        val coordinates: List<GcsCoord> = if (path != null) {
            val points = path.toMutableList()
            // The stop coordinates are added at either end when missing, so the line meets the
            // markers. For example, path [A, B] from F becomes [F, A, B].
            if (path.first() != fromCoord) points.add(0, fromCoord)
            if (path.last() != toCoord) points.add(toCoord)
            points
        } else {
            listOf(fromCoord, toCoord)
        }
        MapJourneyLine(coordinates, segment.travelMode.color)
    }
    val selectedJourneyForMapsDeferred = ArrayList<Any>()
    journey.segments.forEachIndexed { index, segment ->
        val selectedMaps = ArrayList<Any>()
        val segmentTravelMode = segment.travelMode
        // A walking leg in the middle gets no start or end marker, because the transit legs next
        // to it already mark those stops. For walk, bus, walk, the first walk marks only its
        // start, the bus marks all its stops, and the last walk marks only its end.
        if (index == 0 || segmentTravelMode.isTransit()) {
            val time = fromEpochSeconds(segment.from.scheduledEpochSeconds)
            selectedMaps.add(StopMarkerItem(segment.from.name, time, segment.from.coordinate, segmentTravelMode.mode, segmentTravelMode.color, true))
        }
        if (segmentTravelMode.isTransit()) {
            intermediateStops(segment).forEach { stop ->
                val time = fromEpochSeconds(stop.epochSeconds)
                selectedMaps.add(StopMarkerItem(stop.name, time, stop.coordinate, segmentTravelMode.mode, segmentTravelMode.color, false))
            }
        }
        if (index == journey.segments.lastIndex || segmentTravelMode.isTransit()) {
            val time = fromEpochSeconds(segment.to.scheduledEpochSeconds)
            selectedMaps.add(StopMarkerItem(segment.to.name, time, segment.to.coordinate, segmentTravelMode.mode, segmentTravelMode.color, true))
        }
        selectedJourneyForMapsDeferred.addAll(selectedMaps)
    }
    run {
        val stateFlow = viewModel.stateFlow
        val state = viewModel.state.value
        // Only the selected part of the state is replaced, and the search result stays as it was.
        val newState = state.copy(selected = SelectedResultState(false, journey, selectedJourneyForMaps, selectedJourneyForMapsDeferred, emailEvents))
        stateFlow.value = newState
    }
}
