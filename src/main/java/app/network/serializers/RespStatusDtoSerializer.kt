/*
 * Converts RespStatusDto, whose single required data element is a list of SituationDto, to and
 * from its encoded form. The list serializer is taken from RespStatusDto.getChildSerializers() at
 * index 0 through .value, both in childSerializers and during decoding, so that index must match
 * the descriptor. deserialize turns the presence of data into a one-bit mask for the constructor.
 * serialize delegates to the DTO's writeSelf inside one structure.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.RespStatusDto
import com.talridor.resistockholm.network.api.dto.generated.SituationDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object RespStatusDtoSerializer : GeneratedSerializer<RespStatusDto> {
    override val descriptor: SerialDescriptor

    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor(
            "com.talridor.resistockholm.network.api.dto.generated.RespStatusDto", this, 1
        )
        // data is required, and childSerializers does not wrap it in nullable.
        serialDescriptor.addElement("data", false)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(
            RespStatusDto.getChildSerializers()[0].value
        )
    }

    override fun deserialize(decoder: Decoder): RespStatusDto {
        val descriptor = this.descriptor
        var dataRead = false
        var data: List<SituationDto>? = null
        val composite = decoder.beginStructure(descriptor)
        // The array is looked up once before the loop rather than once per element.
        val childSerializers = RespStatusDto.getChildSerializers()
        var done = true
        var index = 0
        while (done) {
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> done = false
                0 -> {
                    // The serializer taken from the array is untyped, so the decoded value is cast
                    // to the list type.
                    data = composite.decodeSerializableElement(
                        descriptor,
                        0,
                        childSerializers[0].value,
                        data
                    ) as List<SituationDto>?
                    dataRead = true
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // The mask is 0x1 when data was read; otherwise it is 0 and data is null.
        return RespStatusDto(if (dataRead) 0x1 else 0, data, null)
    }

    override fun serialize(encoder: Encoder, value: RespStatusDto) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        RespStatusDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
