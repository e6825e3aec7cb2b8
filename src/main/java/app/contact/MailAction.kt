package app.contact

/** An email action with recipient and subject. */
public data class MailAction(val email: String, val subject: String) : ContactAction {
    /**
     * The string form uses the short name Mail and shows both address and subject.
     */
    override fun toString(): String = "Mail(email=$email, subject=$subject)"
}
