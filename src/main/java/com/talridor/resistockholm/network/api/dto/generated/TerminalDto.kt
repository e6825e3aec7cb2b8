/*
 * Pairs a terminal name with a link; both must be present to decode.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class TerminalDto(
    val link: String,
    val name: String,
)
