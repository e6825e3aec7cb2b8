/*
 * Requires an id, a token and a query list, while stopIDs, lang and os may be absent and then
 * decode as null.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class MonitorDto(
    val id: String,
    val queries: List<MonitorQueryDto>,
    val token: String,
    val stopIDs: List<String>? = null,
    val lang: String? = null,
    val os: String? = null
)
