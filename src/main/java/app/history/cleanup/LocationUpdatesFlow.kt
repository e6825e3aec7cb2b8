/*
 * Wraps the fused location provider in a cold flow. Each collection builds its own client, a
 * high-accuracy request at a 10 s interval, and a LocationUpdateCallback that sends into the
 * flow's channel on the main looper. Missing permission, or an exception while registering, closes
 * the flow with that error, so collection throws it.
 */
package app.history.cleanup

import android.Manifest
import android.annotation.SuppressLint
import android.os.Looper
import android.util.Log
import app.firebase.AppLogger
import app.helpers.hasLocationPermission
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.talridor.resistockholm.domain.model.GcsCoord
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

// The permission is checked at runtime before updates are requested
@SuppressLint("MissingPermission")
fun locationUpdateFlow(service: LocationService): Flow<GcsCoord> = callbackFlow {
    if (AppLogger.fallbackLogger != null) {
        Log.d("LocationServiceImpl.android", "New location flow")
    }
    AppLogger.crashLogger?.logDebug("LocationServiceImpl.android", "New location flow")
    AppLogger.analyticsTracker?.logDebug("LocationServiceImpl.android", "New location flow")
    val locationClient = LocationServices.getFusedLocationProviderClient(service.context)
    // Build location request
    val locationRequest = LocationRequest.Builder(
        Priority.PRIORITY_HIGH_ACCURACY, 10_000L
    ).setMinUpdateIntervalMillis(
        maxOf(0L, 10_000L)
    ).build()
    // Callback that forwards location updates to the flow
    val locationCallback = LocationUpdateCallback(this, service)
    // runCatching only covers the permission check and the registration; a failure there is logged
    // to each sink that is set and then closes the flow.
    runCatching {
        if (service.context.hasLocationPermission()) {
            locationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
        } else {
            close(
                SecurityException(
                    "Missing ${Manifest.permission.ACCESS_FINE_LOCATION} permission"
                )
            )
        }
    }.onFailure {
        if (AppLogger.fallbackLogger != null) {
            Log.e("LocationServiceImpl.android", "Request location updates failed", it)
        }
        AppLogger.crashLogger?.logError("LocationServiceImpl.android", "Request location updates failed", it)
        AppLogger.analyticsTracker?.logError("LocationServiceImpl.android", "Request location updates failed", it)
        close(it)
    }
    // Wait for either completion or cancellation.
    awaitClose {
        // Runs once the flow is closed or its collector is cancelled, and unregisters the
        // callback; without awaitClose, callbackFlow throws IllegalStateException when the block
        // returns.
        locationClient.removeLocationUpdates(locationCallback)
    }
}
