/*
 * Encodes and decodes a note object with a required Long level at index 0 and a required String
 * text at index 1. serialize lets the DTO's writeSelf write both elements inside one structure.
 * deserialize reads them in any order, marking each in a bit mask that the DTO's constructor
 * receives along with the values.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.JourneysV2NoteResponseDto
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * GeneratedSerializer for JourneysV2NoteResponseDto.
 */
@OptIn(InternalSerializationApi::class)
object NoteResponseDtoSerializer : GeneratedSerializer<JourneysV2NoteResponseDto> {
    /**
     * Element names and their order, level then text, fix the indices used by childSerializers,
     * the decode branches and the mask bits.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.talridor.resistockholm.network.api.dto.generated.JourneysV2NoteResponseDto",
        generatedSerializer = this,
        elementsCount = 2
    ).also { desc ->
        desc.addElement("level", isOptional = false)
        desc.addElement("text", isOptional = false)
    }

    override fun serialize(encoder: Encoder, value: JourneysV2NoteResponseDto) {
        val output = encoder.beginStructure(descriptor)
            JourneysV2NoteResponseDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Order and types must match the descriptor: Long for level, String for text.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Long.serializer(),
        String.serializer()
    )

    override fun deserialize(decoder: Decoder): JourneysV2NoteResponseDto {
        val dec = decoder.beginStructure(descriptor)
        var readFields = 0
        // level falls back to 0L and text to null when their keys are missing. Only the mask
        // records whether they were actually read.
        var field0: Long = 0L
        var field1: String? = null
        var cont = true
        while (cont) {
            val i = dec.decodeElementIndex(descriptor)
            // -1 ends reading. An index other than 0 or 1 throws UnknownFieldException.
            when (i) {
                -1 -> cont = false
                0 -> {
                    field0 = dec.decodeLongElement(descriptor, 0)
                    readFields = readFields or 1
                }
                1 -> {
                    field1 = dec.decodeStringElement(descriptor, 1)
                    // Both elements read gives readFields 3, and a note with only text gives 2.
                    readFields = readFields or 2
                }
                else -> throw UnknownFieldException(i)
            }
        }
        dec.endStructure(descriptor)
        // The trailing null after the two values is the constructor's final argument.
        return JourneysV2NoteResponseDto(
            readFields,
            field0,
            field1,
            null
        )
    }
}
