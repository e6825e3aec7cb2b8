/*
 * Reads and writes RespLinkDto, which wraps one LinkDto in its only element, data. The nested
 * object goes through LinkDtoSerializer in the descriptor, in childSerializers() and in
 * deserialize. Writing is left to RespLinkDto.writeSelf against this descriptor. Reading loops
 * over element indexes until DECODE_DONE and then requires data to have been seen.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.LinkDto
import com.talridor.resistockholm.network.api.dto.generated.RespLinkDto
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
object RespLinkDtoSerializer : GeneratedSerializer<RespLinkDto> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.RespLinkDto") {
        element("data", LinkDtoSerializer.descriptor)
    }
    /**
     * A single entry, matching the descriptor's only element at index 0.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(LinkDtoSerializer)
    override fun serialize(encoder: Encoder, value: RespLinkDto) {
        encoder.encodeStructure(descriptor) { RespLinkDto.writeSelf(value, this, descriptor) }
    }
    override fun deserialize(decoder: Decoder): RespLinkDto {
        return decoder.decodeStructure(descriptor) {
            // Starts null and is set only if the decoder reports index 0.
            var data: LinkDto? = null
            loop@ while (true) {
                when (val i = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    // Decoded with LinkDtoSerializer, the current value passed as the previous
                    // value. Any other index throws UnknownFieldException.
                    0 -> data = decodeSerializableElement(descriptor, i, LinkDtoSerializer, data)
                    else -> throw UnknownFieldException(i)
                }
            }
            // If data never arrived, !! throws NullPointerException, so a RespLinkDto is never
            // built with a null link.
            RespLinkDto(data = data!!)
        }
    }
}
