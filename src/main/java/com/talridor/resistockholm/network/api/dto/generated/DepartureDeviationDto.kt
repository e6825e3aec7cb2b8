/*
 * Serializable departure deviation with level and text; type defaults to null.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class DepartureDeviationDto(
    val level: Int,
    val text: String,
    val type: String? = null,
)
