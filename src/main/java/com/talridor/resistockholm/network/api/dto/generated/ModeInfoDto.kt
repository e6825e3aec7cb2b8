/*
 * Has the same three required string fields as the transportation mode response type.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class ModeInfoDto(
    val color: String,
    val id: String,
    val type: String
)
