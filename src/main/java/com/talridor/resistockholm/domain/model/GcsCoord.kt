package com.talridor.resistockholm.domain.model

import kotlinx.serialization.Serializable
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Geographic coordinate given as latitude and longitude.
 */

@Serializable
data class GcsCoord(
    /** Latitude. */
    val lat: Double,

    /** Longitude. */
    val lon: Double,
) {
    val latitude: Double get() = lat
    val longitude: Double get() = lon

    /**
     * Both fields are -1.0; data-class equality lets callers test a coordinate against this value.
     */
    companion object {
        /** Placeholder for a coordinate that is not known. */
        val undefined = GcsCoord(-1.0, -1.0)

        /** Haversine great-circle distance on a sphere of radius 6371000 m, in metres. */
        fun distanceMeters(c1: GcsCoord, c2: GcsCoord): Float {
            val dLat = Math.toRadians(c2.lat - c1.lat)
            val dLon = Math.toRadians(c2.lon - c1.lon)
            val a = sin(dLat / 2).pow(2.0) + sin(dLon / 2).pow(2.0) * cos(Math.toRadians(c1.lat)) * cos(Math.toRadians(c2.lat))
            return (6371000.0 * 2 * atan2(sqrt(a), sqrt(1 - a))).toFloat()
        }
    }
}
