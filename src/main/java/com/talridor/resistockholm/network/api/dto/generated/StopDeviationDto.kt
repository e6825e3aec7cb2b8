/*
 * Describes a deviation at a named stop, with its level, mode and text.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class StopDeviationDto(
    val level: Int,
    val modeInfo: ModeInfoDto,
    val name: String,
    val text: String,
    val type: String? = null,
)
