/*
 * Holds the consent dialog's visibility, the nullable grant state and the callbacks that change
 * them.
 */
package app.contact

public data class DataConsentState(
        val showDialog: Boolean,
        val isGranted: Boolean?,
        val loadState: () -> Unit,
        val setConsent: (Boolean) -> Unit,
        val setShowDialog: (Boolean) -> Unit
)
