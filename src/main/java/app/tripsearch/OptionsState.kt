/*
 * Holds the trip search form's endpoints, time and filter choices, and turns them into a
 * JourneyEndpoints once both ends are set. DEFAULT starts from the current position with an
 * undefined coordinate, with no destination and with the time and filter panels hidden.
 */
package app.tripsearch

import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.domain.model.JourneyEndpoints
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchTimeOptions

data class OptionsState(
    val from: JourneyEndpoint?,
    val to: JourneyEndpoint?,
    val via: JourneyEndpoint.Station?,
    val showTime: Boolean,
    val time: TripSearchTimeOptions,
    val showFilters: Boolean,
    val filters: TripSearchFilterOptions,
) {

    /**
     * Returns null if either from or to is missing; via stays optional and is passed through even
     * when null.
     */
    fun toJourneyEndpoints(): JourneyEndpoints? {
        val from = from ?: return null
        val to = to ?: return null
        return JourneyEndpoints(
            from = from,
            to = to,
            via = via
        )
    }

    companion object {
        val DEFAULT: OptionsState = OptionsState(
            from = JourneyEndpoint.CurrentPosition(coord = GcsCoord.undefined),
            to = null,
            via = null,
            showTime = false,
            time = TripSearchTimeOptions.default,
            showFilters = false,
            filters = TripSearchFilterOptions.default
        )
    }
}
