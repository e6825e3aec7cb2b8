/*
 * Wraps a serialized response whose required data key is a plain list of strings.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class RespVehicleRoutesDto(
    public val `data`: List<String>,
)
