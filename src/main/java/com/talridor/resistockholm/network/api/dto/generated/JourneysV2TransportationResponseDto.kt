/*
 * Pairs a destination sign with a nested mode object, and both are required when decoding.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class JourneysV2TransportationResponseDto(
    val destinationSign: String,
    val mode: JourneysV2TransportationModeResponseDto
)
