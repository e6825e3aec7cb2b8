/*
 * Reads three stored search-filter settings and merges them over TripSearchFilterOptions.default,
 * returning the options as a Result. All three reads share one try block, so any failure other
 * than cancellation yields a single logged failure and no partial options.
 */
package app.history.cleanup

import android.util.Log
import app.firebase.AppLogger
import app.journey3.RouteInfo
import app.logging.AppLog
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions
import kotlinx.coroutines.CancellationException

/**
 * Loads the trip search filter options from the stored settings.
 */
class LoadFilterSettingsJob(private val settingsRepository: TripSearchRepository) {

  suspend operator fun invoke(): Result<TripSearchFilterOptions> {
    val results =
      try {
        Result.success(
          Triple(
            settingsRepository.settingsDao.getByKey("setting_key_search_filter_min_walk"),
            settingsRepository.settingsDao.getByKey("setting_key_search_filter_exclude_travel_modes_csv"),
            settingsRepository.settingsDao.getByKey("setting_key_search_filter_exclude_routes_csv"),
          )
        )
      } catch (e: Throwable) {
        // Cancellation is passed on; any other error is logged and returned as a failure.
        if (e is CancellationException) throw e
        if (AppLog.logcat != null) {
          Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
        }
        if (AppLog.fileLog != null) {
          AppLogger.log("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
        }
        AppLog.remoteLogger?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
        Result.failure(e)
      }

    return results.map { (minWalkDistanceSetting, excludedTravelModesSetting, excludedRoutesSetting) ->
      val defaultOptions = TripSearchFilterOptions.default

      val minWalkDistance =
        minWalkDistanceSetting?.value?.toBoolean() ?: defaultOptions.minimizeWalk

      // Starts from the default travel-mode map and switches off each id in the stored list; ids
      // that findById cannot resolve are skipped.
      val travelModes = defaultOptions.travelModes.toMutableMap()
      excludedTravelModesSetting
        ?.value
        ?.split(",")
        ?.mapNotNull { RouteInfo.findById(it) }
        ?.forEach { travelModes[it] = false }

      // Blank entries are dropped, so a stored empty string yields an empty list rather than the
      // default list.
      val excludedRoutes =
        excludedRoutesSetting
          ?.value
          ?.split(",")
          ?.filter { it.isNotBlank() }
          ?: defaultOptions.excludeRoutes

      defaultOptions.copy(
        minimizeWalk = minWalkDistance,
        travelModes = travelModes,
        excludeRoutes = excludedRoutes,
      )
    }
  }
}
