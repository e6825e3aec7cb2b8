/*
 * Wraps a serialized response carrying one route details object under the required data key.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class RespRouteDetailsDto(
    public val `data`: RouteDetailsDto,
)
