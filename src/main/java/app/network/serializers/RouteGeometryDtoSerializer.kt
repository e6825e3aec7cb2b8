/*
 * Handles RouteGeometryDto, which has one required list element, traversed, and two optional
 * coordinate lists, end and start. traversed is read with the non-null decode call, while end and
 * start use the nullable one, matching the nullable wrapping in childSerializers. The mask uses
 * bit 0 for traversed, bit 1 for end and bit 2 for start. Encoding goes through the DTO's
 * write$Self.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.RouteGeometryDto
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.UnknownFieldException

@OptIn(InternalSerializationApi::class)
object RouteGeometryDtoSerializer : GeneratedSerializer<RouteGeometryDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.RouteGeometryDto", this, 3).also {
            // traversed is required (false) and listed first, so it takes index 0 and bit 0.
            it.addElement("traversed", false)
            it.addElement("end", true)
            it.addElement("start", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = RouteGeometryDto.childSerializers()
        // Only positions 1 and 2 are wrapped with nullable. Position 0 keeps the DTO's serializer
        // as it is, matching the required element.
        return arrayOf(serializers[0].value, serializers[1].value.nullable, serializers[2].value.nullable)
    }

    override fun deserialize(decoder: Decoder): RouteGeometryDto {
        val input = decoder.beginStructure(descriptor)
        val typeArgs = RouteGeometryDto.childSerializers()

        var index: Int
        var seen1 = 0

        var traversed: List<*>? = null
        var end: List<Double>? = null
        var start: List<Double>? = null

        // Read once before the loop and again at the end of each pass, so -1 ends decoding without
        // entering the body.
        index = input.decodeElementIndex(descriptor)

        while (index != -1) {
            when (index) {
                0 -> {
                    // Decoded without the nullable path, so input cannot set traversed to null
                    // here.
                    traversed = input.decodeSerializableElement(descriptor, 0, typeArgs[0].value, traversed)
                    seen1 = seen1 or 0b1
                }

                1 -> {
                    // end and start are decoded as nullable lists of doubles. Input with traversed
                    // and end gives a mask of 0b1 or 0b10 = 3.
                    end = input.decodeNullableSerializableElement(descriptor, 1, typeArgs[1].value, end)
                    seen1 = seen1 or 0b10
                }

                2 -> {
                    start = input.decodeNullableSerializableElement(descriptor, 2, typeArgs[2].value, start)
                    seen1 = seen1 or 0b100
                }

                else -> throw UnknownFieldException(index)
            }
            index = input.decodeElementIndex(descriptor)
        }

        input.endStructure(descriptor)
        // A missing traversed leaves null in the local, and bit 0 is clear in the mask passed
        // alongside it.
        return RouteGeometryDto(seen1, traversed, end, start, null)
    }

    /**
     * Writes every element through write$Self. The structure is opened and closed on the same
     * descriptor.
     */
    override fun serialize(encoder: Encoder, value: RouteGeometryDto) {
        val output = encoder.beginStructure(descriptor)
        RouteGeometryDto.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
