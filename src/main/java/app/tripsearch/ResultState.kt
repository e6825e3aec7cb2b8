/*
 * Describes the trip search results: loading flags for the first load and for loading more before
 * or after, an error, the journeys and the list rows built for display.
 */
package app.tripsearch

import app.journey3.Journey

data class ResultState(
    val isLoading: Boolean,
    val isLoadingMoreBefore: Boolean,
    val isLoadingMoreAfter: Boolean,
    val error: Throwable?,
    val journeys: List<Journey>,
    val listItems: List<SearchListItem>
) {

    override fun toString(): String = "ResultState(isLoading=$isLoading, isLoadingMoreBefore=$isLoadingMoreBefore, isLoadingMoreAfter=$isLoadingMoreAfter, error=$error, journeys=$journeys, listItems=$listItems, timestamp=${null})"

    companion object {
        /**
         * DEFAULT starts in the loading state, so a fresh search shows progress before any
         * journeys arrive.
         */
        val DEFAULT = ResultState(
            isLoading = true,
            isLoadingMoreBefore = false,
            isLoadingMoreAfter = false,
            error = null,
            journeys = emptyList(),
            listItems = emptyList()
        )
    }
}
