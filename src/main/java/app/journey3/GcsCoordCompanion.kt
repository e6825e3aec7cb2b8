/*
 * Computes the distance in meters between two coordinates and exposes GcsCoord's serializer.
 */
package app.journey3

import com.talridor.resistockholm.domain.model.GcsCoord
import kotlinx.serialization.KSerializer
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object GcsCoordCompanion {

    fun distanceMeters(
        c1: GcsCoord,
        c2: GcsCoord
    ): Float {
        val R = 6371000.0
        val dLat = (c2.latitude - c1.latitude) * PI / 180
        val dLon = (c2.longitude - c1.longitude) * PI / 180
        val lat1 = c1.latitude * PI / 180
        val term1 = (sin(dLat / 2).pow(2.0))
        val term2 = (
            sin(dLon / 2).pow(2.0) *
                cos(lat1)
            ) * cos(c2.latitude * PI / 180)
        val a = term1 + term2
        // Haversine formula with a 6,371,000 m Earth radius on radian inputs; two points one
        // degree of latitude apart on the same longitude come out at about 111,195 m.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return (R * c).toFloat()
    }

    fun serializer(): KSerializer<GcsCoord> = GcsCoordSerializer
}
