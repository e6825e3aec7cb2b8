/*
 * Opens the stop departures screen for an endpoint, accepting either an EndpointItem (kind 0) or a
 * JourneyEndpoint (any other kind). Only a JourneyEndpoint.Station is navigated to, by passing
 * NavRoute.StopDeparturesScreen to the navigator. Any other endpoint is logged as an error, tagged
 * by branch, and no navigation happens. The result is always Unit.
 */
package app.navigation.actions

import android.util.Log
import app.logging.AppLog
import app.navigation.handlers2.NavActionHandler
import app.nearby.model.EndpointItem
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.ui.navigation.NavRoute

/**
 * navigator receives the route; kind selects both the argument type and the log tag.
 */
internal class StopDeparturesHandler(
    private val navigator: NavActionHandler,
    private val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val nearby = p1 as EndpointItem
                val journeyEndpoint = nearby.endpoint
                if (journeyEndpoint is JourneyEndpoint.Station) {
                    navigator.invoke(
                        NavRoute.StopDeparturesScreen(
                            journeyEndpoint
                        )
                    )
                } else {
                    // The Exception is built only for logging and is never thrown, so callers
                    // cannot tell whether navigation happened.
                    val exception = Exception("Endpoint was not a Station")
                    // Each of the three sinks is used only when its AppLog reference is non-null;
                    // with none configured, the failure leaves no trace.
                    val logUtils = AppLog.fallbackLogger
                    if (logUtils != null) {
                        Log.e("NextDepartureScreen", "Failed to open stop departures screen", exception)
                    }
                    val crashLogger = AppLog.crashLogger
                    if (crashLogger != null) {
                        crashLogger.logError(
                            "NextDepartureScreen",
                            "Failed to open stop departures screen",
                            exception
                        )
                    }
                    val analyticsTracker = AppLog.analyticsTracker
                    if (analyticsTracker != null) {
                        analyticsTracker.logError("NextDepartureScreen", "Failed to open stop departures screen", exception)
                    }
                }
            }

            else -> {
                // Any kind other than 0 takes the endpoint directly. The logging differs from kind
                // 0 only in its tag.
                val endpoint = p1 as JourneyEndpoint
                val journeyEndpoint = endpoint
                if (journeyEndpoint is JourneyEndpoint.Station) {
                    navigator.invoke(
                        NavRoute.StopDeparturesScreen(
                            journeyEndpoint
                        )
                    )
                } else {
                    val exception = Exception("Endpoint was not a Station")
                    val logUtils = AppLog.fallbackLogger
                    if (logUtils != null) {
                        Log.e("RisNavHost", "Failed to open stop departures screen", exception)
                    }
                    val crashLogger = AppLog.crashLogger
                    if (crashLogger != null) {
                        crashLogger.logError(
                            "RisNavHost",
                            "Failed to open stop departures screen",
                            exception
                        )
                    }
                    val analyticsTracker = AppLog.analyticsTracker
                    if (analyticsTracker != null) {
                        analyticsTracker.logError("RisNavHost", "Failed to open stop departures screen", exception)
                    }
                }
            }
        }
        return Unit
    }
}
