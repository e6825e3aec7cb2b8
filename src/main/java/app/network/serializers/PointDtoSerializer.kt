/*
 * Reads and writes PointDto as two required Double elements, lat at index 0 and lon at index 1.
 * Writing delegates to the companion's writeSelf inside an open structure. Reading loops until
 * DECODE_DONE, storing each coordinate and setting its bit in a mask that goes to the constructor.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.PointDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object PointDtoSerializer : GeneratedSerializer<PointDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.PointDto", this, 2).apply {
            addElement("lat", false)
            addElement("lon", false)
        }

    override fun serialize(encoder: Encoder, value: PointDto) {
        val output = encoder.beginStructure(descriptor)
        PointDto.Companion.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            Double.serializer(),
            Double.serializer(),
        )

    override fun deserialize(decoder: Decoder): PointDto {
        val input = decoder.beginStructure(descriptor)
        // Bit n is set once element n has been read.
        var seenFields = 0
        // Both coordinates start at 0.0, so a missing one can't be told apart from a real 0.0 by
        // value; only the mask bit shows it. For example, lat alone gives seenFields 0x1 with lon
        // 0.0.
        var lat = 0.0
        var lon = 0.0
        var cont = true
        while (cont) {
            // Any index beyond 1 throws UnknownFieldException before endStructure runs.
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> cont = false
                0 -> {
                    lat = input.decodeDoubleElement(descriptor, 0)
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    lon = input.decodeDoubleElement(descriptor, 1)
                    seenFields = seenFields or 0x2
                }
                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        return PointDto(
            seenFields = seenFields,
            lat = lat,
            lon = lon,
        )
    }
}
