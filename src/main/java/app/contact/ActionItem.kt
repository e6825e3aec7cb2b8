/*
 * List entry pairing a contact action with its title resource and optional icon; always
 * actionable.
 */
package app.contact

import androidx.compose.ui.graphics.vector.ImageVector

public data class ActionItem(
        val action: ContactAction,
        val titleRes: Int,
        val icon: ImageVector?
) : ListItem {
    override val isActionable: Boolean
        get() = true
}
