package app.trip.email

import app.journey3.JourneyNote
import app.journey3.TravelMode
import app.messages.MessageItem
import app.tripsearch.SearchListItem
import com.talridor.resistockholm.domain.model.GcsCoord
import kotlinx.datetime.LocalDateTime

/** Whether a travel plan's entrance or exit note is about entering or leaving a stop. */
enum class EmailEventType { ENTER, EXIT }

/** An entrance to take before a leg or an exit to take after it. */
data class EmailEvent(val type: EmailEventType, val label: String) : SearchListItem {
    override val key: String get() = "event_${type}_$label"
}

/**
 * Where a leg starts or ends: the stop, its platform, the timetabled time and the real-time one
 * when it differs; [isDelayed] marks a late departure or an early arrival of a transit leg.
 */
data class EmailLocation(
    val name: String,
    val coord: GcsCoord,
    val platform: String?,
    val time: LocalDateTime,
    val realtime: LocalDateTime?,
    val isDelayed: Boolean,
)

/** A stop the leg passes, with its time. */
data class EmailStop(val name: String, val time: LocalDateTime)

/**
 * One leg of the travel plan: its line, mode and direction, its timetabled duration in seconds,
 * where it starts and ends, the stops it passes and its notes.
 */
data class EmailJourneyLeg(
    val lineName: String,
    val travelMode: TravelMode,
    val direction: String,
    val lineNumber: String,
    val duration: Long,
    val from: EmailLocation,
    val to: EmailLocation,
    val stops: List<EmailStop>,
    val messages: List<MessageItem>,
    val isExpanded: Boolean,
    /** The leg's length in metres. */
    val distance: Long? = null,
) : SearchListItem {
    override val key: String get() = "leg_${lineName}_${from.name}_${from.time}"
}

/** Orders a leg's notes with the most severe first. */
class EmailStopOrder : Comparator<JourneyNote> {
    override fun compare(a: JourneyNote, b: JourneyNote): Int = b.level.compareTo(a.level)
}

/** A leg as the travel plan's text reads it. */
typealias MapEffect = EmailJourneyLeg

/** Where the leg starts. */
val EmailJourneyLeg.departure: EmailLocation get() = from

/** Where the leg ends. */
val EmailJourneyLeg.arrival: EmailLocation get() = to

/** The destination sign of the vehicle. */
val EmailJourneyLeg.headsign: String get() = direction

/** The platform of the stop, or nothing. */
val EmailLocation.detail: String get() = platform ?: ""

/** An entry of the travel plan's list: a leg or a note between legs. */
typealias RouteItem = SearchListItem

/** Where a leg starts or ends, as a row of the leg list. */
typealias EndpointRowContent = EmailLocation

/** The line of the leg. */
val EmailJourneyLeg.label: String get() = lineName

/** The destination sign, or nothing when the leg has none. */
val EmailJourneyLeg.via: String? get() = direction.takeUnless { it.isBlank() }

/** The travel mode of the leg. */
val EmailJourneyLeg.info: TravelMode get() = travelMode

/** The names of the stops the leg passes. */
val EmailJourneyLeg.items: List<String> get() = stops.map { it.name }

/** Whether the stops the leg passes are listed. */
val EmailJourneyLeg.visible: Boolean get() = isExpanded

/** The notes of the leg. */
val EmailJourneyLeg.remarks: List<MessageItem> get() = messages

/** The name of the stop. */
val EmailLocation.label: String get() = name

/** The timetabled time when a real-time one differs from it, or nothing. */
val EmailLocation.endTime: LocalDateTime? get() = realtime?.let { time }

/** A late departure or an early arrival is highlighted. */
val EmailLocation.isSelected: Boolean get() = isDelayed

/** Whether the note is about entering or leaving. */
val EmailEvent.status: EmailEventType get() = type

/** The entrance or exit to take. */
val EmailEvent.name: String get() = label

/** A note standing between two legs of a travel plan: the entrance or exit to take. */
typealias ProviderResult = EmailEvent

/** Whether the note is about entering or leaving. */
typealias ProviderResultKind = EmailEventType

val EmailEvent.kind: EmailEventType get() = type

val EmailEvent.text: String get() = label
