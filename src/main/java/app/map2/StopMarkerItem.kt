package app.map2

import app.journey3.RouteInfo
import com.talridor.resistockholm.domain.model.GcsCoord
import kotlinx.datetime.LocalDateTime

/**
 * A stop marker on the map of a journey: where a leg starts or ends ([isEndpoint]) or a stop it
 * passes, with its time and the leg's mode and colour.
 */
data class StopMarkerItem(
    val name: String,
    val time: LocalDateTime,
    val coord: GcsCoord,
    val mode: RouteInfo,
    val colorHex: String,
    val isEndpoint: Boolean,
)
