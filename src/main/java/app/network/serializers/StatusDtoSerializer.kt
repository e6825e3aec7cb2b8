/*
 * Converts a status message between StatusDto and a five-element structure of strings. Description
 * and title are required, and cta, cta_url and notification_id are optional. The descriptor,
 * childSerializers and the deserialize branches all use the same index order. Encoding calls the
 * DTO's write routine between opening and closing the structure. Decoding reads elements in input
 * order, records each index in a bit mask and passes the locals with the mask to the constructor.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.StatusDto
import app.ui.journey2.JourneyComposables
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/** kotlinx.serialization-generated serializer for [StatusDto]. */
public object StatusDtoSerializer : GeneratedSerializer<StatusDto> {
    /**
     * The indexes are description 0, title 1, cta 2, cta_url 3 and notification_id 4.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.StatusDto", this, 5).also {
            it.addElement("description", false)
            it.addElement("title", false)
            it.addElement("cta", true)
            it.addElement("cta_url", true)
            it.addElement("notification_id", true)
        }

    override fun serialize(
        encoder: Encoder,
        `value`: StatusDto,
    ) {
        // The write routine must run between beginStructure and endStructure, and all three calls
        // use this descriptor.
        val composite = encoder.beginStructure(descriptor)
        StatusDto.`write$Self$core`(`value`, composite, descriptor)
        composite.endStructure(descriptor)
    }

    /**
     * The two required strings use plain StringSerializer, while the three optional ones go
     * through JourneyComposables.wrapIfNeeded.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
            StringSerializer,
            JourneyComposables.wrapIfNeeded(StringSerializer),
            JourneyComposables.wrapIfNeeded(StringSerializer),
            JourneyComposables.wrapIfNeeded(StringSerializer),
        )
    }

    override fun deserialize(decoder: Decoder): StatusDto {
        val composite = decoder.beginStructure(descriptor)
        // Description plus title gives 0x3, and adding cta_url gives 0x3 | 0x8 = 0xB.
        var bitMask0 = 0
        var local0: String? = null // description
        var local1: String? = null // title
        var local2: String? = null // cta
        var local3: String? = null // ctaUrl
        var local4: String? = null // notificationId
        // The loop follows input order until -1, and any index outside 0 to 4 throws
        // UnknownFieldException.
        var idx = composite.decodeElementIndex(descriptor)
        @Suppress("LoopWhenStatement")
        while (true) {
            when (idx) {
                0 -> {
                    // Required strings use decodeStringElement, which yields a non-null string
                    // even though the local is declared String?.
                    local0 = composite.decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x1
                    idx = composite.decodeElementIndex(descriptor)
                }
                1 -> {
                    local1 = composite.decodeStringElement(descriptor, 1)
                    bitMask0 = bitMask0 or 0x2
                    idx = composite.decodeElementIndex(descriptor)
                }
                2 -> {
                    // Optional strings use the nullable decode call, so a null in the input is
                    // stored and the bit is still set.
                    local2 = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer, local2)
                    bitMask0 = bitMask0 or 0x4
                    idx = composite.decodeElementIndex(descriptor)
                }
                3 -> {
                    local3 = composite.decodeNullableSerializableElement(descriptor, 3, StringSerializer, local3)
                    bitMask0 = bitMask0 or 0x8
                    idx = composite.decodeElementIndex(descriptor)
                }
                4 -> {
                    local4 = composite.decodeNullableSerializableElement(descriptor, 4, StringSerializer, local4)
                    bitMask0 = bitMask0 or 0x10
                    idx = composite.decodeElementIndex(descriptor)
                }
                -1 -> break
                else -> throw UnknownFieldException(idx)
            }
        }
        // The structure is closed before construction.
        composite.endStructure(descriptor)
        // The locals fill the named parameters, seen1 carries the mask, and the marker argument is
        // null.
        return StatusDto(
            seen1 = bitMask0,
            description = local0,
            title = local1,
            cta = local2,
            ctaUrl = local3,
            notificationId = local4,
            serializationConstructorMarker = null,
        )
    }
}
