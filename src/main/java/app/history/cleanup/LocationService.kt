package app.history.cleanup

import android.content.Context
import android.util.Log
import app.logging.Logger
import app.util.BundleFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.shareIn
import com.talridor.resistockholm.domain.model.GcsCoord
import kotlinx.coroutines.withTimeoutOrNull

class LocationService(
    val context: Context,
    defaultDispatcher: CoroutineDispatcher,
) {
    private val dispatcher = defaultDispatcher
    private val scope by lazy {
        CoroutineScope(dispatcher + SupervisorJob())
    }

    /**
     * One location flow shared by all collectors; it stays up 3 s after the last one leaves, and a
     * failed flow is retried as LocationRetryHandler decides.
     */
    val locationUpdates by lazy {
        locationUpdateFlow(this)
            .retryWhen { cause, attempt -> LocationRetryHandler(cause, attempt, this@LocationService).handle() }
            .shareIn(scope, SharingStarted.WhileSubscribed(3000))
    }

    suspend fun fetchCurrentPosition(): GcsCoord? {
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
            LocationFlowCollector(this@LocationService).firstLocation()
        }
    }

    companion object {
        private val TAG = "LocationService"
    }
}
