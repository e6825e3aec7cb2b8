/*
 * Converts JourneysV2TransportationModeResponseDto, made of the three strings color, id and type,
 * to and from a kotlinx.serialization structure. The descriptor order gives color index 0, id
 * index 1 and type index 2. childSerializers() and deserialize rely on those same indexes, and
 * serialize leaves the element writing to the DTO's writeSelf.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.JourneysV2TransportationModeResponseDto
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object JourneysV2TransportationModeResponseDtoSerializer : GeneratedSerializer<JourneysV2TransportationModeResponseDto> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.JourneysV2TransportationModeResponseDto") {
        element("color", String.serializer().descriptor)
        element("id", String.serializer().descriptor)
        element("type", String.serializer().descriptor)
    }
    /**
     * Three String serializers, one per element in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer(), String.serializer())
    override fun serialize(encoder: Encoder, value: JourneysV2TransportationModeResponseDto) {
        encoder.encodeStructure(descriptor) { JourneysV2TransportationModeResponseDto.writeSelf(value, this, descriptor) }
    }
    override fun deserialize(decoder: Decoder): JourneysV2TransportationModeResponseDto {
        return decoder.decodeStructure(descriptor) {
            // All three locals start null, so any one missing from the input fails at !! below.
            var color: String? = null; var id: String? = null; var type: String? = null
            loop@ while (true) {
                when (val i = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    // Each index reads a String. A repeated element overwrites the earlier value,
                    // and an index above 2 throws UnknownFieldException.
                    0 -> color = decodeStringElement(descriptor, i); 1 -> id = decodeStringElement(descriptor, i); 2 -> type = decodeStringElement(descriptor, i); else -> throw UnknownFieldException(i)
                }
            }
            // Example: input with color and id but no type reaches type!! as null and throws
            // NullPointerException, so no partly filled DTO is returned.
            JourneysV2TransportationModeResponseDto(color = color!!, id = id!!, type = type!!)
        }
    }
}
