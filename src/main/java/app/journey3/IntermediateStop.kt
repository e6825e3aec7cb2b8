/*
 * An intermediate stop with id, name, coordinate and nullable scheduled and other arrival and
 * departure times.
 */
package app.journey3

import com.talridor.resistockholm.domain.model.GcsCoord

data class IntermediateStop(
    val id: String?,
    val name: String,
    val coord: GcsCoord,
    val departureScheduled: Long?,
    val arrivalScheduled: Long?,
    val departureTime: Long?,
    val arrivalTime: Long?
)
