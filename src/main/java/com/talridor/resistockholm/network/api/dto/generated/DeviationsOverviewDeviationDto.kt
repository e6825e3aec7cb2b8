/*
 * Holds one deviation entry for kotlinx.serialization, with replacement journeys as nested
 * JourneyDto records.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

/**
 * infoUrl and replacements may be absent; the rest are required.
 */
@Serializable
data class DeviationsOverviewDeviationDto(
    val id: Long,
    val level: Long,
    val message: String,
    val routes: List<String>,
    val infoUrl: String? = null,
    val replacements: List<JourneyDto>? = null,
)
