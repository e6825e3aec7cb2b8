package app.contact

import android.content.Intent
import android.net.Uri
import android.util.Log
import app.map2.MapComposables
import app.map2.openInMaps
import app.map2.openUrlInBrowser
import com.talridor.resistockholm.domain.model.GcsCoord

// The intents the settings list starts from the application context (hence
// FLAG_ACTIVITY_NEW_TASK); a device without an app for one logs the failure instead of crashing.

/** Opens the phone app with [number] dialled (not called). */
fun openDialer(number: String) {
    start(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")), "Failed to open default phone app")
}

/** Opens the mail app with a new mail to [email]; the subject is set both in the mailto URI and as an extra. */
fun openMail(email: String, subject: String) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email?subject=${Uri.encode(subject)}"))
        .putExtra(Intent.EXTRA_SUBJECT, subject)
    start(intent, "Failed to open default mail app")
}

// Links and map locations open through app/map2/MapComposables.kt (openUrlInBrowser, openInMaps).

/** Opens [url] in the browser. */
fun openUrl(url: String) = openUrlInBrowser(url)

/** Opens the map app with a marker at [location]. */
fun openMapLocation(location: GcsCoord) = openInMaps(location)

/** Starts [intent] from the application context, logging [failure] where no app takes it. */
internal fun start(intent: Intent, failure: String) {
    try {
        MapComposables.instance.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Exception) {
        Log.w("DeepLinkBridge.android", failure, e)
    }
}
