/*
 * Holds a single optional Long seat, which is null when the payload omits it.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class ForecastDto(
    public val seat: kotlin.Long? = null
) {
    public companion object
}
