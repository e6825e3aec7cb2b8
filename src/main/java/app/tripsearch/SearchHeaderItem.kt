/*
 * A search list header row whose key comes from its string resource.
 */
package app.tripsearch

data class SearchHeaderItem(
    val stringRes: Int
) : SearchListItem {
    override val key: String = "header_$stringRes"

    override fun toString(): String = "Header(stringRes=$stringRes)"
}
