package app.tripsearch

import app.helpers.NamedSetResource

data class SearchHeaderItem(
    val stringRes: NamedSetResource
) : SearchListItem {
    /**
     * Key is "header_" plus the resource name, e.g. "header_recent".
     */
    override val key: String = "header_${stringRes.name}"

    override fun toString(): String = "Header(stringRes=$stringRes)"
}
