/*
 * Wraps a serialized response whose required data key holds a collection of vehicle positions.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class RespVehiclePositionsDto(
    public val `data`: CollVehiclePositionsDto,
)
