/*
 * Serializable point whose lat and lon are both required doubles.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class PointDto(
    val lat: Double,
    val lon: Double,
)
