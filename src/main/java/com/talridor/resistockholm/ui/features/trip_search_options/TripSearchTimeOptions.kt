/*
 * Describes when a trip search runs: a mode plus an optional time in epoch seconds, which is null
 * in the default. toApiTimeType maps the mode to the API's endpoint state, and departing now is
 * sent as depart-after.
 */
package com.talridor.resistockholm.ui.features.trip_search_options

import app.journey3.TripSearchEndpointsState
import kotlinx.serialization.Serializable

@Serializable
data class TripSearchTimeOptions(
    val option: TimeOption,
    val atSeconds: Long?,
) {
    /**
     * Converts to the API version of the time type
     */
    fun toApiTimeType(): TripSearchEndpointsState =
        when (option) {
            TimeOption.DEPART_NOW -> TripSearchEndpointsState.DEPART_AFTER
            TimeOption.DEPART_AFTER -> TripSearchEndpointsState.DEPART_AFTER
            TimeOption.ARRIVE_BEFORE -> TripSearchEndpointsState.ARRIVE_BEFORE
        }

    @Serializable
    enum class TimeOption(private val id: Int) {
        DEPART_NOW(0),
        DEPART_AFTER(1),
        ARRIVE_BEFORE(2),
    }

    companion object {
        /**
         * No time is stored here, so the section heading shows only the depart-now text.
         */
        val default = TripSearchTimeOptions(
            TimeOption.DEPART_NOW,
            null,
        )
    }
}
