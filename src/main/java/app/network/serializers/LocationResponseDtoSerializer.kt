/*
 * Encodes and decodes a location object of seven elements: coordinates decoded by
 * LatLngDtoSerializer, five required strings (designation, id, name, region, type) and an
 * optional, nullable transferInfo. serialize wraps the DTO's writeSelf in one structure.
 * deserialize reads elements in input order into locals, sets one mask bit per element read, and
 * builds the DTO from the mask and the values. LegResponseDtoSerializer uses this object for a
 * leg's from and to locations.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.JourneysV2LatLngDto
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2LocationResponseDto
import com.talridor.resistockholm.network.api.dto.generated.TransferInfoResponseDto
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * GeneratedSerializer for JourneysV2LocationResponseDto.
 */
@OptIn(InternalSerializationApi::class)
object LocationResponseDtoSerializer : GeneratedSerializer<JourneysV2LocationResponseDto> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.talridor.resistockholm.network.api.dto.generated.JourneysV2LocationResponseDto",
        generatedSerializer = this,
        elementsCount = 7
    ).also { desc ->
        desc.addElement("coordinates", isOptional = false)
        desc.addElement("designation", isOptional = false)
        desc.addElement("id", isOptional = false)
        desc.addElement("name", isOptional = false)
        desc.addElement("region", isOptional = false)
        desc.addElement("type", isOptional = false)
        // transferInfo is the only element marked optional, and it takes index 6 and mask bit 64.
        desc.addElement("transferInfo", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: JourneysV2LocationResponseDto) {
        val output = encoder.beginStructure(descriptor)
            JourneysV2LocationResponseDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Entries follow descriptor order. Only the last is wrapped in .nullable, matching the
     * nullable decode at index 6.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        LatLngDtoSerializer,
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        TransferInfoResponseDtoSerializer.nullable
    )

    override fun deserialize(decoder: Decoder): JourneysV2LocationResponseDto {
        val dec = decoder.beginStructure(descriptor)
        var readFields = 0
        // Every field starts null, so an absent element reaches the constructor as null with its
        // bit clear.
        var field0: JourneysV2LatLngDto? = null
        var field1: String? = null
        var field2: String? = null
        var field3: String? = null
        var field4: String? = null
        var field5: String? = null
        var field6: TransferInfoResponseDto? = null
        var cont = true
        while (cont) {
            // -1 ends the loop. An index outside 0 to 6 throws UnknownFieldException.
            val i = dec.decodeElementIndex(descriptor)
            when (i) {
                -1 -> cont = false
                0 -> {
                    // The whole coordinates object is decoded by LatLngDtoSerializer, with any
                    // earlier value for a repeated key passed in.
                    field0 = dec.decodeSerializableElement(descriptor, 0, LatLngDtoSerializer, field0)
                    readFields = readFields or 1
                }
                1 -> {
                    // The five string elements at indices 1 to 5 are read as plain strings and set
                    // bits 2 to 32.
                    field1 = dec.decodeStringElement(descriptor, 1)
                    readFields = readFields or 2
                }
                2 -> {
                    field2 = dec.decodeStringElement(descriptor, 2)
                    readFields = readFields or 4
                }
                3 -> {
                    field3 = dec.decodeStringElement(descriptor, 3)
                    readFields = readFields or 8
                }
                4 -> {
                    field4 = dec.decodeStringElement(descriptor, 4)
                    readFields = readFields or 16
                }
                5 -> {
                    field5 = dec.decodeStringElement(descriptor, 5)
                    readFields = readFields or 32
                }
                6 -> {
                    // An explicit null for transferInfo still sets bit 64, while a missing key
                    // leaves it clear. All seven elements give 127; without transferInfo the mask
                    // is 63.
                    field6 = dec.decodeNullableSerializableElement(descriptor, 6, TransferInfoResponseDtoSerializer, field6)
                    readFields = readFields or 64
                }
                else -> throw UnknownFieldException(i)
            }
        }
        dec.endStructure(descriptor)
        // The mask is the first argument and a trailing null the last, with the seven values
        // between them in descriptor order.
        return JourneysV2LocationResponseDto(
            readFields,
            field0,
            field1,
            field2,
            field3,
            field4,
            field5,
            field6,
            null
        )
    }
}
