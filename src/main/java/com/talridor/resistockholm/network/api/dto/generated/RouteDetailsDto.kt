/*
 * Holds a route's points and its stops, where either list decodes as null when its key is absent.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class RouteDetailsDto(
    public val route: List<PointDto>? = null,
    public val stops: List<StopDto>? = null,
    )
