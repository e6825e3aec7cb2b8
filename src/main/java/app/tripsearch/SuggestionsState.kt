/*
 * Holds the suggestions shown before a search: a first-load flag, the favorites and history, and
 * the list rows built from them. It is a plain class whose hand-written equals and hashCode
 * compare all three fields, so two instances with equal content compare equal.
 */
package app.tripsearch

import app.journey3.JourneyFavoritesAndHistory

class SuggestionsState(
    val isLoadingFirstTime: Boolean,
    val favoritesAndHistory: JourneyFavoritesAndHistory?,
    val listItems: List<SearchListItem>
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuggestionsState) return false

        if (isLoadingFirstTime != other.isLoadingFirstTime) return false
        if (favoritesAndHistory != other.favoritesAndHistory) return false
        if (listItems != other.listItems) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isLoadingFirstTime.hashCode()
        // A null favoritesAndHistory adds 0 to the hash.
        result = 31 * result + (favoritesAndHistory?.hashCode() ?: 0)
        result = 31 * result + listItems.hashCode()
        return result
    }

    override fun toString(): String =
        "SuggestionsState(isLoadingFirstTime=$isLoadingFirstTime, favoritesAndHistory=$favoritesAndHistory, listItems=$listItems)"

    companion object {
        val DEFAULT = SuggestionsState(
            isLoadingFirstTime = true,
            null,
            listItems = emptyList()
        )
    }
}
