/*
 * Serializable form of one leg of a journey, with nested from/to locations, stops, notes and
 * transport type, plus its geometry as a list of coordinate points.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

/**
 * Only the two scheduled times are optional and default to null; every other field must be present
 * and non-null, or decoding fails.
 */
@Serializable
data class JourneysV2LegResponseDto(
    public val actualArrivalTime: Long,
    public val actualDepartureTime: Long,
    public val distance: Long,
    public val duration: Long,
    public val from: JourneysV2LocationResponseDto,
    public val geometry: List<JourneysV2LatLngDto>,
    public val lineName: String,
    public val notes: List<JourneysV2NoteResponseDto>,
    public val stopSequence: List<JourneysV2StopSequenceResponseDto>,
    public val to: JourneysV2LocationResponseDto,
    public val transportationType: JourneysV2TransportationResponseDto,
    public val type: String,
    public val scheduledArrivalTime: Long? = null,
    public val scheduledDepartureTime: Long? = null
)
