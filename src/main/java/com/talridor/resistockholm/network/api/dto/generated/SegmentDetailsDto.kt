/*
 * Serializable trip segment joining two stops with mode info, notes and cancellation and
 * vehicle-position flags, all required; destination, distance, forecast, route, geometry and
 * intermediate stops default to null when absent.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Suppress(
  "REDUNDANT_NULLABLE",
  "REDUNDANT_VISIBILITY_MODIFIER",
)
@Serializable
public data class SegmentDetailsDto(
  public val cancelled: Boolean,
  public val from: ScheduledStopDto,
  public val modeInfo: ModeInfoDto,
  public val notes: List<NoteDto>,
  public val to: ScheduledStopDto,
  public val vehiclePositions: Boolean,
  public val destination: String? = null,
  public val distance: Int? = null,
  public val forecast: ForecastDto? = null,
  public val route: String? = null,
  public val routeGeometry: RouteGeometryDto? = null,
  public val stops: List<IntermediateStopDto>? = null,
)
