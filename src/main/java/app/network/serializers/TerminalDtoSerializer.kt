/*
 * Reads and writes TerminalDto, two required String elements: link at index 0 and name at index 1.
 * Writing delegates to the companion's writeSelf inside an open structure. Reading decodes each
 * string with decodeStringElement, records its bit in a mask and passes both values and the mask
 * to the constructor. StopDtoSerializer uses this object for its terminal element.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.TerminalDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object TerminalDtoSerializer : GeneratedSerializer<TerminalDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.TerminalDto", this, 2).apply {
            addElement("link", false)
            addElement("name", false)
        }

    override fun serialize(encoder: Encoder, value: TerminalDto) {
        val output = encoder.beginStructure(descriptor)
        TerminalDto.Companion.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            String.serializer(),
            String.serializer(),
        )

    override fun deserialize(decoder: Decoder): TerminalDto {
        val input = decoder.beginStructure(descriptor)
        // Bit n is set once element n has been read.
        var seenFields = 0
        // Both stay null if their key never arrives. For example, only name present gives
        // seenFields 0x2 and link null.
        var link: String? = null
        var name: String? = null
        var cont = true
        while (cont) {
            // decodeElementIndex returns DECODE_DONE to end the loop, and index 2 or higher throws
            // UnknownFieldException.
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> cont = false
                0 -> {
                    link = input.decodeStringElement(descriptor, 0)
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    name = input.decodeStringElement(descriptor, 1)
                    seenFields = seenFields or 0x2
                }
                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        return TerminalDto(
            seenFields = seenFields,
            link = link,
            name = name,
        )
    }
}
