/*
 * Converts RespVehiclePositionsDto, a wrapper around one required data element holding a
 * CollVehiclePositionsDto, to and from its encoded form. CollVehiclePositionsDtoSerializer handles
 * the nested object, both when listing child serializers and when decoding. deserialize records in
 * a one-bit mask whether data appeared and passes it to the constructor with the value. serialize
 * wraps the DTO's writeSelf between beginStructure and endStructure.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.CollVehiclePositionsDto
import com.talridor.resistockholm.network.api.dto.generated.RespVehiclePositionsDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object RespVehiclePositionsDtoSerializer : GeneratedSerializer<RespVehiclePositionsDto> {
    override val descriptor: SerialDescriptor

    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor(
            "com.talridor.resistockholm.network.api.dto.generated.RespVehiclePositionsDto", this, 1
        )
        // The single element sits at index 0 and is flagged required.
        serialDescriptor.addElement("data", false)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The nested serializer is used as is, without a nullable wrapper.
        return arrayOf<KSerializer<*>>(
            CollVehiclePositionsDtoSerializer
        )
    }

    override fun deserialize(decoder: Decoder): RespVehiclePositionsDto {
        val descriptor = this.descriptor
        var dataRead = false
        // data stays null if the input never contains the data key, and the constructor then gets
        // mask 0.
        var data: CollVehiclePositionsDto? = null
        val composite = decoder.beginStructure(descriptor)
        var done = true
        var index = 0
        while (done) {
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> done = false
                0 -> {
                    // The previous value passed in is null unless data appeared earlier in this
                    // structure.
                    data = composite.decodeSerializableElement<CollVehiclePositionsDto>(
                        descriptor,
                        0,
                        CollVehiclePositionsDtoSerializer,
                        data
                    )
                    dataRead = true
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // The mask is 0x1 when data was decoded and 0 otherwise.
        return RespVehiclePositionsDto(if (dataRead) 0x1 else 0, data, null)
    }

    override fun serialize(encoder: Encoder, value: RespVehiclePositionsDto) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        RespVehiclePositionsDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
