/*
 * Describes a location in a journey response, decoded with kotlinx.serialization, with
 * coordinates, identifiers and type. Every field except transferInfo must be present in the input,
 * and transferInfo is null when it is absent.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class JourneysV2LocationResponseDto(

    public val coordinates: JourneysV2LatLngDto,

    public val designation: String,

    public val id: String,

    public val name: String,

    public val region: String,

    public val type: String,

    public val transferInfo: TransferInfoResponseDto? = null,

    ) {
    public companion object
}
