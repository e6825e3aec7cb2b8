package app.journey3

import com.talridor.resistockholm.domain.model.GcsCoord

/** One leg of a journey: a ride on a line, or a walk. */
data class JourneySegment(
    val from: SegmentEndpoint,
    val to: SegmentEndpoint,
    val lineName: String,
    /** The destination sign of the vehicle. */
    val direction: String,
    val travelMode: TravelMode,
    val intermediateStops: List<IntermediateStop>,
    val coordinates: List<GcsCoord>,
    val durationInSeconds: Int,
    val notes: List<JourneyNote>,
    /** The leg's length in metres. */
    val distance: Long? = null,
)

/** Where a leg starts or ends, with its timetabled and real-time times. */
data class SegmentEndpoint(
    val id: String,
    val name: String,
    val region: String,
    val coordinate: GcsCoord,
    /** The platform or stop point designation, when the stop has one. */
    val platform: String?,
    val scheduledEpochSeconds: Long,
    val realtimeEpochSeconds: Long?,
    /** The entrance or exit to take at this stop, when the answer names one. */
    val gate: Gate? = null,
)

/** A note on a leg, e.g. a disruption; a higher level is more severe. */
data class JourneyNote(val level: Long, val message: String)
