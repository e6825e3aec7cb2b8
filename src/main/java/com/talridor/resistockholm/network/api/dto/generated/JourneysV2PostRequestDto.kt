/*
 * Builds the body of a journey search request, serialized with kotlinx.serialization. Six fields
 * are required, and every other field defaults to null.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

/**
 * The id and position for each endpoint are both nullable, so this class does not enforce that
 * either one is set.
 */
@Serializable
public data class JourneysV2PostRequestDto(

    public val at: Long,

    public val fromType: String,

    public val includeTransportModes: List<String>,

    public val maxJourneys: Long,

    public val toType: String,

    public val tripAtType: String,

    public val excludeLines: List<String>? = null,

    public val fromId: String? = null,

    public val fromPos: JourneysV2LatLngDto? = null,

    public val includeJourneyBefore: Boolean? = null,

    public val includeLines: List<String>? = null,

    public val minimizeWalk: Boolean? = null,

    public val toId: String? = null,

    public val toPos: JourneysV2LatLngDto? = null,

    public val viaId: List<String>? = null,

    ) {
    public companion object
}
