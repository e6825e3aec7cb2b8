/*
 * Converts JourneyEndpoint.Station to and from four elements: stopId, coord, name and region.
 * Writing wraps Station.writeSelf in a structure. Reading decodes elements in whatever order the
 * decoder reports them, and it records each one in a four-bit mask. It fails if any bit is unset,
 * so region must be present even though its value may be null. GcsCoordSerializer handles the
 * coordinate, and plain or nullable string serializers handle the text fields.
 */
@file:OptIn(InternalSerializationApi::class)

package com.talridor.resistockholm.domain.model

import com.talridor.resistockholm.domain.model.JourneyEndpoint.Station
import app.journey3.GcsCoordSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object StationSerializer : GeneratedSerializer<Station> {
    /**
     * Element indices 0 to 3 must match the branches in deserialize, the array in childSerializers
     * and what writeSelf writes.
     */
    override val descriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.domain.model.JourneyEndpoint.Station", StationSerializer, 4).apply {
            addElement("stopId", isOptional = false)
            addElement("coord", isOptional = false)
            addElement("name", isOptional = false)
            addElement("region", isOptional = false)
        }

    override fun serialize(encoder: Encoder, value: Station) {
        val output = encoder.beginStructure(descriptor)
        Station.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        // Region is the only element that allows null, so it alone gets the nullable wrapper.
        val wrappedStringSerializer = stringSerializer.nullable
        return arrayOf<KSerializer<*>>(
            stringSerializer,
            GcsCoordSerializer,
            stringSerializer,
            wrappedStringSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): Station {
        val input = decoder.beginStructure(descriptor)
        // The bits are 1 for stopId, 2 for coord, 4 for name and 8 for region. For example, input
        // without a region key gives 0b0111 = 7. That is not 15, so the check below throws.
        var seen = 0
        var stopId: String? = null
        var coord: GcsCoord? = null
        var name: String? = null
        var region: String? = null
        var decoding = true
        while (decoding) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> decoding = false
                0 -> {
                    // decodeStringElement takes no previous value, so if the key repeats, the last
                    // one read wins.
                    stopId = input.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    coord = input.decodeSerializableElement(descriptor, 1, GcsCoordSerializer, coord)
                    seen = seen or 2
                }
                2 -> {
                    name = input.decodeStringElement(descriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    // A null region sets bit 8 just like a string does. Only a missing key counts
                    // as absent.
                    region = input.decodeNullableSerializableElement(descriptor, 3, String.serializer().nullable, region)
                    seen = seen or 8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // All four elements are required.
        if ((seen and 0b1111) != 0b1111) {
            throwMissingFieldException(seen, 0b1111, descriptor)
        }
        // Once the mask check passes, stopId, coord and name have each been decoded, which the
        // requireNotNull calls rely on.
        return Station(
            stopId = requireNotNull(stopId),
            coord = requireNotNull(coord),
            name = requireNotNull(name),
            region = region,
        )
    }
}
