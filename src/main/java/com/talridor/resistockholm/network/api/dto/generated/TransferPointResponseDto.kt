/*
 * Names a transfer point with optional coordinates; both properties default to null.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class TransferPointResponseDto(
    val coordinates: JourneysV2LatLngDto? = null,
    val name: String? = null,
)
