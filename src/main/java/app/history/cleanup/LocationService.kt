package app.history.cleanup

import android.content.Context
import android.util.Log
import app.logging.Logger
import app.util.BundleFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withTimeoutOrNull

class LocationService(
    private val context: Context,
    defaultDispatcher: CoroutineDispatcher,
) {
    private val dispatcher = defaultDispatcher
    private val scope by lazy {
        CoroutineScope(dispatcher + SupervisorJob())
    }

    suspend fun fetchCurrentPosition(): android.location.Location? {
        if (Logger.logcat != null) {
            Log.d(TAG, "Get current position")
        }
        Logger.reporter?.debug(TAG, "Get current position")
        Logger.recorder?.debug(TAG, "Get current position")
        // Without network the position lookup is never started, so callers get null here just as
        // they do on timeout and cannot tell the two apart.
        if (!BundleFactory.isNetworkAvailable(context)) {
            return null
        }

        // Gives up and yields null after five seconds
        return withTimeoutOrNull(5000) {
            LocationFlowCollector(context).getCurrentLocation()
        }
    }

    companion object {
        private val TAG = "LocationService"
    }
}
