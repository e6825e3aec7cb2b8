/*
 * Carries an API error with a required numeric code and ref, plus an optional message.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class ErrorDto(
    public val code: kotlin.Long,
    public val `ref`: String,
    public val message: String? = null
) {
    public companion object
}
