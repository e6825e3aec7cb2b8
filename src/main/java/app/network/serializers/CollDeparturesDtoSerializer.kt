/*
 * Converts CollDeparturesDto to and from a structured format through kotlinx.serialization,
 * describing six required elements in a fixed index order. The descriptor, childSerializers and
 * the deserialize loop must all agree on that order: index n names the same field, uses the
 * serializer at position n and sets bit n of the seen mask. Writing is handed to the DTO's own
 * write$Self routine between beginStructure and endStructure. Reading collects each element into a
 * local and passes them all, together with the mask, to the DTO's constructor.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.CollDeparturesDto
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.UnknownFieldException

/**
 * A singleton object, so one descriptor instance serves every encode and decode of this type.
 */
@OptIn(InternalSerializationApi::class)
object CollDeparturesDtoSerializer : GeneratedSerializer<CollDeparturesDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.talridor.resistockholm.network.api.dto.generated.CollDeparturesDto",
            this,
            6).also {
                // The false argument marks each element as not optional, so all six are declared
                // required.
                it.addElement("data_age", false)
                it.addElement("departures", false)
                it.addElement("last_update", false)
                it.addElement("modes", false)
                it.addElement("stop_deviations", false)
                it.addElement("stop_id", false)
            }

    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = CollDeparturesDto.childSerializers()
        // Positions 0, 2 and 5 use fixed Int, Long and String serializers. The list-typed
        // positions 1, 3 and 4 reuse the serializers the DTO exposes, unwrapped with .value.
        return arrayOf(Int.serializer(), serializers[1].value, Long.serializer(), serializers[3].value, serializers[4].value, String.serializer())
    }

    override fun serialize(encoder: Encoder, value: CollDeparturesDto) {
        val output = encoder.beginStructure(descriptor)
        CollDeparturesDto.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): CollDeparturesDto {
        val input = decoder.beginStructure(descriptor)
        val typeArgs = CollDeparturesDto.childSerializers()

        // Bit n is set when element n is read. For example, input with only data_age and stop_id
        // gives 0b1 or 0b100000 = 33.
        var seen1 = 0
        var dataAge = 0
        var departures: List<*>? = null
        var lastUpdate = 0L
        var modes: List<String>? = null
        var stopDeviations: List<String>? = null
        var stopId: String? = null

        var i = true
        while (i) {
            // decodeElementIndex returns the next element's position, or -1 once the structure is
            // exhausted. Any index above 5 is rejected with UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> i = false
                0 -> { dataAge = input.decodeIntElement(descriptor, 0); seen1 = seen1 or 0b1 }
                // The current departures value is passed back as the old value, so a repeated key
                // is decoded together with what was read before.
                1 -> { departures = input.decodeSerializableElement(descriptor, 1, typeArgs[1].value, departures); seen1 = seen1 or 0b10 }
                2 -> { lastUpdate = input.decodeLongElement(descriptor, 2); seen1 = seen1 or 0b100 }
                3 -> { modes = input.decodeSerializableElement(descriptor, 3, typeArgs[3].value, modes); seen1 = seen1 or 0b1000 }
                4 -> { stopDeviations = input.decodeSerializableElement(descriptor, 4, typeArgs[4].value, stopDeviations); seen1 = seen1 or 0b10000 }
                5 -> { stopId = input.decodeStringElement(descriptor, 5); seen1 = seen1 or 0b100000 }
                else -> throw UnknownFieldException(index)
            }
        }

        // Closes the structure on the same descriptor it was opened with, before the DTO is built.
        input.endStructure(descriptor)
        // Fields never seen keep their local defaults here (0, 0L or null), the mask records which
        // ones actually arrived, and the trailing null fills the last parameter.
        return CollDeparturesDto(
            seen1,
            dataAge,
            departures,
            lastUpdate,
            modes,
            stopDeviations,
            stopId,
            null
        )
    }
}
