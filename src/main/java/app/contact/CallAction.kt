package app.contact

/** A phone call action. */
public data class CallAction(val phoneNumber: String) : ContactAction {
    /**
     * The string form uses the short name Call and includes the number.
     */
    override fun toString(): String = "Call(phoneNumber=$phoneNumber)"
}
