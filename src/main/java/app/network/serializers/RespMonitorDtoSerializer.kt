/*
 * Handles RespMonitorDto, a one-element envelope whose data element holds a MonitorDto.
 * MonitorDtoSerializer describes, encodes and decodes that nested value. The descriptor,
 * childSerializers() and deserialize therefore all refer to it at index 0. serialize defers to
 * RespMonitorDto.writeSelf, and deserialize builds the DTO only once the decoder has no more
 * elements.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.MonitorDto
import com.talridor.resistockholm.network.api.dto.generated.RespMonitorDto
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
object RespMonitorDtoSerializer : GeneratedSerializer<RespMonitorDto> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.RespMonitorDto") {
        element("data", MonitorDtoSerializer.descriptor)
    }
    /**
     * Only one child serializer, aligned with element index 0.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(MonitorDtoSerializer)
    override fun serialize(encoder: Encoder, value: RespMonitorDto) {
        encoder.encodeStructure(descriptor) { RespMonitorDto.writeSelf(value, this, descriptor) }
    }
    override fun deserialize(decoder: Decoder): RespMonitorDto {
        return decoder.decodeStructure(descriptor) {
            // Null until index 0 is read, so an input that lacks data still holds null when the
            // loop ends.
            var data: MonitorDto? = null
            loop@ while (true) {
                when (val i = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    // The current data is passed as the previous value when decoding with
                    // MonitorDtoSerializer. An index other than 0 throws UnknownFieldException.
                    0 -> data = decodeSerializableElement(descriptor, i, MonitorDtoSerializer, data)
                    else -> throw UnknownFieldException(i)
                }
            }
            // A missing data fails here with NullPointerException from !! rather than with
            // MissingFieldException.
            RespMonitorDto(data = data!!)
        }
    }
}
