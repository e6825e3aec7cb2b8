package app.contact

/** A row of the settings list: a section title, a text or an action. */
interface ListItem {
    val isActionable: Boolean
}

/** What an action row does when clicked (see the settings list's click handling). */
interface ContactAction

/** Opens the diagnostic data consent dialog. */
data object DataConsentAction : ContactAction
