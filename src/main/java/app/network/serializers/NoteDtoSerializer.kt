/*
 * Reads and writes NoteDto with four elements: required level (Long) and message (String) at
 * indices 0 and 1, and optional link and type (String) at 2 and 3. The optional ones are decoded
 * with decodeNullableSerializableElement and their child serializers go through
 * JourneyComposables.wrapIfNeeded. The required ones use the primitive decode calls. Writing
 * delegates to the companion's writeSelf inside an open structure, and reading fills locals and a
 * mask, then builds the object.
 */
package app.network.serializers

import app.ui.journey2.JourneyComposables
import com.talridor.resistockholm.network.api.dto.generated.NoteDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object NoteDtoSerializer : GeneratedSerializer<NoteDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.NoteDto", this, 4).apply {
            addElement("level", false)
            addElement("message", false)
            addElement("link", true)
            addElement("type", true)
        }

    override fun serialize(encoder: Encoder, value: NoteDto) {
        val output = encoder.beginStructure(descriptor)
        NoteDto.Companion.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            Long.serializer(),
            String.serializer(),
            JourneyComposables.wrapIfNeeded(String.serializer()),
            JourneyComposables.wrapIfNeeded(String.serializer()),
        )

    override fun deserialize(decoder: Decoder): NoteDto {
        val input = decoder.beginStructure(descriptor)
        // Bit n is set once element n has been read.
        var seenFields = 0
        // level starts at 0 rather than null because it is a primitive Long, so the mask, not the
        // value, tells whether it was read.
        var level: Long = 0
        var message: String? = null
        var link: String? = null
        var type: String? = null
        var cont = true
        while (cont) {
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> cont = false
                0 -> {
                    level = input.decodeLongElement(descriptor, 0)
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    message = input.decodeStringElement(descriptor, 1)
                    seenFields = seenFields or 0x2
                }
                2 -> {
                    // The previous link value is handed in, so a duplicate key is decoded with the
                    // earlier value available.
                    link = input.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        String.serializer(),
                        link,
                    )
                    seenFields = seenFields or 0x4
                }
                3 -> {
                    type = input.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        String.serializer(),
                        type,
                    )
                    seenFields = seenFields or 0x8
                }
                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        // For example, input with level, message and type sets bits 0x1, 0x2 and 0x8, so
        // seenFields is 0xB and link stays null.
        return NoteDto(
            seenFields = seenFields,
            level = level,
            message = message,
            link = link,
            type = type,
        )
    }
}
