/*
 * Wraps a serialized response whose required data key holds a list of journeys.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class RespCollJourneyDto(
    public val `data`: List<JourneyDto>,
)
