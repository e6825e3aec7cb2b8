/*
 * Builds the text for Device's lazy properties, chosen by id: id 0 gives a display name from
 * manufacturer and model, and any other id gives "Android" plus the release.
 */
package app.device

import android.os.Build

internal class DeviceNameSupplier(private val device: Device, private val id: Int) : () -> String {
    override fun invoke(): String {
        return when (id) {
            0 -> {
                val manufacturer = Build.MANUFACTURER
                val model = Build.MODEL

                // The case-insensitive check avoids a repeated brand. Model "Pixel 7" with
                // manufacturer "Google" gives "Google Pixel 7", while a model that already
                // contains the maker's name is used alone.
                if (model.lowercase().contains(manufacturer.lowercase()))
                    capitalize(model)
                else
                    "${capitalize(manufacturer)} $model"
            }
            else -> "Android ${Build.VERSION.RELEASE}"
        }
    }
}
