/*
 * Describes a transportation mode by color, id and type, each nullable with a null default.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class TransportationModeResponseDto(
    val color: String? = null,
    val id: String? = null,
    val type: String? = null,
)
