/*
 * Carries one failed location attempt and its number; handle reports it to each AppLogger sink
 * that is set, then answers whether to retry.
 */
package app.history.cleanup

import android.util.Log
import app.firebase.AppLogger
import app.helpers.hasLocationPermission
import kotlinx.coroutines.delay

class LocationRetryHandler(
    private val error: Throwable,
    private val attempt: Long,
    private val service: LocationService,
) {
    private val message = "Location flow failed at attempt $attempt, considering retry"

    // Logs the failure, waits, then retries only while the location permission is granted
    suspend fun handle(): Boolean {
        if (AppLogger.fallbackLogger != null) {
            Log.e("LocationService", message, error)
        }
        AppLogger.crashLogger?.logError("LocationService", message, error)
        AppLogger.analyticsTracker?.logError("LocationService", message, error)

        // The answer comes no sooner than 10000 ms after handle is called.
        delay(10000)
        return service.context.hasLocationPermission()
    }

}
