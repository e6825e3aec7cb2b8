/*
 * Bundles four strings read from resources and uses them to open the app named by slAppId.
 * openSlAppTickets builds a VIEW intent on the entry-point URI, pinned to that package and
 * carrying the tickets extra set to true. It starts the intent when an activity resolves it, and
 * otherwise opens the market string in the browser. equals, hashCode and toString cover all four
 * fields, with toString labelling the object Config.
 */
package app.map2

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.contact.start
import com.talridor.resistockholm.R

class SlAppConfig(
    val slAppTicketsExtra: String,
    val slAppId: String,
    val slAppEntryPoint: String,
    val slDeeplinkMarket: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SlAppConfig) {
            return false
        }
        return slAppId == other.slAppId && slAppEntryPoint == other.slAppEntryPoint && slAppTicketsExtra == other.slAppTicketsExtra && slDeeplinkMarket == other.slDeeplinkMarket
    }

    override fun hashCode(): Int {
        var result = slAppId.hashCode()
        result = 31 * result + slAppEntryPoint.hashCode()
        result = 31 * result + slAppTicketsExtra.hashCode()
        return 31 * result + slDeeplinkMarket.hashCode()
    }

    override fun toString(): String = "Config(slAppId=$slAppId, slAppEntryPoint=$slAppEntryPoint, slAppTicketsExtra=$slAppTicketsExtra, slDeeplinkMarket=$slDeeplinkMarket)"
}

/** The SL app's ticket entry point, from the app's resources. */
fun slAppConfig(context: Context) = SlAppConfig(
    context.getString(R.string.slAppTicketsExtra),
    context.getString(R.string.slAppId),
    context.getString(R.string.slAppEntryPoint),
    context.getString(R.string.slDeeplinkMarket),
)

/** Opens the SL app at its tickets; where it is not installed, its page in the app store. */
fun openSlAppTickets(context: Context, config: SlAppConfig) {
    // setPackage limits resolution to that one package, so if the package is not installed the
    // intent resolves to null rather than to another handler.
    val app = Intent(Intent.ACTION_VIEW, Uri.parse(config.slAppEntryPoint)).setPackage(config.slAppId)
        .putExtra(config.slAppTicketsExtra, true)
    if (app.resolveActivity(context.packageManager) != null) start(app, "Failed to open the SL app") else openUrlInBrowser(config.slDeeplinkMarket)
}
