/*
 * Wraps a serialized response whose required data key holds a list of map items.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class RespCollResourcesMapsDto(
    public val `data`: List<MapItemDto>,
)
