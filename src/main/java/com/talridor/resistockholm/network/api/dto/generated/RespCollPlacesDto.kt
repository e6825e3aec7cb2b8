/*
 * Wraps a serialized response whose required data key holds a list of stops.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class RespCollPlacesDto(
    public val `data`: List<StopDto>,
)
