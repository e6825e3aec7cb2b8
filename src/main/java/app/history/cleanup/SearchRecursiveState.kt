/*
 * Holds search results; canContinue is true once the journeys count reaches initJourneyCount plus
 * two.
 */
package app.history.cleanup

import app.journey3.Journey

data class SearchRecursiveState(
    val journeys: List<Journey>,
    val iteration: Int,
    val initJourneyCount: Int,
) {
    val canContinue: Boolean = (journeys.size >= initJourneyCount + 2)
}
