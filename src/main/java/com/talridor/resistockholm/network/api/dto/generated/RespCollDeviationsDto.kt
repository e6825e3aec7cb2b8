/*
 * Serializable wrapper whose single required data field holds a list of DeviationDto.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class RespCollDeviationsDto(
    val data: List<DeviationDto>,
)
