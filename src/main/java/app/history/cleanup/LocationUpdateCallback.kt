/*
 * Feeds fused location results into a channel: each Location becomes a GcsCoord of latitude and
 * longitude, sent with trySend, which never suspends and drops values the channel refuses.
 */
package app.history.cleanup

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.talridor.resistockholm.domain.model.GcsCoord
import kotlinx.coroutines.channels.ProducerScope

class LocationUpdateCallback(
    private val producer: ProducerScope<GcsCoord>,
    private val service: LocationService,
) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        with(service) {
            for (location in result.locations) {
                producer.trySend(GcsCoord(location.latitude, location.longitude))
            }
        }
    }
}
