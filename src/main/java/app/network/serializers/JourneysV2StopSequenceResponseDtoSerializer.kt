/*
 * Serializes and deserializes JourneysV2StopSequenceResponseDto, the element type of the legs list
 * in JourneysV2PostResponseDto, as a structure of seven elements. The wire names are snake_case,
 * such as stop_id, while the constructor takes camelCase parameters. Elements are matched by
 * index, so the order in the descriptor, in childSerializers() and in the when of deserialize must
 * stay the same. All three use LatLngDtoSerializer for position.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.JourneysV2LatLngDto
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
object JourneysV2StopSequenceResponseDtoSerializer : GeneratedSerializer<JourneysV2StopSequenceResponseDto> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.JourneysV2StopSequenceResponseDto") {
        // These names are the keys on the wire, and deserialize maps them by index. For example,
        // actual_arrival_time at index 0 fills actualArrivalTime.
        element("actual_arrival_time", Long.serializer().descriptor)
        element("actual_departure_time", Long.serializer().descriptor)
        element("position", LatLngDtoSerializer.descriptor)
        element("scheduled_arrival_time", Long.serializer().descriptor)
        element("scheduled_departure_time", Long.serializer().descriptor)
        element("stop_id", String.serializer().descriptor)
        element("stop_name", String.serializer().descriptor)
    }
    /**
     * One serializer per element in descriptor order: two Longs, LatLngDtoSerializer at 2, two
     * more Longs, then Strings at 5 and 6.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Long.serializer(), Long.serializer(), LatLngDtoSerializer, Long.serializer(), Long.serializer(), String.serializer(), String.serializer())
    override fun serialize(encoder: Encoder, value: JourneysV2StopSequenceResponseDto) {
        // JourneysV2StopSequenceResponseDto.writeSelf writes the elements against this same
        // descriptor.
        encoder.encodeStructure(descriptor) { JourneysV2StopSequenceResponseDto.writeSelf(value, this, descriptor) }
    }
    override fun deserialize(decoder: Decoder): JourneysV2StopSequenceResponseDto {
        return decoder.decodeStructure(descriptor) {
            // The four times default to 0L when absent. position, stopId and stopName start null
            // and are checked by !! below.
            var actualArrivalTime: Long = 0L; var actualDepartureTime: Long = 0L; var position: JourneysV2LatLngDto? = null; var scheduledArrivalTime: Long = 0L; var scheduledDepartureTime: Long = 0L; var stopId: String? = null; var stopName: String? = null
            loop@ while (true) {
                when (val i = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    // position is decoded through LatLngDtoSerializer with the current value
                    // passed as the previous value. A repeated time or string element keeps the
                    // last value read. Any index above 6 throws UnknownFieldException.
                    0 -> actualArrivalTime = decodeLongElement(descriptor, i); 1 -> actualDepartureTime = decodeLongElement(descriptor, i); 2 -> position = decodeSerializableElement(descriptor, i, LatLngDtoSerializer, position); 3 -> scheduledArrivalTime = decodeLongElement(descriptor, i); 4 -> scheduledDepartureTime = decodeLongElement(descriptor, i); 5 -> stopId = decodeStringElement(descriptor, i); 6 -> stopName = decodeStringElement(descriptor, i); else -> throw UnknownFieldException(i)
                }
            }
            // A missing position, stop_id or stop_name throws NullPointerException here, while
            // missing times come through as 0. Example: a stop with only position, stop_id and
            // stop_name present yields all four times 0.
            JourneysV2StopSequenceResponseDto(actualArrivalTime = actualArrivalTime, actualDepartureTime = actualDepartureTime, position = position!!, scheduledArrivalTime = scheduledArrivalTime, scheduledDepartureTime = scheduledDepartureTime, stopId = stopId!!, stopName = stopName!!)
        }
    }
}
