/*
 * Serializable message with a required numeric code; id, message and ref default to null.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class MonitorResponseMessageDto(
    val code: Long,
    val id: String? = null,
    val message: String? = null,
    val ref: String? = null,
)
