/*
 * Writes the trip-search filter options as three text settings through the repository's settings
 * store, in a fixed order, and turns any failure into a failed Result instead of throwing.
 */
package app.history.cleanup

import android.util.Log
import app.filelog.FileLog
import app.logging.AppLog
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions
import java.util.concurrent.CancellationException

suspend fun TripSearchRepository.saveSearchFilterSettings(options: TripSearchFilterOptions): Result<Unit> =
    try {
        val stationSettings = settingsDao

        stationSettings.saveSetting(
            "setting_key_search_filter_min_walk",
            options.minimizeWalk.toString(),
        )
        // Modes are saved by name and joined with commas: two modes named A and B give "A,B", and
        // no modes give an empty string.
        stationSettings.saveSetting(
            "setting_key_search_filter_exclude_travel_modes_csv",
            options.disabledTravelModes.joinToString(",") { it.name },
        )
        stationSettings.saveSetting(
            "setting_key_search_filter_exclude_routes_csv",
            options.excludeRoutes.joinToString(","),
        )
        Result.success(Unit)
    } catch (e: Throwable) {
        // Cancellation is rethrown so the coroutine still stops; a failure in a later save leaves
        // the earlier settings already written.
        if (e is CancellationException) throw e
        if (AppLog.logcat != null) {
            Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
        }
        if (AppLog.fileLog != null) {
            FileLog.write("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
        }
        AppLog.remoteLogger?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
        Result.failure(e)
    }
