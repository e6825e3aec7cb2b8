/*
 * Models a stop whose lat, lon, name, type and traversed flag are required, while its times,
 * designation, distance, ids, region, and gate and terminal data are optional.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

/**
 * Each optional key that is missing decodes to null because every such field defaults to null.
 */
@Serializable
public data class IntermediateStopDto(
    public val lat: kotlin.Double,
    public val lon: kotlin.Double,
    public val name: String,
    public val traversed: Boolean,
    public val type: String,
    public val arrivalScheduled: kotlin.Long? = null,
    public val arrivalTime: kotlin.Long? = null,
    public val departureScheduled: kotlin.Long? = null,
    public val departureTime: kotlin.Long? = null,
    public val designation: String? = null,
    public val distance: kotlin.Int? = null,
    public val gate: GateDto? = null,
    public val gates: List<GateDto>? = null,
    public val id: String? = null,
    public val region: String? = null,
    public val terminal: TerminalDto? = null,
    public val terminals: List<TerminalDto>? = null
) {
    /**
     * The empty companion lets companion extension functions be declared on this type.
     */
    public companion object
}
