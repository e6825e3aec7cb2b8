/*
 * Reads and writes ForecastDto, a structure with a single optional element, seat, at index 0. Its
 * child serializer is a Long serializer passed through JourneyComposables.wrapIfNeeded. Writing
 * delegates to the companion's writeSelf inside an open structure. Reading decodes seat if it is
 * present and passes a one-bit mask with it to the constructor.
 */
package app.network.serializers

import app.ui.journey2.JourneyComposables
import com.talridor.resistockholm.network.api.dto.generated.ForecastDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object ForecastDtoSerializer : GeneratedSerializer<ForecastDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.ForecastDto", this, 1).apply {
            addElement("seat", true)
        }

    override fun serialize(encoder: Encoder, value: ForecastDto) {
        val output = encoder.beginStructure(descriptor)
        ForecastDto.Companion.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            JourneyComposables.wrapIfNeeded(Long.serializer()),
        )

    override fun deserialize(decoder: Decoder): ForecastDto {
        val input = decoder.beginStructure(descriptor)
        // Bit 0 is set once the only element has been read.
        var seenFields = 0
        // seat stays null and the mask stays 0 when the input has no seat element.
        var seat: Long? = null
        var cont = true
        while (cont) {
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> cont = false
                0 -> {
                    seat = input.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        Long.serializer(),
                        seat,
                    )
                    // Plain assignment gives the same mask as or-ing here, since bit 0 is the only
                    // bit this structure has.
                    seenFields = 0x1
                }
                else -> throw UnknownFieldException(i)
            }
        }
        // endStructure is reached only after DECODE_DONE, because any index other than 0 has
        // already thrown UnknownFieldException.
        input.endStructure(descriptor)
        return ForecastDto(
            seenFields = seenFields,
            seat = seat,
        )
    }
}
