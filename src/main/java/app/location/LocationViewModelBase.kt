/*
 * Collects location updates into a state view model, starting only when location permission is
 * granted. startLocationUpdates cancels any running collection, then collects
 * locationSource.locationUpdates in viewModelScope and hands each point to onLocation.
 * stopLocationUpdates cancels that collection. Both share updateJob, and a job's completion clears
 * it only while that job is still the current one.
 */
package app.location

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.helpers.hasLocationPermission
import app.history.cleanup.LocationService
import app.logging.LogSinks
import com.talridor.resistockholm.domain.model.GcsCoord
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class LocationViewModelBase<S>(
    initialState: S,
    val locationSource: LocationService,
) : StateViewModel<S>(initialState) {
    var updateJob: Job? = null

    abstract fun onLocation(point: GcsCoord?)

    fun startLocationUpdates() {
        // Without fine or coarse permission nothing starts, and any job already running is left as
        // it is.
        if (!locationSource.context.hasLocationPermission()) {
            return
        }
        if (LogSinks.logcat != null) {
            Log.d("LocationViewModel", "Start location updates")
        }
        LogSinks.crashLog?.debug("LocationViewModel", "Start location updates")
        LogSinks.eventLog?.debug("LocationViewModel", "Start location updates")
        updateJob?.cancel()
        val job = viewModelScope.launch { locationSource.locationUpdates.collect { onLocation(it) } }
        // A finished job clears the field only if it is still the current one.
        job.invokeOnCompletion { if (updateJob === job) updateJob = null }
        updateJob = job
    }

    /**
     * With no job running, only the field is cleared and nothing is logged.
     */
    fun stopLocationUpdates() {
        val updateTask = updateJob
        if (updateTask != null) {
            if (LogSinks.logcat != null) {
                Log.d("LocationViewModel", "Stop location updates")
            }
            LogSinks.crashLog?.debug("LocationViewModel", "Stop location updates")
            LogSinks.eventLog?.debug("LocationViewModel", "Stop location updates")
            updateTask.cancel()
        }
        updateJob = null
    }
}
