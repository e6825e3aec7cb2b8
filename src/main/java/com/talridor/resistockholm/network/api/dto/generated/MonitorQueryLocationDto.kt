/*
 * Serializable monitor query location whose four fields all default to null when absent.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class MonitorQueryLocationDto(
    val id: String? = null,
    val lat: Double? = null,
    val lon: Double? = null,
    val name: String? = null,
)
