/*
 * Wraps a serialized response carrying one journey details object under the required data key.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class RespJourneyDetailsDto(
    public val `data`: JourneyDetailsDto,
)
