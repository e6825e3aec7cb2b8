/*
 * Encodes and decodes a coordinate pair object with two required Double elements, lat at index 0
 * and lng at index 1. serialize delegates the element writes to the DTO's writeSelf inside one
 * structure. deserialize reads the elements in whatever order the input gives until the decoder
 * reports the end. Each read sets a bit in a mask, which the DTO's constructor receives with both
 * values.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.JourneysV2LatLngDto
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * GeneratedSerializer for JourneysV2LatLngDto.
 */
@OptIn(InternalSerializationApi::class)
object LatLngDtoSerializer : GeneratedSerializer<JourneysV2LatLngDto> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.talridor.resistockholm.network.api.dto.generated.JourneysV2LatLngDto",
        generatedSerializer = this,
        elementsCount = 2
    ).also { desc ->
        desc.addElement("lat", isOptional = false)
        // lng is registered second, so it takes index 1 and mask bit 2.
        desc.addElement("lng", isOptional = false)
    }

    override fun serialize(encoder: Encoder, value: JourneysV2LatLngDto) {
        val output = encoder.beginStructure(descriptor)
            JourneysV2LatLngDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Order matches the descriptor: a Double serializer for lat, then one for lng.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Double.serializer(),
        Double.serializer()
    )

    override fun deserialize(decoder: Decoder): JourneysV2LatLngDto {
        val dec = decoder.beginStructure(descriptor)
        var readFields = 0
        // 0.0 is only a starting value. A missing coordinate stays 0.0 with its bit clear, so the
        // mask, not the value, separates absence from a real 0.0.
        var field0: Double = 0.0
        var field1: Double = 0.0
        var cont = true
        while (cont) {
            // The loop accepts lng before lat. -1 ends it, and any other index throws
            // UnknownFieldException.
            val i = dec.decodeElementIndex(descriptor)
            when (i) {
                -1 -> cont = false
                0 -> {
                    field0 = dec.decodeDoubleElement(descriptor, 0)
                    readFields = readFields or 1
                }
                1 -> {
                    field1 = dec.decodeDoubleElement(descriptor, 1)
                    // lat sets bit 1 and lng sets bit 2, so both present gives 3 and only lat
                    // gives 1.
                    readFields = readFields or 2
                }
                else -> throw UnknownFieldException(i)
            }
        }
        dec.endStructure(descriptor)
        return JourneysV2LatLngDto(
            readFields,
            field0,
            field1,
            null
        )
    }
}
