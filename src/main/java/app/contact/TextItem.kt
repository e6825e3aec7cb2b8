package app.contact

/** A plain text item. */
public data class TextItem(val text: String) : ListItem {
    /**
     * Always reports false, so text rows are display-only.
     */
    override val isActionable: Boolean
        get() = false
}
