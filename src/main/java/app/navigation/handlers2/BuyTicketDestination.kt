package app.navigation.handlers2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import app.contact.openUrl
import app.ui.util.PaymentInfoSection
import com.talridor.resistockholm.R

/**
 * The buy ticket tab's screen (ScreenLambda kind 3): how to pay, whose links open the credit card
 * and green card information pages and the SL app's page.
 */
@Composable
fun BuyTicketDestination(modifier: Modifier, creditCardInfoUrl: String, greenCardInfoUrl: String, entry: NavBackStackEntry) {
    val slAppUrl = stringResource(R.string.slAppUrl)
    PaymentInfoSection(
        modifier = modifier,
        onOpenCreditCardInfoClick = { openUrl(creditCardInfoUrl) },
        onOpenGreenCardInfoClick = { openUrl(greenCardInfoUrl) },
        onOpenSlAppClick = { openUrl(slAppUrl) },
    )
}
