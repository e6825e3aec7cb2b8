package app.contact

/** A URL action. */
public data class UrlAction(val url: String) : ContactAction {
    /**
     * The string form uses the short name Url and shows the full address.
     */
    override fun toString(): String = "Url(url=$url)"
}
