/*
 * Serializable stop used as the from and to ends of SegmentDetailsDto; coordinates, name, time and
 * type are required, and every other field falls back to null when its key is missing.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

/**
 * Silences the redundant-nullable and redundant-visibility warnings the explicit public modifiers
 * raise.
 */
@Suppress(
  "REDUNDANT_NULLABLE",
  "REDUNDANT_VISIBILITY_MODIFIER",
)
@Serializable
public data class ScheduledStopDto(
  public val lat: Double,
  public val lon: Double,
  public val name: String,
  public val time: Long,
  public val type: String,
  public val designation: String? = null,
  public val distance: Int? = null,
  public val gate: GateDto? = null,
  public val gates: List<GateDto>? = null,
  public val id: String? = null,
  public val region: String? = null,
  public val scheduled: Long? = null,
  public val terminal: TerminalDto? = null,
  public val terminals: List<TerminalDto>? = null,
)
