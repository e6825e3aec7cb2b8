/*
 * Serializable wrapper whose single required data field holds a list of DeviationsOverviewDto.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class RespCollDeviationsOverviewDto(
    val data: List<DeviationsOverviewDto>,
)
