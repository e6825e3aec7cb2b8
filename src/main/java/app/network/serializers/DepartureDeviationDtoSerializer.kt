/*
 * Reads and writes DepartureDeviationDto as a three-element structure. The level Int and the text
 * are required, while type is an optional nullable String. Writing defers to the DTO's write$Self.
 * Reading collects the values and a presence mask, then builds the DTO from both.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.DepartureDeviationDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object DepartureDeviationDtoSerializer : GeneratedSerializer<DepartureDeviationDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.DepartureDeviationDto", DepartureDeviationDtoSerializer, 3).apply {
            // The false flag marks level and text as required and true marks type as optional. The
            // order of these calls fixes the indices 0, 1 and 2.
            addElement("level", false)
            addElement("text", false)
            addElement("type", true)
        }

    override fun serialize(encoder: Encoder, value: DepartureDeviationDto) {
        val output = encoder.beginStructure(descriptor)
        DepartureDeviationDto.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): DepartureDeviationDto {
        val input = decoder.beginStructure(descriptor)
        var seenMask = 0
        // An absent element leaves its default here: level stays 0 and text stays null.
        var _level = 0
        var _text: kotlin.String? = null
        var _type: kotlin.String? = null
        var index: Int
        loop@ while (true) {
            index = input.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    // Input {"level": 2, "text": "x"} sets bits 0 and 1, giving seenMask 3 with
                    // type left null. Adding a "type" key makes the mask 7.
                    seenMask = seenMask or (1 shl 0)
                    _level = input.decodeIntElement(descriptor, 0)
                }
                1 -> {
                    seenMask = seenMask or (1 shl 1)
                    _text = input.decodeStringElement(descriptor, 1)
                }
                2 -> {
                    seenMask = seenMask or (1 shl 2)
                    _type = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), _type)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return DepartureDeviationDto(
            seenMask = seenMask,
            level = _level,
            text = _text,
            type = _type,
            serializationConstructorMarker = null,
        )
    }

    /**
     * The order matches the descriptor, and only index 2 is nullable, matching the decode calls
     * above.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
        Int.serializer(),
        String.serializer(),
        String.serializer().nullable,
        )
    }
}
