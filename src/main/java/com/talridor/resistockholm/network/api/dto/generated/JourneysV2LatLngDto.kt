/*
 * Serializable coordinate pair with both lat and lng required as doubles.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class JourneysV2LatLngDto(
    public val lat: Double,
    public val lng: Double
)
