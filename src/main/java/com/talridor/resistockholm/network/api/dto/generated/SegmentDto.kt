/*
 * Models one segment running between two scheduled stops, with its mode, notes and cancelled flag,
 * as a serializable data holder.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class SegmentDto(
    val cancelled: Boolean,
    val from: ScheduledStopDto,
    val modeInfo: ModeInfoDto,
    val notes: List<NoteDto>,
    val to: ScheduledStopDto,
    val destination: String? = null,
    val distance: Int? = null,
    val route: String? = null,
)
