/*
 * Serializable route shape as point lists; only traversed is required, start and end may be
 * absent.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class RouteGeometryDto(
  public val traversed: List<PointDto>,
  public val end: List<PointDto>? = null,
  public val start: List<PointDto>? = null,
)
