/*
 * Serializable error wrapper whose error field defaults to null when absent.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class CommonErrorDto(
    val error: ErrorDto? = null,
)
