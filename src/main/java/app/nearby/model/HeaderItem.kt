package app.nearby.model

import app.helpers.NamedSetResource

data class HeaderItem(
    val titleRes: NamedSetResource,
) : SectionItem {
    /**
     * Key comes from the resource name, so headers sharing a title resource collide.
     */
    override val key: String = "header_${titleRes.name}"

    override fun toString(): String = "Header(titleRes=$titleRes)"
}
