package com.talridor.resistockholm.domain.model

import app.journey3.StopType

data class Stop(
    val id: String?,
    val type: StopType,
    val name: String,
    val coord: GcsCoord,
    val region: String?,
    val designation: String?,
    val distance: Int?,
) {
    /**
     * This is null when id is null, because a Station needs a stopId. It is built once per Stop.
     */
    val toEndpoint: JourneyEndpoint.Station? by lazy {
        id?.let { JourneyEndpoint.Station(stopId = it, coord = coord, name = name, region = region) }
    }
    val toPinPoint: PinPoint by lazy { PinPoint(name, coord) }
    /** The stop as a search list shows it: a station, or an address (also a stop without an id). */
    val endpoint: JourneyEndpoint by lazy { toEndpoint?.takeIf { type == StopType.STOP } ?: JourneyEndpoint.Address(coord, name, region) }
}
