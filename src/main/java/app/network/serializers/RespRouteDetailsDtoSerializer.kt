/*
 * Converts RespRouteDetailsDto, a wrapper around one required data element that holds a
 * RouteDetailsDto, to and from its encoded form. RouteDetailsDtoSerializer handles the nested
 * object, both in childSerializers and in deserialize. deserialize reports through a one-bit mask
 * whether data was seen. serialize lets the DTO's writeSelf write into a structure that is opened
 * and closed here.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.RespRouteDetailsDto
import com.talridor.resistockholm.network.api.dto.generated.RouteDetailsDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object RespRouteDetailsDtoSerializer : GeneratedSerializer<RespRouteDetailsDto> {
    override val descriptor: SerialDescriptor

    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor(
            "com.talridor.resistockholm.network.api.dto.generated.RespRouteDetailsDto", this, 1
        )
        // data is flagged required, and its child serializer is not wrapped in nullable.
        serialDescriptor.addElement("data", false)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(
            RouteDetailsDtoSerializer
        )
    }

    override fun deserialize(decoder: Decoder): RespRouteDetailsDto {
        val descriptor = this.descriptor
        var dataRead = false
        // data stays null when the input has no data key; the constructor then receives mask 0.
        var data: RouteDetailsDto? = null
        val composite = decoder.beginStructure(descriptor)
        var done = true
        var index = 0
        while (done) {
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> done = false
                0 -> {
                    // The value decoded so far is passed as the previous value; it is null unless
                    // data already appeared in the same structure.
                    data = composite.decodeSerializableElement<RouteDetailsDto>(
                        descriptor,
                        0,
                        RouteDetailsDtoSerializer,
                        data
                    )
                    dataRead = true
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // 0x1 records that data was decoded; 0 means the key never appeared.
        return RespRouteDetailsDto(if (dataRead) 0x1 else 0, data, null)
    }

    override fun serialize(encoder: Encoder, value: RespRouteDetailsDto) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        RespRouteDetailsDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
