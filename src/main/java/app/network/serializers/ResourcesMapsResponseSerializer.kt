/*
 * Encodes and decodes the resource-maps response: an object holding a single required "data" list
 * whose serializer is taken from the DTO companion's index 0. The DTO's writeSelf does the writing
 * inside one structure. The read loop gathers the list and marks it in a bit mask, and both go to
 * the DTO's constructor with a trailing null.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.RespCollResourcesMapsDto
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * GeneratedSerializer for RespCollResourcesMapsDto.
 */
@OptIn(InternalSerializationApi::class)
object ResourcesMapsResponseSerializer : GeneratedSerializer<RespCollResourcesMapsDto> {
    /**
     * data is registered at index 0 and is not optional. The same index links it to the
     * childSerializers entry, the decode branch and mask bit 1.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.talridor.resistockholm.network.api.dto.generated.RespCollResourcesMapsDto",
        generatedSerializer = this,
        elementsCount = 1
    ).also { desc ->
        desc.addElement("data", isOptional = false)
    }

    override fun serialize(encoder: Encoder, value: RespCollResourcesMapsDto) {
        // Opening the structure first gives writeSelf the composite encoder it writes the data
        // element into.
        val output = encoder.beginStructure(descriptor)
            RespCollResourcesMapsDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * This array has one entry per descriptor element, here just the companion's list serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        RespCollResourcesMapsDto.childSerializers[0].value
    )

    override fun deserialize(decoder: Decoder): RespCollResourcesMapsDto {
        val dec = decoder.beginStructure(descriptor)
        val serializers = RespCollResourcesMapsDto.childSerializers
        var readFields = 0
        var field0: List<*>? = null
        var cont = true
        while (cont) {
            // The loop runs until decodeElementIndex yields -1. An index outside the descriptor
            // throws UnknownFieldException.
            val i = dec.decodeElementIndex(descriptor)
            when (i) {
                -1 -> cont = false
                0 -> {
                    // The list type is asserted by an unchecked cast. field0 is passed as the
                    // previous value for a repeated key.
                    field0 = dec.decodeSerializableElement(descriptor, 0, serializers[0].value as DeserializationStrategy<List<*>>, field0)
                    // Setting bit 1 marks data as read, and a response without data leaves
                    // readFields at 0 and field0 null.
                    readFields = readFields or 1
                }
                else -> throw UnknownFieldException(i)
            }
        }
        // endStructure closes the object only after all elements have been consumed.
        dec.endStructure(descriptor)
        return RespCollResourcesMapsDto(
            readFields,
            field0,
            null
        )
    }
}
