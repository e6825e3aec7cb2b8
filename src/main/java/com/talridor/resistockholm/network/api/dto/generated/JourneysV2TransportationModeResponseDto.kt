/*
 * Names a transport mode by id, type and color string; all three are required.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class JourneysV2TransportationModeResponseDto(
    val color: String,
    val id: String,
    val type: String
)
