/*
 * Converts RespMonitorSubscribeDto, a wrapper with a single data element of type
 * MonitorResponseDto, to and from a kotlinx.serialization structure. MonitorResponseDtoSerializer
 * supplies the element's descriptor, is the only entry in childSerializers() and decodes index 0.
 * serialize passes the value to RespMonitorSubscribeDto.writeSelf. deserialize collects data until
 * DECODE_DONE and then demands that it is present.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.MonitorResponseDto
import com.talridor.resistockholm.network.api.dto.generated.RespMonitorSubscribeDto
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object RespMonitorSubscribeDtoSerializer : GeneratedSerializer<RespMonitorSubscribeDto> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.RespMonitorSubscribeDto") {
        element("data", MonitorResponseDtoSerializer.descriptor)
    }
    /**
     * One serializer, at the same index 0 as the descriptor's only element.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(MonitorResponseDtoSerializer)
    override fun serialize(encoder: Encoder, value: RespMonitorSubscribeDto) {
        encoder.encodeStructure(descriptor) { RespMonitorSubscribeDto.writeSelf(value, this, descriptor) }
    }
    override fun deserialize(decoder: Decoder): RespMonitorSubscribeDto {
        return decoder.decodeStructure(descriptor) {
            // Starts null, and only an element with index 0 in the input replaces it.
            var data: MonitorResponseDto? = null
            loop@ while (true) {
                when (val i = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    // Decoded through MonitorResponseDtoSerializer with the current value passed
                    // as the previous value. Any other index throws UnknownFieldException.
                    0 -> data = decodeSerializableElement(descriptor, i, MonitorResponseDtoSerializer, data)
                    else -> throw UnknownFieldException(i)
                }
            }
            // Example: an input that has no data element leaves the local null, and !! throws
            // NullPointerException instead of returning a RespMonitorSubscribeDto.
            RespMonitorSubscribeDto(data = data!!)
        }
    }
}
