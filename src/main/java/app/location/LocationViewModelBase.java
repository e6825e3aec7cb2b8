package app.location;

import android.util.Log;

import androidx.lifecycle.b0_2;

import app.history.cleanup.LocationService;
import app.logging.LogSinks;
import app.navigation.handlers.NavigationActionLambda;

import com.talridor.resistockholm.domain.model.GcsCoord;

import i8.C0;
import i8.F_2;
import i8.u0_2;

import app.firebase.x_2;

/**
 * Subclasses receive coordinates through onLocation; at most one updateJob is kept at a time.
 */
public abstract class LocationViewModelBase extends StateViewModel {
    public final LocationService locationSource;
    public C0 updateJob;

    public LocationViewModelBase(Object initialState, LocationService locationService) {
        super(initialState);
        this.locationSource = locationService;
    }

    public abstract void onLocation(GcsCoord location);

    public final void startLocationUpdates() {
        LocationService locationService = this.locationSource;
        // When this check fails, nothing is logged or started, and any running job is left
        // untouched.
        if (!V4.c_2.Q(locationService.component1)) {
            return;
        }
        // Each log sink is optional; null sinks are skipped.
        if (LogSinks.logcat != null) {
            Log.d("LocationViewModel", "Start location updates");
        }
        x_2 crashLog = LogSinks.crashLog;
        if (crashLog != null) {
            crashLog.h("LocationViewModel", "Start location updates");
        }
        k7.a_2 eventLog = LogSinks.eventLog;
        if (eventLog != null) {
            eventLog.p("LocationViewModel", "Start location updates");
        }
        // The previous job is cancelled first, so only one update job runs.
        u0_2 previousJob = this.updateJob;
        if (previousJob != null) {
            previousJob.cancel(null);
        }
        C0 deferredTask = F_2.y(b0_2.h(this), null, new LocationUpdatesLambda(this, null), 3);
        // The completion handler receives both the job and this view model.
        deferredTask.invokeOnCompletion(new NavigationActionLambda(13, deferredTask, this));
        this.updateJob = deferredTask;
    }

    public final void stopLocationUpdates() {
        u0_2 updateTask = this.updateJob;
        // Logging and cancel happen only when a job exists. The field is cleared either way, so
        // repeated calls are harmless.
        if (updateTask != null) {
            if (LogSinks.logcat != null) {
                Log.d("LocationViewModel", "Stop location updates");
            }
            x_2 crashLog = LogSinks.crashLog;
            if (crashLog != null) {
                crashLog.h("LocationViewModel", "Stop location updates");
            }
            k7.a_2 eventLog = LogSinks.eventLog;
            if (eventLog != null) {
                eventLog.p("LocationViewModel", "Stop location updates");
            }
            updateTask.cancel(null);
        }
        this.updateJob = null;
    }
}
