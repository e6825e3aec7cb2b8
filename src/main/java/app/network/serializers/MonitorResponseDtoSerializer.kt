/*
 * Converts a monitor response between MonitorResponseDto and a structure of two required list
 * elements, failure and success. Both element serializers come from entries 0 and 1 of the DTO's
 * delegated serializer array and are used unchanged in childSerializers and in deserialize.
 * Decoding reads whichever of the two arrive, in any order, sets bit 0x1 for failure and 0x2 for
 * success, and builds the DTO with that mask.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.MonitorResponseDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/** kotlinx.serialization-generated serializer for [MonitorResponseDto]. */
public object MonitorResponseDtoSerializer : GeneratedSerializer<MonitorResponseDto> {
    /**
     * Index 0 is failure and index 1 is success; neither is optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.MonitorResponseDto", this, 2).also {
            it.addElement("failure", false)
            it.addElement("success", false)
        }

    override fun serialize(
        encoder: Encoder,
        `value`: MonitorResponseDto,
    ) {
        val composite = encoder.beginStructure(descriptor)
        MonitorResponseDto.`write$Self$core`(`value`, composite, descriptor)
        composite.endStructure(descriptor)
    }

    /**
     * Neither entry goes through wrapIfNeeded, and neither element is optional.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val extra = MonitorResponseDto.`childSerializers$$delegatedSerializer`
        return arrayOf(
            extra[0].value,
            extra[1].value,
        )
    }

    override fun deserialize(decoder: Decoder): MonitorResponseDto {
        val composite = decoder.beginStructure(descriptor)
        val extra = MonitorResponseDto.`childSerializers$$delegatedSerializer`
        // Both lists present gives 0x3, while only success gives 0x2 and leaves failure null.
        var bitMask0 = 0
        var local0: List<*>? = null // failure
        var local1: List<*>? = null // success
        var idx = composite.decodeElementIndex(descriptor)
        @Suppress("LoopWhenStatement")
        while (true) {
            when (idx) {
                0 -> {
                    // Each list is decoded with its previous local as the prior value and cast
                    // back to List<*>?.
                    local0 = composite.decodeSerializableElement(descriptor, 0, extra[0].value, local0) as List<*>?
                    bitMask0 = bitMask0 or 0x1
                    idx = composite.decodeElementIndex(descriptor)
                }
                1 -> {
                    local1 = composite.decodeSerializableElement(descriptor, 1, extra[1].value, local1) as List<*>?
                    bitMask0 = bitMask0 or 0x2
                    idx = composite.decodeElementIndex(descriptor)
                }
                -1 -> break
                else -> throw UnknownFieldException(idx)
            }
        }
        // The structure is closed after -1 is returned, and the DTO is then built from the two
        // locals and the mask.
        composite.endStructure(descriptor)
        return MonitorResponseDto(
            seen1 = bitMask0,
            failure = local0,
            success = local1,
            serializationConstructorMarker = null,
        )
    }
}
