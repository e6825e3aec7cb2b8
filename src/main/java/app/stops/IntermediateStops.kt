package app.stops

import app.journey3.JourneySegment
import com.talridor.resistockholm.domain.model.GcsCoord

/** A stop a leg passes between its start and its end, with its departure (or arrival) time in epoch seconds. */
data class SegmentStop(val name: String, val epochSeconds: Long, val coordinate: GcsCoord)

/**
 * The stops of [segment] between its start and end, in order: the leg's stop sequence without the
 * stops it starts and ends at.
 */
fun intermediateStops(segment: JourneySegment): List<SegmentStop> =
    segment.intermediateStops
        .filter { it.id == null || (it.id != segment.from.id && it.id != segment.to.id) }
        .mapNotNull { stop ->
            val time = stop.departureTime ?: stop.arrivalTime ?: stop.departureScheduled ?: stop.arrivalScheduled
            time?.let { SegmentStop(stop.name, it, stop.coord) }
        }
