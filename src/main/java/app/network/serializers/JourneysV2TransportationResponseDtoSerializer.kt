/*
 * Converts a two-field transportation response between its encoded form and
 * JourneysV2TransportationResponseDto. The descriptor built in init fixes the element order:
 * destinationSign is index 0 and mode is index 1. childSerializers, deserialize and the DTO's
 * writeSelf all rely on that order. Decoding takes elements in whatever order the decoder reports
 * them, records each one it sees in a bit mask, and hands the mask and the values to the DTO
 * constructor. Encoding opens a structure, lets writeSelf fill it and closes it.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.JourneysV2TransportationModeResponseDto
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2TransportationResponseDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object JourneysV2TransportationResponseDtoSerializer : GeneratedSerializer<JourneysV2TransportationResponseDto> {
    override val descriptor: SerialDescriptor

    /**
     * Both elements are added with the optional flag false, so the descriptor marks them as
     * required. Adding, removing or reordering elements here shifts the indices that deserialize
     * matches on.
     */
    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor(
            "com.talridor.resistockholm.network.api.dto.generated.JourneysV2TransportationResponseDto", this, 2
        )
        serialDescriptor.addElement("destinationSign", false)
        serialDescriptor.addElement("mode", false)
        descriptor = serialDescriptor
    }

    /**
     * Element serializers are listed in descriptor index order: a plain string for
     * destinationSign, then the nested mode serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(
            StringSerializer,
            JourneysV2TransportationModeResponseDtoSerializer
        )
    }

    override fun deserialize(decoder: Decoder): JourneysV2TransportationResponseDto {
        // Bit n is set when element n is decoded. Reading both elements gives 0x1 or 0x2 = 0x3;
        // reading only mode gives 0x2.
        var seenFields = 0
        val descriptor = this.descriptor
        var destinationSign: String? = null
        var mode: JourneysV2TransportationModeResponseDto? = null
        val composite = decoder.beginStructure(descriptor)
        var done = true
        var index = 0
        while (done) {
            index = composite.decodeElementIndex(descriptor)
            // Index -1 is the end-of-structure marker and stops the loop; any index outside 0..1
            // raises UnknownFieldException.
            when (index) {
                -1 -> done = false
                0 -> {
                    destinationSign = composite.decodeStringElement(descriptor, 0)
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    // The value decoded so far is passed as the previous value; it is null unless
                    // the mode key has already appeared in this structure.
                    mode = composite.decodeSerializableElement<JourneysV2TransportationModeResponseDto>(
                        descriptor,
                        1,
                        JourneysV2TransportationModeResponseDtoSerializer,
                        mode
                    )
                    seenFields = seenFields or 0x2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return JourneysV2TransportationResponseDto(seenFields, destinationSign, mode, null)
    }

    override fun serialize(encoder: Encoder, value: JourneysV2TransportationResponseDto) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        JourneysV2TransportationResponseDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
