/*
 * Holds one departure for kotlinx.serialization, with its deviations, mode info and forecast as
 * nested DTO types.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

/**
 * Properties without defaults must be present when decoding; description and forecast may be
 * absent and then decode as null.
 */
@Serializable
data class DepartureDto(
    val departureIn: Long,
    val designation: String,
    val destination: String,
    val deviations: List<DepartureDeviationDto>,
    val direction: Int,
    val expectedDeparture: Long,
    val journey: Long,
    val modeInfo: ModeInfoDto,
    val name: String,
    val route: String,
    val scheduledDeparture: Long,
    val description: String? = null,
    val forecast: ForecastDto? = null,
)
