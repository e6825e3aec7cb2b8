/*
 * Describes a stop by coordinates, name and type; everything else is optional.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

/**
 * Missing optional keys decode to null; a missing lat, lon, name or type makes decoding fail.
 */
@Serializable
data class StopDto(
    val lat: Double,
    val lon: Double,
    val name: String,
    val type: String,
    val designation: String? = null,
    val distance: Int? = null,
    val gate: GateDto? = null,
    val gates: List<GateDto>? = null,
    val id: String? = null,
    val region: String? = null,
    val terminal: TerminalDto? = null,
    val terminals: List<TerminalDto>? = null,
)
