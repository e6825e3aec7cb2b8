package com.talridor.resistockholm.domain.model

import kotlinx.serialization.Serializable

/**
 * Start and end of a journey, with an optional intermediate [via] stop.
 */

@Serializable
data class JourneyEndpoints(
    val from: JourneyEndpoint,
    val to: JourneyEndpoint,
    val via: JourneyEndpoint.Station?,
) {
    /**
     * `true` when either [from] or [to] is a [JourneyEndpoint.CurrentPosition].
     */
    val hasCurrentPosition: Boolean by lazy {
        // Computed once on first access; from and to are vals, so the type check cannot go stale.
        from is JourneyEndpoint.CurrentPosition || to is JourneyEndpoint.CurrentPosition
    }

    /**
     * The stop ID of [via] as a single-element list, or empty if no via stop is set.
     */
    val viaStopIds: List<String> by lazy { via?.stopId?.let { listOf(it) } ?: emptyList() }
}
