/*
 * Serializable journey whose fields are all required and non-null, so decoding fails when any key
 * is missing or null.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class JourneyDto(
    public val duration: Int,
    public val endTime: Long,
    public val hasNotes: Boolean,
    public val id: String,
    public val segments: List<SegmentDto>,
    public val startTime: Long
)
