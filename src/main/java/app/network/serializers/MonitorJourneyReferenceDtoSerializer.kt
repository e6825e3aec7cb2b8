/*
 * Handles MonitorJourneyReferenceDto, whose three elements eta, id and journey are all optional
 * and nullable. Every element is read with decodeNullableSerializableElement, so a missing key and
 * an explicit null both end up as null, but only a present key sets its bit in the mask. The
 * nested journey goes through JourneyDtoSerializer on both sides, and encoding goes through the
 * DTO's write$Self.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.JourneyDto
import com.talridor.resistockholm.network.api.dto.generated.MonitorJourneyReferenceDto
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.UnknownFieldException

@OptIn(InternalSerializationApi::class)
object MonitorJourneyReferenceDtoSerializer : GeneratedSerializer<MonitorJourneyReferenceDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.talridor.resistockholm.network.api.dto.generated.MonitorJourneyReferenceDto",
            this,
            3).also {
                // true marks each element optional, so input may omit any of them.
                it.addElement("eta", true)
                it.addElement("id", true)
                it.addElement("journey", true)
            }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Order matters here: Long for eta, String for id, then the journey serializer. Each is
        // wrapped with nullable so that null values are accepted.
        return arrayOf(Long.serializer().nullable, String.serializer().nullable, JourneyDtoSerializer.nullable)
    }

    override fun serialize(encoder: Encoder, value: MonitorJourneyReferenceDto) {
        val output = encoder.beginStructure(descriptor)
        MonitorJourneyReferenceDto.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): MonitorJourneyReferenceDto {
        val input = decoder.beginStructure(descriptor)
        var index: Int
        var seen1 = 0
        var eta: Long? = null
        var id: String? = null
        var journey: JourneyDto? = null

        // The first index is read before the loop and the next one at the end of each pass, so the
        // loop stops as soon as -1 comes back, even for an empty object.
        index = input.decodeElementIndex(descriptor)
        while(index != -1) {
            when(index) {
                0 -> {
                    // An explicit null still sets bit 0, so the mask tells a null eta apart from
                    // an absent one.
                    eta = input.decodeNullableSerializableElement(descriptor, 0, Long.serializer(), eta)
                    seen1 = seen1 or 0b1
                }
                1 -> {
                    id = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), id)
                    seen1 = seen1 or 0b10
                }
                2 -> {
                    journey = input.decodeNullableSerializableElement(descriptor, 2, JourneyDtoSerializer, journey)
                    seen1 = seen1 or 0b100
                }
                else -> throw UnknownFieldException(index)
            }
            // This must stay the last step of the loop body; without it the same index would be
            // handled forever.
            index = input.decodeElementIndex(descriptor)
        }

        input.endStructure(descriptor)
        // For input with only id present, seen1 is 0b10 = 2 and both eta and journey are null.
        return MonitorJourneyReferenceDto(seen1, eta, id, journey, null)
    }
}
