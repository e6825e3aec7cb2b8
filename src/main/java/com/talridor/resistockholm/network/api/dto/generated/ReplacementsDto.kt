/*
 * Serializable replacements entry whose journey list and name are both null when absent.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class ReplacementsDto(
    val journeys: List<JourneyDto>? = null,
    val name: String? = null,
)
