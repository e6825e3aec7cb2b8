/*
 * A suggested trip row in the search list, marking whether the endpoint pair is a favorite.
 */
package app.tripsearch

import com.talridor.resistockholm.domain.model.JourneyEndpoints

data class SearchSuggestionItem(
    val endpoints: JourneyEndpoints,
    val isFavorite: Boolean
) : SearchListItem {
    /**
     * Joins the hexIds of from, to and via with no separator; an absent via adds nothing.
     */
    override val key: String = listOf(
        "endpoints_",
        endpoints.from.hexId,
        endpoints.to.hexId,
        endpoints.via?.hexId ?: "",
    ).joinToString(
        separator = ""
    )

    override fun toString(): String = "SearchSuggestion(endpoints=$endpoints, isFavorite=$isFavorite)"
}
