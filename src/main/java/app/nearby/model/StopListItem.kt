/*
 * One stop or address row, carrying an optional distance and a favorite flag.
 */
package app.nearby.model

import app.journey3.StopType
import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.domain.model.JourneyEndpoint

data class StopListItem(
    val endpoint: JourneyEndpoint,
    val stopId: String?,
    val name: String,
    val region: String?,
    val type: StopType,
    val coord: GcsCoord,
    val distance: Float?,
    val isFavorite: Boolean,
) : SectionItem {
    /**
     * Rows for the same endpoint share this key even when their distance or favorite state
     * differs.
     */
    override val key: String = "stop_${endpoint.hexId}"

    override fun toString(): String =
        "Stop(endpoint=$endpoint, stopId=$stopId, name=$name, region=$region, type=$type, coord=$coord" +
            ", distance=$distance, isFavorite=$isFavorite)"
}
