/*
 * Wraps the subscribe response, whose required data key holds one monitor response object.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class RespMonitorSubscribeDto(
    public val `data`: MonitorResponseDto,
)
