/*
 * Reads and writes ErrorDto as a three-element structure: a required Long code at index 0, a
 * required String ref at index 1 and an optional String message at index 2. Writing hands the open
 * structure to ErrorDto's companion writeSelf. Reading loops over element indices, stores each
 * value in a local and records it in a bit mask, and passes the mask to the constructor with the
 * values. The descriptor, childSerializers and the when branches must keep the same index order.
 */
package app.network.serializers

import app.ui.journey2.JourneyComposables
import com.talridor.resistockholm.network.api.dto.generated.ErrorDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object ErrorDtoSerializer : GeneratedSerializer<ErrorDto> {
    /**
     * The second argument of addElement marks an element optional, so only message is allowed to
     * be absent from input. The count 3 given to the descriptor must equal the number of
     * addElement calls.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.ErrorDto", this, 3).apply {
            addElement("code", false)
            addElement("ref", false)
            addElement("message", true)
        }

    /**
     * beginStructure must come before writeSelf and endStructure after it, because writeSelf
     * writes its elements into the open composite encoder.
     */
    override fun serialize(encoder: Encoder, value: ErrorDto) {
        val output = encoder.beginStructure(descriptor)
        ErrorDto.Companion.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Long.serializer(),
        String.serializer(),
        JourneyComposables.wrapIfNeeded(String.serializer()),
    )

    override fun deserialize(decoder: Decoder): ErrorDto {
        val input = decoder.beginStructure(descriptor)
        // Bit n is set once element n has been read.
        var seenFields = 0
        // If code never appears it stays 0 and ref stays null, and only the mask shows this. For
        // example, input with code and message only yields seenFields 0x5.
        var code: Long = 0
        var ref: String? = null
        var message: String? = null
        var cont = true
        while (cont) {
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> cont = false
                0 -> { code = input.decodeLongElement(descriptor, 0); seenFields = seenFields or 0x1 }
                1 -> { ref = input.decodeStringElement(descriptor, 1); seenFields = seenFields or 0x2 }
                // The current message is passed back as the previous value, so a repeated key
                // decodes over what was already read.
                2 -> { message = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), message); seenFields = seenFields or 0x4 }
                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        return ErrorDto(seenFields = seenFields, code = code, ref = ref, message = message)
    }
}
