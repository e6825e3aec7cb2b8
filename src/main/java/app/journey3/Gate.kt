/*
 * Pairs a geographic coordinate with a display name.
 */
package app.journey3

import com.talridor.resistockholm.domain.model.GcsCoord

data class Gate(
    val coord: GcsCoord,
    val name: String
)
