/*
 * Lays out the buy ticket screen as a scrolling column with a headline and three sections: credit
 * card, green card and the SL app. Each section has a title and one or two paragraphs. Paragraphs
 * that end in a read-more link are built by linkedText. It tags the link with a string and passes
 * a click on it to the shared LinkTagRouter, which is made from the three click callbacks. Plain
 * paragraphs are wrapped as AnnotatedString, so ParagraphText takes either kind.
 */
package app.ui.util

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import app.contact.SectionTitle
import app.net.LinkTagRouter
import com.talridor.resistockholm.R
import java.util.Locale

/**
 * The buy ticket screen's texts (UiHelpers.PaymentInfoSection): paying by credit card, by green card
 * and in the SL app, each with a "read more" link; the links are told apart by their tags.
 */
@Composable
fun PaymentInfoSection(
    modifier: Modifier,
    onOpenCreditCardInfoClick: () -> Unit,
    onOpenGreenCardInfoClick: () -> Unit,
    onOpenSlAppClick: () -> Unit,
) {
    // The three callbacks are the remember keys, so the router is rebuilt only when one of them
    // changes, not on every recomposition.
    val router = remember(onOpenCreditCardInfoClick, onOpenGreenCardInfoClick, onOpenSlAppClick) {
        LinkTagRouter(onOpenCreditCardInfoClick, onOpenGreenCardInfoClick, onOpenSlAppClick)
    }
    // Lowercasing with Locale.ROOT keeps the link text the same whatever the device locale.
    val readMore = stringResource(R.string.readMore).lowercase(Locale.ROOT)
    // The tip text starts both card notes, followed by "!" and a line break.
    val tip = stringResource(R.string.tip)
    val creditCardText = AnnotatedString(stringResource(R.string.buyTicketsCreditCardBody))
    // This note carries the credit card link, and linkedText adds the closing period after it.
    val creditCardNote = linkedText("$tip!\n" + stringResource(R.string.buyTicketsCreditCardHint), "TAG_CREDIT_CARD_INFO", readMore, router)
    val greenCardText = linkedText(stringResource(R.string.buyTicketsGreenCardBody), "TAG_GREEN_CARD_INFO", readMore, router)
    // This note has no link, so it adds its own closing period. The green card link is in the body
    // text above instead.
    val greenCardNote = AnnotatedString("$tip!\n" + stringResource(R.string.buyTicketsGreenCardHint) + ".")
    // The SL app section has one paragraph only, and it ends in the TAG_SL_APP link.
    val slAppText = linkedText(stringResource(R.string.buyTicketsSlAppHint), "TAG_SL_APP", readMore, router)
    // verticalScroll comes before padding, so the 16 dp padding scrolls along with the content.
    Column(modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(stringResource(R.string.screenTitleBuyTickets), style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(16.dp))
        SectionTitle(stringResource(R.string.buyTicketsCreditCardTitle))
        ParagraphText(creditCardText)
        Spacer(Modifier.height(16.dp))
        ParagraphText(creditCardNote)
        Spacer(Modifier.height(16.dp))
        SectionTitle(stringResource(R.string.buyTicketsGreenCardTitle))
        ParagraphText(greenCardText)
        Spacer(Modifier.height(16.dp))
        ParagraphText(greenCardNote)
        Spacer(Modifier.height(16.dp))
        SectionTitle(stringResource(R.string.buyTicketsSlAppTitle))
        ParagraphText(slAppText)
    }
}

/** [text], a space and the read-more link tagged [tag], then a period outside the link. */
private fun linkedText(text: String, tag: String, readMore: String, router: LinkTagRouter): AnnotatedString = buildAnnotatedString {
    // The trailing space separates the text from the link. With text "Pay here" and readMore "read
    // more", the result is "Pay here read more.", and only "read more" is clickable, bold and
    // underlined.
    append("$text ")
    val linkStyle = TextLinkStyles(SpanStyle(fontWeight = FontWeight.Bold, textDecoration = TextDecoration.Underline))
    // The click lambda receives the LinkAnnotation itself, and route tells the links apart by its
    // tag.
    withLink(LinkAnnotation.Clickable(tag, linkStyle) { router.route(it) }) { append(readMore) }
    append(".")
}

/** A paragraph of the buy ticket texts (UiHelpers.ParagraphText). */
@Composable
private fun ParagraphText(text: AnnotatedString) {
    // Every paragraph, with or without a link, uses bodyLarge.
    Text(text, style = MaterialTheme.typography.bodyLarge)
}
