/*
 * Wraps a serialized response whose required data key holds a list of statuses.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class RespStatusDto(
    public val `data`: List<StatusDto>,
)
