/*
 * Serializable note with a required level and message; link and type may be absent.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class NoteDto(
    val level: Long,
    val message: String,
    val link: String? = null,
    val type: String? = null,
)
