/*
 * Describes a named gate by lat and lon coordinates, with an optional placement string.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class GateDto(
    public val lat: kotlin.Double,
    public val lon: kotlin.Double,
    public val name: String,
    public val placement: String? = null
) {
    public companion object
}
