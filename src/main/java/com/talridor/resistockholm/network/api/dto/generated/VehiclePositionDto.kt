/*
 * Holds a vehicle position; none of its six properties has a default, so each one must be present
 * when decoding.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class VehiclePositionDto(
    val endStop: String,
    val id: String,
    val lat: Double,
    val lon: Double,
    val speed: Long,
    val updated: Long,
)
