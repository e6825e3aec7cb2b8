/*
 * Holds the API endpoint, feedback, privacy-policy and support-link strings as one immutable
 * value; equals, hashCode and copy come from the data class.
 */
package app.device

data class AppConfig(
    val apiUrl: String,
    val apiHostname: String,
    val feedbackEmail: String,
    val feedbackSubject: String,
    val privacyPolicyUrl: String,
    val slSecurityCenterPhone: String,
    val slSecurityCenterChatUrl: String,
    val slCustomerSupportUrl: String,
    val slMapsUrl: String,
)
