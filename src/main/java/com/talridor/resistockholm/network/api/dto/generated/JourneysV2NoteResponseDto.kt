/*
 * Holds one journey note, a numeric level with its text, and both fields must be present when
 * decoded.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class JourneysV2NoteResponseDto(

    public val level: Long,

    public val text: String,

    ) {
    public companion object
}
