/*
 * Holds one deviation record for kotlinx.serialization.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

/**
 * Only level is required; every other property may be absent and then decodes as null.
 */
@Serializable
data class DeviationDto(
    val level: Long,
    val from: Long? = null,
    val message: String? = null,
    val modes: List<String>? = null,
    val routes: List<String>? = null,
    val stopId: String? = null,
    val title: String? = null,
    val to: Long? = null,
    val updated: Long? = null,
)
