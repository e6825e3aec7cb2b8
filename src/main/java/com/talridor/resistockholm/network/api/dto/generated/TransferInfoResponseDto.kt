/*
 * Holds transfer information; all three properties default to null, so any of them may be missing
 * from the input.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class TransferInfoResponseDto(
    val placement: String? = null,
    val transferPoint: TransferPointResponseDto? = null,
    val transferPoints: List<TransferPointResponseDto>? = null,
)
