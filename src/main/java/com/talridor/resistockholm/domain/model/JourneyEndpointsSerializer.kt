/*
 * Converts JourneyEndpoints to and from its three elements: from, to and via. Writing opens a
 * structure, hands the fields to JourneyEndpoints.writeSelf and closes the structure. Reading
 * loops over the element indices the decoder reports and marks each decoded element in a bit mask.
 * It builds the object only once all three elements have been seen. The serializers for from and
 * to come from JourneyEndpoints.childSerializers(). Via uses StationSerializer wrapped as
 * nullable.
 */
@file:OptIn(InternalSerializationApi::class)

package com.talridor.resistockholm.domain.model

import com.talridor.resistockholm.domain.model.JourneyEndpoint.Station
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object JourneyEndpointsSerializer : GeneratedSerializer<JourneyEndpoints> {
    /**
     * Element positions 0, 1 and 2 must stay in step with the indices handled in deserialize and
     * with the order writeSelf writes in.
     */
    override val descriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.domain.model.JourneyEndpoints", JourneyEndpointsSerializer, 3).apply {
            addElement("from", isOptional = false)
            addElement("to", isOptional = false)
            addElement("via", isOptional = false)
        }

    override fun serialize(encoder: Encoder, value: JourneyEndpoints) {
        val output = encoder.beginStructure(descriptor)
        JourneyEndpoints.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Each entry is unwrapped with .value before use; this method and deserialize read the
        // same indices 0 and 1.
        val serializers = JourneyEndpoints.childSerializers()
        return arrayOf<KSerializer<*>>(
            serializers[0].value as KSerializer<*>,
            serializers[1].value as KSerializer<*>,
            StationSerializer.nullable,
        )
    }

    /**
     * The casts below are unchecked because childSerializers() hands back serializers without
     * their element type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): JourneyEndpoints {
        val input = decoder.beginStructure(descriptor)
        val serializers = JourneyEndpoints.childSerializers()
        // The bits are 1 for from, 2 for to and 4 for via. For example, input with only from and
        // via gives 0b101, which fails the check after the loop.
        var seen = 0
        var from: JourneyEndpoint? = null
        var to: JourneyEndpoint? = null
        var via: Station? = null
        var decoding = true
        while (decoding) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> decoding = false
                0 -> {
                    // Passing the current value lets a repeated key decode against what was read
                    // before.
                    from = input.decodeSerializableElement(descriptor, 0, serializers[0].value as KSerializer<JourneyEndpoint>, from)
                    seen = seen or 1
                }
                1 -> {
                    to = input.decodeSerializableElement(descriptor, 1, serializers[1].value as KSerializer<JourneyEndpoint>, to)
                    seen = seen or 2
                }
                2 -> {
                    // An explicit null still sets bit 4. Only a missing key leaves that bit clear.
                    via = input.decodeNullableSerializableElement(descriptor, 2, StationSerializer, via)
                    seen = seen or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // All three elements are required.
        if ((seen and 0b111) != 0b111) {
            // The library uses the mask and the expected 0b111 to name the missing elements.
            throwMissingFieldException(seen, 0b111, descriptor)
        }
        return JourneyEndpoints(from = requireNotNull(from), to = requireNotNull(to), via = via)
    }
}
