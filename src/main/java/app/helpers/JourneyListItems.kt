package app.helpers

import app.datetime.DateUtils
import app.journey3.Journey
import app.tripsearch.SearchListItem

/**
 * A journey of the trip search results list, with the whole minutes left until it starts when the
 * list was built (negative once it has started).
 */
data class JourneyListItem(
    val journey: Journey,
    val minutesToStart: Long = (journey.startTime - DateUtils.nowMillis() / 1000) / 60,
    val isExpanded: Boolean = false,
) : SearchListItem {
    override val key: String = "journey_${journey.journeyId}"
}

/**
 * The results list: one item per journey, in the order found; rebuilt by the periodic refresh so
 * the minutes left stay current.
 */
fun List<Journey>.toListItems(): List<SearchListItem> = map { JourneyListItem(it) }
