/*
 * Carries one stop's identity, position, and scheduled versus actual arrival and departure times;
 * decoding fails if any field is absent.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class JourneysV2StopSequenceResponseDto(
    val actualArrivalTime: Long,
    val actualDepartureTime: Long,
    val position: JourneysV2LatLngDto,
    val scheduledArrivalTime: Long,
    val scheduledDepartureTime: Long,
    val stopId: String,
    val stopName: String
)
