package app.contact

import app.helpers.NamedSetResource

/**
 * A section title row that always reports itself as not actionable.
 */
public data class HeaderItem(val titleRes: NamedSetResource) : ListItem {
    override val isActionable: Boolean
        get() = false
}
