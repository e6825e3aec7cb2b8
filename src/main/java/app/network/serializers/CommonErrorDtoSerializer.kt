/*
 * Converts CommonErrorDto to and from kotlinx.serialization formats as a structure with one
 * optional element, error, whose content is handled by ErrorDtoSerializer. Writing hands the open
 * structure to the DTO's own write$Self. Reading loops over element indices, keeps the decoded
 * value and a presence bitmask, and passes both to the DTO constructor.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.CommonErrorDto
import com.talridor.resistockholm.network.api.dto.generated.ErrorDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object CommonErrorDtoSerializer : GeneratedSerializer<CommonErrorDto> {
    /**
     * There is one element, at index 0, and the true flag marks it optional, so input without an
     * error key is accepted.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.CommonErrorDto", CommonErrorDtoSerializer, 1).apply {
            addElement("error", true)
        }

    override fun serialize(encoder: Encoder, value: CommonErrorDto) {
        val output = encoder.beginStructure(descriptor)
        CommonErrorDto.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): CommonErrorDto {
        val input = decoder.beginStructure(descriptor)
        // Bit i is set when element i is read. An input of {"error": null} gives 1 and an empty
        // object gives 0; _error is null in both cases.
        var seenMask = 0
        var _error: ErrorDto? = null
        var index: Int
        loop@ while (true) {
            index = input.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    seenMask = seenMask or (1 shl 0)
                    _error = input.decodeNullableSerializableElement(descriptor, 0, ErrorDtoSerializer, _error)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return CommonErrorDto(
            seenMask = seenMask,
            error = _error,
            serializationConstructorMarker = null,
        )
    }

    /**
     * The order matches the descriptor indices, and index 0 is nullable because the element may
     * hold null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            ErrorDtoSerializer.nullable,
        )
    }
}
