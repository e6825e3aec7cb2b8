/*
 * Encodes and decodes the places response, an object whose only, required element "data" is a list
 * decoded with the serializer the DTO's companion holds at index 0. serialize places the DTO's
 * writeSelf between beginStructure and endStructure. deserialize loops until the decoder signals
 * the end, keeping the list and a presence bit, then constructs the DTO from both.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.RespCollPlacesDto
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
 * GeneratedSerializer for RespCollPlacesDto.
 */
@OptIn(InternalSerializationApi::class)
object PlacesResponseSerializer : GeneratedSerializer<RespCollPlacesDto> {
    /**
     * With elementsCount 1, data is the sole valid index, 0. Any other index reaching deserialize
     * throws.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.talridor.resistockholm.network.api.dto.generated.RespCollPlacesDto",
        generatedSerializer = this,
        elementsCount = 1
    ).also { desc ->
        desc.addElement("data", isOptional = false)
    }

    override fun serialize(encoder: Encoder, value: RespCollPlacesDto) {
        val output = encoder.beginStructure(descriptor)
            // writeSelf receives this descriptor and must be called while the structure is open.
            RespCollPlacesDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * The single entry comes from the same companion array that deserialize reads, so encoding and
     * decoding share one list serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        RespCollPlacesDto.childSerializers[0].value
    )

    override fun deserialize(decoder: Decoder): RespCollPlacesDto {
        val dec = decoder.beginStructure(descriptor)
        val serializers = RespCollPlacesDto.childSerializers
        var readFields = 0
        var field0: List<*>? = null
        var cont = true
        while (cont) {
            val i = dec.decodeElementIndex(descriptor)
            when (i) {
                -1 -> cont = false
                0 -> {
                    // The unchecked cast names the list type. The prior field0 is supplied so a
                    // repeated data key sees the list already read.
                    field0 = dec.decodeSerializableElement(descriptor, 0, serializers[0].value as DeserializationStrategy<List<*>>, field0)
                    // readFields ends as 1 if data was present and 0 if not, and the mask reaches
                    // the constructor before the list.
                    readFields = readFields or 1
                }
                else -> throw UnknownFieldException(i)
            }
        }
        dec.endStructure(descriptor)
        return RespCollPlacesDto(
            readFields,
            field0,
            null
        )
    }
}
