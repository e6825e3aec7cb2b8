/*
 * Models the three kinds of journey endpoint behind one sealed, serializable type, each supplying
 * a coordinate, name, optional region, optional stop ID and a hexId built with hexHash. Equality
 * differs per kind: a current position compares by coordinate only, a station by stop ID, name and
 * region, and an address by its constructor fields.
 */
package com.talridor.resistockholm.domain.model

import kotlinx.serialization.Serializable
import app.journey3.Labeled

/**
 * Single endpoint of a journey: the user's current position, a station or an address.
 */

@Serializable
sealed class JourneyEndpoint : Labeled {

    abstract val coord: GcsCoord
    abstract val name: String

    abstract val region: String?

    abstract val stopId: String?


    @Serializable
    class CurrentPosition(
        override val coord: GcsCoord,
    ) : JourneyEndpoint() {
        // Constant input, so every current position shares one hexId even when coordinates differ.
        override val hexId: String = hexHash("current_position")

        override var stopId: String? = null

        override val name: String = "current_position"

        override var region: String? = null

        // Only the coordinate takes part in equality.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CurrentPosition) return false
            return coord == other.coord
        }

        override fun hashCode() = coord.hashCode()

        override fun toString() = "CurrentPosition(coord=$coord)"
    }

    @Serializable
    data class Station(
        override val stopId: String,
        override val coord: GcsCoord,
        override val name: String,
        override val region: String?,
    ) : JourneyEndpoint() {
        override val hexId: String by lazy { hexHash(stopId + name + (region ?: "")) }

        // The coordinate is not part of a station's identity.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Station) return false
            return stopId == other.stopId && name == other.name && region == other.region
        }

        /**
         * Hashes exactly the fields equals compares, so stations differing only in coordinate
         * collapse into one set or map entry.
         */
        override fun hashCode(): Int {
            var result = stopId.hashCode()
            result = 31 * result + name.hashCode()
            return 31 * result + (region?.hashCode() ?: 0)
        }
    }

    @Serializable
    data class Address(
        override val coord: GcsCoord,
        override val name: String,
        override val region: String?,
    ) : JourneyEndpoint() {
        /**
         * Declared in the body, so the data-class equals, hashCode and copy ignore it.
         */
        override var stopId: String? = null

        override val hexId: String by lazy {
            // Coordinates enter the input as Double strings, for example "59.33,18.06".
            hexHash("${coord.lat},${coord.lon}" + name + (region ?: ""))
        }
    }
}
