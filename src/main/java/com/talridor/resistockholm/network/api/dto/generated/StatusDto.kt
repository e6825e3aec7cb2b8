/*
 * Carries a titled status message, with optional call-to-action text, link and notification id.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class StatusDto(
    val description: String,
    val title: String,
    val cta: String? = null,
    val ctaUrl: String? = null,
    val notificationId: String? = null,
)
