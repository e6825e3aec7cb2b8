/*
 * Section header row, keyed by its title resource id.
 */
package app.nearby.model


data class HeaderItem(
    val titleRes: Int,
) : SectionItem {
    override val key: String = "header_$titleRes"

    override fun toString(): String = "Header(titleRes=$titleRes)"
}
