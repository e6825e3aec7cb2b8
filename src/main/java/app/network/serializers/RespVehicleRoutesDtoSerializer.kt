/*
 * Converts RespVehicleRoutesDto, whose single required data element is a list of
 * CollVehicleRoutesWrapperDto, to and from its encoded form. The list serializer is read from
 * RespVehicleRoutesDto.getChildSerializers() at index 0 through .value, in childSerializers and
 * again in deserialize, so that entry must match descriptor index 0. deserialize passes a one-bit
 * presence mask with the list to the constructor. serialize lets the DTO's writeSelf fill a
 * structure opened and closed here.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.CollVehicleRoutesWrapperDto
import com.talridor.resistockholm.network.api.dto.generated.RespVehicleRoutesDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object RespVehicleRoutesDtoSerializer : GeneratedSerializer<RespVehicleRoutesDto> {
    override val descriptor: SerialDescriptor

    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor(
            "com.talridor.resistockholm.network.api.dto.generated.RespVehicleRoutesDto", this, 1
        )
        // data is required and is the only element, so any other decoded index is rejected.
        serialDescriptor.addElement("data", false)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The list serializer is taken unwrapped, so it is not made nullable.
        return arrayOf<KSerializer<*>>(
            RespVehicleRoutesDto.getChildSerializers()[0].value
        )
    }

    override fun deserialize(decoder: Decoder): RespVehicleRoutesDto {
        val descriptor = this.descriptor
        var dataRead = false
        var data: List<CollVehicleRoutesWrapperDto>? = null
        val composite = decoder.beginStructure(descriptor)
        // The array is fetched once before the loop and reused by the data branch.
        val childSerializers = RespVehicleRoutesDto.getChildSerializers()
        var done = true
        var index = 0
        while (done) {
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> done = false
                0 -> {
                    // The untyped serializer yields Any?, so the result is cast to the list type.
                    data = composite.decodeSerializableElement(
                        descriptor,
                        0,
                        childSerializers[0].value,
                        data
                    ) as List<CollVehicleRoutesWrapperDto>?
                    dataRead = true
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // The mask is 0x1 if data was read; otherwise it is 0 with data null.
        return RespVehicleRoutesDto(if (dataRead) 0x1 else 0, data, null)
    }

    override fun serialize(encoder: Encoder, value: RespVehicleRoutesDto) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        RespVehicleRoutesDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
