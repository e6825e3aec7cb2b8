/*
 * Holds lists of failure and success messages; decoding requires both keys, since neither has a
 * default.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class MonitorResponseDto(
    val failure: List<MonitorResponseMessageDto>,
    val success: List<MonitorResponseMessageDto>,
)
