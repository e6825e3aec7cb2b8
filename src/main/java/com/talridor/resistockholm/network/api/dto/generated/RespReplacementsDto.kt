/*
 * Wraps a list of replacements, where a missing or null data key decodes as null instead of
 * failing.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class RespReplacementsDto(
    public val `data`: List<ReplacementsDto>? = null,
)
