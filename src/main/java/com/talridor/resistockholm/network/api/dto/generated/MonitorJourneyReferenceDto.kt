/*
 * Every field has a null default, so an empty object decodes with eta, id and journey all null.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class MonitorJourneyReferenceDto(
    val eta: Long? = null,
    val id: String? = null,
    val journey: JourneyDto? = null
)
