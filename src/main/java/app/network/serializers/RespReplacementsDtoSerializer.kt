/*
 * Converts RespReplacementsDto, a wrapper with a single optional, nullable data list of
 * ReplacementDto, to and from its encoded form. The list serializer comes from
 * RespReplacementsDto.getChildSerializers() at index 0, read through .value. It is used both when
 * describing child elements and when decoding. deserialize reduces the presence of data to a
 * one-bit mask, and serialize surrounds the DTO's writeSelf with beginStructure and endStructure.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.ReplacementDto
import com.talridor.resistockholm.network.api.dto.generated.RespReplacementsDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object RespReplacementsDtoSerializer : GeneratedSerializer<RespReplacementsDto> {
    override val descriptor: SerialDescriptor

    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor(
            "com.talridor.resistockholm.network.api.dto.generated.RespReplacementsDto", this, 1
        )
        // data is optional, so a response with no data key still decodes, leaving data null.
        serialDescriptor.addElement("data", true)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The cast to KSerializer<Any> lets .nullable wrap the list serializer, so an explicit
        // null is accepted.
        return arrayOf<KSerializer<*>>(
            (RespReplacementsDto.getChildSerializers()[0].value as KSerializer<Any>).nullable
        )
    }

    override fun deserialize(decoder: Decoder): RespReplacementsDto {
        val descriptor = this.descriptor
        // The flag is set whenever the key appears, including when its value is null.
        var dataRead = false
        var data: List<ReplacementDto>? = null
        val composite = decoder.beginStructure(descriptor)
        val childSerializers = RespReplacementsDto.getChildSerializers()
        var done = true
        var index = 0
        while (done) {
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> done = false
                0 -> {
                    data = composite.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        childSerializers[0].value,
                        data
                    ) as List<ReplacementDto>?
                    dataRead = true
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // The mask is 0x1 if data appeared and 0 otherwise. data is null both when the key is
        // absent and when it is an explicit null, so only the mask separates those cases.
        return RespReplacementsDto(if (dataRead) 0x1 else 0, data, null)
    }

    override fun serialize(encoder: Encoder, value: RespReplacementsDto) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        RespReplacementsDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
