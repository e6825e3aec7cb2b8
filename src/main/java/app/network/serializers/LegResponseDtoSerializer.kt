/*
 * Encodes and decodes one leg of a journey: fourteen elements, of which the first twelve are
 * required and the two scheduled times at indices 12 and 13 are optional and nullable. The from
 * and to locations go through LocationResponseDtoSerializer and the transportation element through
 * its own serializer. The geometry, notes and stop sequence lists use serializers held by the
 * DTO's companion. serialize delegates to the DTO's writeSelf inside one structure, and
 * deserialize collects each element into a local and a bit mask, then passes the mask and all
 * fourteen values to the DTO's constructor.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.JourneysV2LatLngDto
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2LegResponseDto
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2LocationResponseDto
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2NoteResponseDto
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2TransportationResponseDto
import kotlinx.serialization.DeserializationStrategy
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
 * GeneratedSerializer for JourneysV2LegResponseDto.
 */
@OptIn(InternalSerializationApi::class)
object LegResponseDtoSerializer : GeneratedSerializer<JourneysV2LegResponseDto> {
    /**
     * Index order here, from 0 for actual_arrival_time to 13 for scheduled_departure_time, is the
     * shared key for childSerializers, the when branches and the mask bits. Inserting an element
     * shifts every later index in all four places.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.talridor.resistockholm.network.api.dto.generated.JourneysV2LegResponseDto",
        generatedSerializer = this,
        elementsCount = 14
    ).also { desc ->
        desc.addElement("actual_arrival_time", isOptional = false)
        desc.addElement("actual_departure_time", isOptional = false)
        desc.addElement("distance", isOptional = false)
        desc.addElement("duration", isOptional = false)
        desc.addElement("from", isOptional = false)
        desc.addElement("geometry", isOptional = false)
        desc.addElement("lineName", isOptional = false)
        desc.addElement("notes", isOptional = false)
        desc.addElement("stop_sequence", isOptional = false)
        desc.addElement("to", isOptional = false)
        desc.addElement("transportationType", isOptional = false)
        desc.addElement("type", isOptional = false)
        // Only these two elements are marked optional in the descriptor. The other twelve are
        // required.
        desc.addElement("scheduled_arrival_time", isOptional = true)
        desc.addElement("scheduled_departure_time", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: JourneysV2LegResponseDto) {
        val output = encoder.beginStructure(descriptor)
            JourneysV2LegResponseDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Entries 4, 9 and 10 name serializer objects directly, and deserialize also names them
     * directly instead of reading this array. A change to one of those element types must
     * therefore be made in both places.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Long.serializer(),
        Long.serializer(),
        Long.serializer(),
        Long.serializer(),
        LocationResponseDtoSerializer,
        JourneysV2LegResponseDto.childSerializers[5].value,
        String.serializer(),
        JourneysV2LegResponseDto.childSerializers[7].value,
        JourneysV2LegResponseDto.childSerializers[8].value,
        LocationResponseDtoSerializer,
        JourneysV2TransportationResponseDtoSerializer,
        String.serializer(),
        Long.serializer().nullable,
        Long.serializer().nullable
    )

    override fun deserialize(decoder: Decoder): JourneysV2LegResponseDto {
        val dec = decoder.beginStructure(descriptor)
        // Only indices 5, 7 and 8 are read from this companion array, each taken through .value
        // when its element is met.
        val serializers = JourneysV2LegResponseDto.childSerializers
        var readFields = 0
        // The four Long elements start at 0L. If one is missing, 0L reaches the constructor with
        // its bit clear.
        var field0: Long = 0L
        var field1: Long = 0L
        var field2: Long = 0L
        var field3: Long = 0L
        // Object, list and string fields start as null and stay null when their key is absent.
        var field4: JourneysV2LocationResponseDto? = null
        var field5: List<JourneysV2LatLngDto>? = null
        var field6: String? = null
        var field7: List<JourneysV2NoteResponseDto>? = null
        var field8: List<JourneysV2LocationResponseDto>? = null
        var field9: JourneysV2LocationResponseDto? = null
        var field10: JourneysV2TransportationResponseDto? = null
        var field11: String? = null
        var field12: Long? = null
        var field13: Long? = null
        var cont = true
        while (cont) {
            // Elements may arrive in any order. -1 ends the loop, and an index the descriptor
            // lacks throws UnknownFieldException.
            val i = dec.decodeElementIndex(descriptor)
            when (i) {
                -1 -> cont = false
                0 -> {
                    field0 = dec.decodeLongElement(descriptor, 0)
                    readFields = readFields or 1
                }
                1 -> {
                    field1 = dec.decodeLongElement(descriptor, 1)
                    readFields = readFields or 2
                }
                2 -> {
                    field2 = dec.decodeLongElement(descriptor, 2)
                    readFields = readFields or 4
                }
                3 -> {
                    field3 = dec.decodeLongElement(descriptor, 3)
                    readFields = readFields or 8
                }
                4 -> {
                    // Passing field4 as the previous value hands a repeated from key the location
                    // decoded earlier.
                    field4 = dec.decodeSerializableElement(descriptor, 4, LocationResponseDtoSerializer, field4)
                    readFields = readFields or 16
                }
                5 -> {
                    // The cast supplies the list's element type for the companion's serializer and
                    // is not checked at runtime because of erasure. The same applies to indices 7
                    // and 8.
                    field5 = dec.decodeSerializableElement(descriptor, 5, serializers[5].value as DeserializationStrategy<List<JourneysV2LatLngDto>>, field5)
                    readFields = readFields or 32
                }
                6 -> {
                    field6 = dec.decodeStringElement(descriptor, 6)
                    readFields = readFields or 64
                }
                7 -> {
                    field7 = dec.decodeSerializableElement(descriptor, 7, serializers[7].value as DeserializationStrategy<List<JourneysV2NoteResponseDto>>, field7)
                    readFields = readFields or 128
                }
                8 -> {
                    field8 = dec.decodeSerializableElement(descriptor, 8, serializers[8].value as DeserializationStrategy<List<JourneysV2LocationResponseDto>>, field8)
                    readFields = readFields or 256
                }
                9 -> {
                    field9 = dec.decodeSerializableElement(descriptor, 9, LocationResponseDtoSerializer, field9)
                    readFields = readFields or 512
                }
                10 -> {
                    // The transportation element uses the same serializer object listed at entry
                    // 10 of childSerializers.
                    field10 = dec.decodeSerializableElement(descriptor, 10, JourneysV2TransportationResponseDtoSerializer, field10)
                    readFields = readFields or 1024
                }
                11 -> {
                    field11 = dec.decodeStringElement(descriptor, 11)
                    readFields = readFields or 2048
                }
                12 -> {
                    // Nullable decoding lets an explicit null stand for the scheduled arrival
                    // time. The bit is still set, so a present null (mask includes 4096) differs
                    // from an absent key (bit clear).
                    field12 = dec.decodeNullableSerializableElement(descriptor, 12, Long.serializer(), field12)
                    readFields = readFields or 4096
                }
                13 -> {
                    field13 = dec.decodeNullableSerializableElement(descriptor, 13, Long.serializer(), field13)
                    // Bit 8192 is the highest. A leg with every element present yields 16383, and
                    // one lacking both scheduled times yields 4095.
                    readFields = readFields or 8192
                }
                else -> throw UnknownFieldException(i)
            }
        }
        // endStructure runs only after the loop has seen -1, closing the object that
        // beginStructure opened.
        dec.endStructure(descriptor)
        // The mask comes first and a trailing null last. The fourteen values between them must
        // follow the descriptor order, field0 to field13.
        return JourneysV2LegResponseDto(
            readFields,
            field0,
            field1,
            field2,
            field3,
            field4,
            field5,
            field6,
            field7,
            field8,
            field9,
            field10,
            field11,
            field12,
            field13,
            null
        )
    }
}
