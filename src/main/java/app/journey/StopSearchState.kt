package app.journey

import androidx.compose.ui.text.input.TextFieldValue
import app.nearby.model.SectionItem
import app.nearby.model.StopListItem
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.domain.model.Stop

/**
 * The state of the stop search: the search field, the stops found for [query] (null while no search
 * has run) and the sections shown without a query (current position and nearby stops, favourites,
 * history).
 */
data class StopSearchState(
    val searchInput: TextFieldValue,
    val query: String,
    val isLoadingSearch: Boolean,
    val searchError: Throwable?,
    val rawStops: List<Stop>?,
    val stops: List<StopListItem>?,
    val visibleStopError: Throwable?,
    val favorites: List<JourneyEndpoint>,
    val searchHistory: List<JourneyEndpoint>,
    val nearbyStops: List<Stop>,
    val searchResults: List<SectionItem>,
) {
    companion object {
        val initial = StopSearchState(
            searchInput = TextFieldValue(),
            query = "",
            isLoadingSearch = false,
            searchError = null,
            rawStops = null,
            stops = null,
            visibleStopError = null,
            favorites = emptyList(),
            searchHistory = emptyList(),
            nearbyStops = emptyList(),
            searchResults = emptyList(),
        )
    }
}
