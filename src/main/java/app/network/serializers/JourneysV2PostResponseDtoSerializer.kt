/*
 * Reads and writes JourneysV2PostResponseDto as a kotlinx.serialization structure of eight
 * elements. The descriptor fixes each element's index, and childSerializers() lists the matching
 * serializers in the same order. serialize hands the writing to
 * JourneysV2PostResponseDto.writeSelf. deserialize collects elements by index into locals and then
 * calls the constructor. No element is marked optional, but deserialize itself decides what a
 * missing one becomes.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.JourneysV2PostResponseDto
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2StopSequenceResponseDto
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object JourneysV2PostResponseDtoSerializer : GeneratedSerializer<JourneysV2PostResponseDto> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.JourneysV2PostResponseDto") {
        element("actualEndTime", Long.serializer().descriptor)
        element("actualStartTime", Long.serializer().descriptor)
        element("duration", Long.serializer().descriptor)
        element("id", String.serializer().descriptor)
        element("isCancelled", Boolean.serializer().descriptor)
        // The descriptor for legs comes from the DTO's own child serializer at index 5, the same
        // one childSerializers() returns at that position.
        element("legs", JourneysV2PostResponseDto.childSerializers()[5].value.descriptor)
        element("scheduledEndTime", Long.serializer().descriptor)
        element("scheduledStartTime", Long.serializer().descriptor)
    }
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = JourneysV2PostResponseDto.childSerializers()
        // Index-aligned with the descriptor: three Longs, a String, a Boolean, the legs list
        // serializer, then two more Longs.
        return arrayOf(Long.serializer(), Long.serializer(), Long.serializer(), String.serializer(), Boolean.serializer(), childSerializers[5].value, Long.serializer(), Long.serializer())
    }
    override fun serialize(encoder: Encoder, value: JourneysV2PostResponseDto) {
        encoder.encodeStructure(descriptor) { JourneysV2PostResponseDto.writeSelf(value, this, descriptor) }
    }
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): JourneysV2PostResponseDto {
        return decoder.decodeStructure(descriptor) {
            // The Long and Boolean locals start at 0L and false, so a missing time, duration or
            // isCancelled reaches the DTO with that value. Only id and legs start null.
            var actualEndTime: Long = 0L; var actualStartTime: Long = 0L; var duration: Long = 0L; var id: String? = null; var isCancelled: Boolean = false; var legs: List<JourneysV2StopSequenceResponseDto>? = null; var scheduledEndTime: Long = 0L; var scheduledStartTime: Long = 0L
            val childSerializers = JourneysV2PostResponseDto.childSerializers()
            loop@ while (true) {
                when (val i = decodeElementIndex(descriptor)) {
                    // DECODE_DONE marks that no elements remain.
                    CompositeDecoder.DECODE_DONE -> break@loop
                    // legs is read with the DTO's own list serializer at index 5, cast to the list
                    // type, with the current legs passed as the previous value. Any index above 7
                    // throws UnknownFieldException.
                    0 -> actualEndTime = decodeLongElement(descriptor, i); 1 -> actualStartTime = decodeLongElement(descriptor, i); 2 -> duration = decodeLongElement(descriptor, i); 3 -> id = decodeStringElement(descriptor, i); 4 -> isCancelled = decodeBooleanElement(descriptor, i); 5 -> legs = decodeSerializableElement(descriptor, i, childSerializers[i].value as KSerializer<List<JourneysV2StopSequenceResponseDto>>, legs); 6 -> scheduledEndTime = decodeLongElement(descriptor, i); 7 -> scheduledStartTime = decodeLongElement(descriptor, i); else -> throw UnknownFieldException(i)
                }
            }
            // A missing id or legs reaches !! as null and throws NullPointerException, not
            // MissingFieldException. Example: input with id "a", an empty legs list and
            // isCancelled true, but no times or duration, builds a DTO whose four times and
            // duration are all 0.
            JourneysV2PostResponseDto(actualEndTime = actualEndTime, actualStartTime = actualStartTime, duration = duration, id = id!!, isCancelled = isCancelled, legs = legs!!, scheduledEndTime = scheduledEndTime, scheduledStartTime = scheduledStartTime)
        }
    }
}
