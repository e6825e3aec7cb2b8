/*
 * Serializable holder pairing a route string with its vehicle positions.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class CollVehiclePositionsDto(
    val route: String,
    val vehicles: List<VehiclePositionDto>,
)
