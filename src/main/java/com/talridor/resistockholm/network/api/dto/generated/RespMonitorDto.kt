/*
 * Wraps a serialized response carrying one monitor object under the required data key.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class RespMonitorDto(
    public val `data`: MonitorDto,
)
