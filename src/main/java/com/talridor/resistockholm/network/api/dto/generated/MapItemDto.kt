/*
 * Describes a categorized map entry whose color is a Long, unlike the string colors in the mode
 * types.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class MapItemDto(
    val category: String,
    val color: Long,
    val image: String,
    val name: String,
    val url: String
)
