/*
 * Serializable wrapper whose optional data payload defaults to null when absent.
 */
package com.talridor.resistockholm.network.api.dto.manual

import kotlinx.serialization.Serializable

@Serializable
data class CommonResponseDto<T>(val data: T? = null)
