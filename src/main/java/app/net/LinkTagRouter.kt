/*
 * Dispatches a clicked link annotation to one of three callbacks by its tag; other links and
 * unknown tags do nothing.
 */
package app.net

import androidx.compose.ui.text.LinkAnnotation

class LinkTagRouter(
    val onCreditCardInfo: () -> Unit,
    val onGreenCardInfo: () -> Unit,
    val onSlApp: () -> Unit,
) {
    fun route(link: LinkAnnotation) {
        when ((link as? LinkAnnotation.Clickable)?.tag) {
            "TAG_CREDIT_CARD_INFO" -> onCreditCardInfo()
            "TAG_GREEN_CARD_INFO" -> onGreenCardInfo()
            "TAG_SL_APP" -> onSlApp()
        }
    }
}
