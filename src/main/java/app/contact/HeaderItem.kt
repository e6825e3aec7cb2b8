/*
 * Section title entry holding a resource id; never actionable.
 */
package app.contact


public data class HeaderItem(val titleRes: Int) : ListItem {
    override val isActionable: Boolean
        get() = false
}
