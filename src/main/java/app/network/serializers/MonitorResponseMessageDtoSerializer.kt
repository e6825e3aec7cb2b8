/*
 * Converts a monitor response message between MonitorResponseMessageDto and a four-element
 * structure: a required numeric code and optional id, message and ref strings. Encoding places the
 * DTO's write routine between opening and closing the structure. childSerializers lists
 * LongSerializer for code and, for each optional element, the string serializer passed through
 * JourneyComposables.wrapIfNeeded. Decoding fills locals in input order, records each index in a
 * bit mask and passes both to the constructor. Unlike the list-bearing serializers, it reads no
 * delegated serializer array.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.MonitorResponseMessageDto
import app.ui.journey2.JourneyComposables
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/** kotlinx.serialization-generated serializer for [MonitorResponseMessageDto]. */
public object MonitorResponseMessageDtoSerializer : GeneratedSerializer<MonitorResponseMessageDto> {
    /**
     * Indexes are code 0, id 1, message 2 and ref 3, and only code is required.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.MonitorResponseMessageDto", this, 4).also {
            it.addElement("code", false)
            it.addElement("id", true)
            it.addElement("message", true)
            it.addElement("ref", true)
        }

    override fun serialize(
        encoder: Encoder,
        `value`: MonitorResponseMessageDto,
    ) {
        val composite = encoder.beginStructure(descriptor)
        MonitorResponseMessageDto.`write$Self$core`(`value`, composite, descriptor)
        composite.endStructure(descriptor)
    }

    /**
     * Position i must match descriptor index i, so reordering the elements means reordering this
     * array and the when branches together.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            LongSerializer,
            JourneyComposables.wrapIfNeeded(StringSerializer),
            JourneyComposables.wrapIfNeeded(StringSerializer),
            JourneyComposables.wrapIfNeeded(StringSerializer),
        )
    }

    override fun deserialize(decoder: Decoder): MonitorResponseMessageDto {
        val composite = decoder.beginStructure(descriptor)
        // Code plus message gives 0x1 | 0x4 = 0x5, and code alone gives 0x1.
        var bitMask0 = 0
        // Code remains 0L if the input omits it; the only trace of that is the cleared 0x1 bit.
        var local0: Long = 0L // code
        var local1: String? = null // id
        var local2: String? = null // message
        var local3: String? = null // ref
        // Elements are taken in input order; -1 ends the loop and any index above 3 throws
        // UnknownFieldException.
        var idx = composite.decodeElementIndex(descriptor)
        @Suppress("LoopWhenStatement")
        while (true) {
            when (idx) {
                0 -> {
                    local0 = composite.decodeLongElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x1
                    idx = composite.decodeElementIndex(descriptor)
                }
                1 -> {
                    // The optional strings use the nullable decode call, so a null value is kept
                    // as null and the bit is still set.
                    local1 = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer, local1)
                    bitMask0 = bitMask0 or 0x2
                    idx = composite.decodeElementIndex(descriptor)
                }
                2 -> {
                    local2 = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer, local2)
                    bitMask0 = bitMask0 or 0x4
                    idx = composite.decodeElementIndex(descriptor)
                }
                3 -> {
                    local3 = composite.decodeNullableSerializableElement(descriptor, 3, StringSerializer, local3)
                    bitMask0 = bitMask0 or 0x8
                    idx = composite.decodeElementIndex(descriptor)
                }
                -1 -> break
                else -> throw UnknownFieldException(idx)
            }
        }
        // The structure is closed before the DTO is built.
        composite.endStructure(descriptor)
        // seen1 receives the mask and the marker argument is null.
        return MonitorResponseMessageDto(
            seen1 = bitMask0,
            code = local0,
            id = local1,
            message = local2,
            ref = local3,
            serializationConstructorMarker = null,
        )
    }
}
