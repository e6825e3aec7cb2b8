package app.contact

import app.helpers.NamedSetResource

/**
 * A list row that is always actionable and may have no icon.
 */
public data class ActionItem(
        val action: ContactAction,
        val titleRes: NamedSetResource,
        val icon: p0.f?
) : ListItem {
    override val isActionable: Boolean
        get() = true
}
