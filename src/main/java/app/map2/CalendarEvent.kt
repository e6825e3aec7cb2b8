/*
 * Holds an event's time span, location, title and description. Equality and hash use all four
 * fields, and the span compares as a Pair of two Longs. Events that match in every field count as
 * one in hash-based sets.
 */
package app.map2


class CalendarEvent(
    val timeSpan: Pair<Long, Long>,
    val location: String,
    val title: String,
    val description: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CalendarEvent) {
            return false
        }
        return timeSpan == other.timeSpan && location == other.location && title == other.title && description == other.description
    }

    override fun hashCode(): Int {
        var result = timeSpan.hashCode()
        result = 31 * result + location.hashCode()
        result = 31 * result + title.hashCode()
        return 31 * result + description.hashCode()
    }

    override fun toString(): String = "CalendarEvent(timeSpan=$timeSpan, location=$location, title=$title, description=$description)"
}
