/*
 * Decodes one journey result with its scheduled and actual times as Long values, its duration, a
 * cancellation flag and its list of legs.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any field is missing.
 */
@Serializable
public data class JourneysV2PostResponseDto(

    public val actualEndTime: Long,

    public val actualStartTime: Long,

    public val duration: Long,

    public val id: String,

    public val isCancelled: Boolean,

    public val legs: List<JourneysV2LegResponseDto>,

    public val scheduledEndTime: Long,

    public val scheduledStartTime: Long,

    ) {
    public companion object
}
