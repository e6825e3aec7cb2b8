/*
 * Serializes RespJourneyDetailsDto, a wrapper that holds one required JourneyDetailsDto under the
 * key data. The inner object is delegated to JourneyDetailsDtoSerializer. The descriptor has a
 * single element at index 0, so childSerializers() returns only that serializer. serialize leaves
 * the writing to RespJourneyDetailsDto.writeSelf, and deserialize reads index 0 until the decoder
 * reports the end.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.JourneyDetailsDto
import com.talridor.resistockholm.network.api.dto.generated.RespJourneyDetailsDto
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
object RespJourneyDetailsDtoSerializer : GeneratedSerializer<RespJourneyDetailsDto> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.RespJourneyDetailsDto") {
        element("data", JourneyDetailsDtoSerializer.descriptor)
    }
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(JourneyDetailsDtoSerializer)
    override fun serialize(encoder: Encoder, value: RespJourneyDetailsDto) {
        encoder.encodeStructure(descriptor) { RespJourneyDetailsDto.writeSelf(value, this, descriptor) }
    }
    override fun deserialize(decoder: Decoder): RespJourneyDetailsDto {
        return decoder.decodeStructure(descriptor) {
            // data stays null unless the input contains it.
            var data: JourneyDetailsDto? = null
            loop@ while (true) {
                when (val i = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    // The current data is passed as the previous value. Any index other than 0
                    // throws UnknownFieldException.
                    0 -> data = decodeSerializableElement(descriptor, i, JourneyDetailsDtoSerializer, data)
                    else -> throw UnknownFieldException(i)
                }
            }
            // An input without data throws NullPointerException at !! instead of returning a DTO.
            // For example, an input with no elements ends the loop at once and fails here.
            RespJourneyDetailsDto(data = data!!)
        }
    }
}
