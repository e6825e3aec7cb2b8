package app.history.cleanup

import com.talridor.resistockholm.domain.model.GcsCoord
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEmpty

/**
 * If the flow completes without emitting, this returns null instead of first() throwing
 * NoSuchElementException.
 */
class LocationFlowCollector(
    private val service: LocationService,
) {

    // Waits for the first location delivered by the service's location flow
    suspend fun firstLocation(): GcsCoord? =
        service.locationUpdates.onEmpty<GcsCoord?> { emit(null) }.first()

}
