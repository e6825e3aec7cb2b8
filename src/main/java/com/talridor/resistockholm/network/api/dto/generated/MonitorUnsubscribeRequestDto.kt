/*
 * Serializable unsubscribe request carrying a list of query ids and a token, both required.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class MonitorUnsubscribeRequestDto(
    val queryIds: List<String>,
    val token: String,
)
