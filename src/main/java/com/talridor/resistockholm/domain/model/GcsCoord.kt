package com.talridor.resistockholm.domain.model

import kotlinx.serialization.Serializable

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
    /**
     * Both fields are -1.0; data-class equality lets callers test a coordinate against this value.
     */
    companion object {
        /** Placeholder for a coordinate that is not known. */
        val undefined = GcsCoord(-1.0, -1.0)
    }
}
