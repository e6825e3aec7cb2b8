/*
 * Disposes the wrapped map view on low memory and at every trim-memory level, and ignores
 * configuration changes.
 */
package app.maps

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import app.ui.journey2.ComposeMapView

class MapComponentCallbacks(val mapView: ComposeMapView) : ComponentCallbacks2 {
    override fun onConfigurationChanged(newConfig: Configuration) = Unit
    override fun onLowMemory() = mapView.dispose()
    override fun onTrimMemory(level: Int) = mapView.dispose()
}
