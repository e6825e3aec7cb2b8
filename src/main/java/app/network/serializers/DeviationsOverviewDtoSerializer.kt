/*
 * Encodes and decodes the deviations-overview response, an object whose single required element
 * "data" holds a list. The descriptor fixes that element's name at index 0. childSerializers and
 * the decode loop take the list's serializer from the DTO companion's entry at the same index.
 * serialize hands the writing to the DTO's own writeSelf inside one structure, while deserialize
 * records each element it reads in a bit mask and passes the mask to the DTO's constructor with
 * the list.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.RespCollDeviationsOverviewDto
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
 * GeneratedSerializer for RespCollDeviationsOverviewDto.
 */
@OptIn(InternalSerializationApi::class)
object DeviationsOverviewDtoSerializer : GeneratedSerializer<RespCollDeviationsOverviewDto> {
    /**
     * Index 0 here must agree with the index used in childSerializers, with the when branch in
     * deserialize and with mask bit 1. Adding an element means raising elementsCount and extending
     * all of these together.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.talridor.resistockholm.network.api.dto.generated.RespCollDeviationsOverviewDto",
        generatedSerializer = this,
        elementsCount = 1
    ).also { desc ->
        desc.addElement("data", isOptional = false)
    }

    override fun serialize(encoder: Encoder, value: RespCollDeviationsOverviewDto) {
        // writeSelf must run between beginStructure and endStructure so that its element writes
        // land inside this object.
        val output = encoder.beginStructure(descriptor)
            RespCollDeviationsOverviewDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        RespCollDeviationsOverviewDto.childSerializers[0].value
    )

    override fun deserialize(decoder: Decoder): RespCollDeviationsOverviewDto {
        val dec = decoder.beginStructure(descriptor)
        val serializers = RespCollDeviationsOverviewDto.childSerializers
        var readFields = 0
        var field0: List<*>? = null
        var cont = true
        while (cont) {
            // decodeElementIndex returns -1 once the object is exhausted, and any index the
            // descriptor lacks falls to UnknownFieldException.
            val i = dec.decodeElementIndex(descriptor)
            when (i) {
                -1 -> cont = false
                0 -> {
                    // The unchecked cast only restates the element type for the companion's
                    // serializer. The earlier field0 goes in as the previous value, so a repeated
                    // "data" key is handed the list read before.
                    field0 = dec.decodeSerializableElement(descriptor, 0, serializers[0].value as DeserializationStrategy<List<*>>, field0)
                    // Bit 1 records that data was read. With no data key, readFields stays 0 and
                    // field0 stays null.
                    readFields = readFields or 1
                }
                else -> throw UnknownFieldException(i)
            }
        }
        dec.endStructure(descriptor)
        return RespCollDeviationsOverviewDto(
            readFields,
            field0,
            null
        )
    }
}
