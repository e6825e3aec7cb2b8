package app.tripsearch

/**
 * An entry of the trip search lists (section headers and suggestions); [key] identifies it among
 * the list's items.
 */
interface SearchListItem {
    val key: String
}
