/*
 * Wraps one optional link string, which decodes as null when the field is missing.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class LinkDto(val link: String? = null)
