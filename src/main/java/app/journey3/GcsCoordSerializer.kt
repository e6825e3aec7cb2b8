/*
 * Maps GcsCoord to a structure with two double fields, lat and lon, for kotlinx.serialization.
 * serialize writes both in element order, while deserialize accepts them in any order the format
 * presents, tracking seen fields in a bit mask and failing if either is absent.
 */
package app.journey3

import com.talridor.resistockholm.domain.model.GcsCoord
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object GcsCoordSerializer : GeneratedSerializer<GcsCoord> {

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor(
            serialName = "com.talridor.resistockholm.domain.model.GcsCoord"
        ) {
            // Declaration order fixes the indices: lat is 0 and lon is 1, which serialize,
            // deserialize and childSerializers follow.
            element<Double>("lat")
            element<Double>("lon")
        }

    override fun serialize(
        encoder: Encoder,
        value: GcsCoord
    ) {
        val compositeEncoder = encoder.beginStructure(descriptor = descriptor)
        compositeEncoder.encodeDoubleElement(descriptor, 0, value.latitude)
        compositeEncoder.encodeDoubleElement(descriptor, 1, value.longitude)
        compositeEncoder.endStructure(descriptor = descriptor)
    }

    /**
     * One serializer for each element, in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Double.serializer(), Double.serializer())

    override fun deserialize(decoder: Decoder): GcsCoord {
        // Bit 0 marks lat and bit 1 marks lon as decoded; the 0.0 defaults are never returned,
        // because a missing field throws.
        var bitMask = 0
        var latitude: Double = 0.0
        var longitude: Double = 0.0

        val composite = decoder.beginStructure(descriptor = descriptor)
        loop@ while (true) {
            // -1 is the decoder's done marker and ends the loop, and an index outside 0..1 throws;
            // a repeated key overwrites the value and leaves the mask unchanged.
            val index = composite.decodeElementIndex(descriptor = descriptor)
            when (index) {
                -1 -> break@loop
                0 -> {
                    latitude = composite.decodeDoubleElement(descriptor = descriptor, index = 0)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    longitude = composite.decodeDoubleElement(descriptor = descriptor, index = 1)
                    bitMask = bitMask or (1 shl 1)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor = descriptor)
        // Both fields are required.
        if ((bitMask and 3) != 3) {
            // Input with only lat leaves bitMask at 1, and 1 and 3 gives 1, so the exception
            // reports lon as missing.
            throwMissingFieldException(bitMask, 3, descriptor)
        }
        return GcsCoord(latitude, longitude)
    }
}
