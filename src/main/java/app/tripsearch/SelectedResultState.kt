/*
 * Holds the state for one chosen journey: its map lines, markers and list rows. DEFAULT is loading
 * and holds no journey.
 */
package app.tripsearch

import app.journey3.Journey
import app.map2.MapJourneyLine

data class SelectedResultState(
    val isLoading: Boolean,
    val journey: Journey?,
    val mapLines: List<MapJourneyLine>,
    val mapMarkers: List<Any>,
    val listItems: List<SearchListItem>
) {

    companion object {
        val DEFAULT = SelectedResultState(
            isLoading = true,
            journey = null,
            mapLines = emptyList(),
            mapMarkers = emptyList(),
            listItems = emptyList()
        )
    }
}
