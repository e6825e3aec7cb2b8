/*
 * Encodes and decodes the journey response: an object with one required element, "data", holding a
 * list whose serializer comes from the DTO's companion at index 0. Writing is delegated to the
 * DTO's writeSelf between beginStructure and endStructure. Reading loops over element indices,
 * stores the list and a presence bit, and builds the DTO from the mask and the list.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.RespCollJourneyDto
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
 * GeneratedSerializer for RespCollJourneyDto.
 */
@OptIn(InternalSerializationApi::class)
object JourneyResponseSerializer : GeneratedSerializer<RespCollJourneyDto> {
    /**
     * The single element "data" sits at index 0. That index is shared with the childSerializers
     * entry, the decode branch and mask bit 1.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.talridor.resistockholm.network.api.dto.generated.RespCollJourneyDto",
        generatedSerializer = this,
        elementsCount = 1
    ).also { desc ->
        desc.addElement("data", isOptional = false)
    }

    override fun serialize(encoder: Encoder, value: RespCollJourneyDto) {
        val output = encoder.beginStructure(descriptor)
            // The DTO's writeSelf emits the elements using this descriptor, so the names written
            // are the ones registered above.
            RespCollJourneyDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * This entry is the same companion serializer that deserialize casts and uses, so both sides
     * agree on the list type.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        RespCollJourneyDto.childSerializers[0].value
    )

    override fun deserialize(decoder: Decoder): RespCollJourneyDto {
        val dec = decoder.beginStructure(descriptor)
        val serializers = RespCollJourneyDto.childSerializers
        var readFields = 0
        var field0: List<*>? = null
        var cont = true
        while (cont) {
            // Elements are taken in the order the input supplies them. -1 ends the loop, and any
            // other unknown index throws.
            val i = dec.decodeElementIndex(descriptor)
            when (i) {
                -1 -> cont = false
                0 -> {
                    // The cast is unchecked because of erasure. Passing field0 lets a repeated
                    // data key receive the list decoded earlier.
                    field0 = dec.decodeSerializableElement(descriptor, 0, serializers[0].value as DeserializationStrategy<List<*>>, field0)
                    readFields = readFields or 1
                }
                else -> throw UnknownFieldException(i)
            }
        }
        dec.endStructure(descriptor)
        // readFields is 1 when data arrived and 0 when it did not. The trailing null is the
        // constructor's last argument.
        return RespCollJourneyDto(
            readFields,
            field0,
            null
        )
    }
}
