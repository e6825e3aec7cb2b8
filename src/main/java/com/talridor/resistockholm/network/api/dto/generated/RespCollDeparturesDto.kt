/*
 * Serializable wrapper whose single required data field holds a CollDeparturesDto.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class RespCollDeparturesDto(
    val data: CollDeparturesDto,
)
