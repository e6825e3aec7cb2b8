/*
 * Holds one journey decoded with kotlinx.serialization; every field is nullable and defaults to
 * null, so missing keys decode without error.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class JourneyDetailsDto(
    public val duration: Int? = null,
    public val endTime: Long? = null,
    public val hasNotes: Boolean? = null,
    public val id: String? = null,
    public val segments: List<SegmentDetailsDto>? = null,
    public val startTime: Long? = null
)
