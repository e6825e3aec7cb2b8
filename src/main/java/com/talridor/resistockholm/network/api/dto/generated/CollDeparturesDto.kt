/*
 * Serializable holder for a stop's departures, stop deviations, transport modes and update timing
 * values.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class CollDeparturesDto(
    val dataAge: Int,
    val departures: List<DepartureDto>,
    val lastUpdate: Long,
    val modes: List<String>,
    val stopDeviations: List<StopDeviationDto>,
    val stopId: String,
)
