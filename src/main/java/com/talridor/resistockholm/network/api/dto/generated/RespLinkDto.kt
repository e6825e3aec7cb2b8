/*
 * Wraps a serialized response carrying one link object under the required data key.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class RespLinkDto(
    public val `data`: LinkDto,
)
