/*
 * Serializes ScheduledStopDto, a stop entry with fourteen elements. Five required scalars (lat,
 * lon, name, time, type) come first, followed by nine optional, nullable ones, including nested
 * gate and terminal objects and lists of them. The descriptor order fixes each element's index,
 * its slot in childSerializers and its mask bit, from bit 0 for lat up to bit 13 for terminals.
 * Nested objects go through GateDtoSerializer and TerminalDtoSerializer, lists use serializers the
 * DTO exposes, and the rest use built-in serializers. Reading collects each element into a local
 * and passes them all, with the mask, to the constructor; writing is delegated to write$Self.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.GateDto
import com.talridor.resistockholm.network.api.dto.generated.ScheduledStopDto
import com.talridor.resistockholm.network.api.dto.generated.TerminalDto
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.UnknownFieldException

@OptIn(InternalSerializationApi::class)
object ScheduledStopDtoSerializer : GeneratedSerializer<ScheduledStopDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.talridor.resistockholm.network.api.dto.generated.ScheduledStopDto",
            this,
            14).also {
                // Required elements come first as indices 0 to 4; from index 5 on, every element
                // is optional.
                it.addElement("lat", false)
                it.addElement("lon", false)
                it.addElement("name", false)
                it.addElement("time", false)
                it.addElement("type", false)
                it.addElement("designation", true)
                it.addElement("distance", true)
                it.addElement("gate", true)
                it.addElement("gates", true)
                it.addElement("id", true)
                it.addElement("region", true)
                it.addElement("scheduled", true)
                it.addElement("terminal", true)
                it.addElement("terminals", true)
            }

    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = ScheduledStopDto.childSerializers()
        // Shared local serializers: string and int already hold the nullable forms, while double
        // and long are plain. long is made nullable again only for scheduled.
        val double = Double.serializer()
        val long = Long.serializer()
        val string = String.serializer().nullable
        val int = Int.serializer().nullable
        // The fourteen entries follow descriptor order. Only positions 8 and 13, the gate and
        // terminal lists, are taken from the DTO, each wrapped with nullable.
        return arrayOf(double, double, String.serializer(), long,
            String.serializer(), string, int,
            GateDtoSerializer.nullable, serializers[8].value.nullable,
            string, string, long.nullable, TerminalDtoSerializer.nullable,
            serializers[13].value.nullable)
    }

    override fun serialize(encoder: Encoder, value: ScheduledStopDto) {
        val output = encoder.beginStructure(descriptor)
        ScheduledStopDto.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ScheduledStopDto {
        val input = decoder.beginStructure(descriptor)
        // Only positions 8 and 13 of this array are used, for the two list elements.
        val serializers = ScheduledStopDto.childSerializers()

        // Required primitives start at zero, so an absent key leaves 0.0 or 0L, with its bit clear
        // in the mask.
        var lat = 0.0
        // Holds the lon element despite its name.
        var long = 0.0
        var name: String? = null
        var time = 0L
        var type: String? = null
        var designation: String? = null
        var distance: Int? = null
        var gate: GateDto? = null
        var gates: List<GateDto>? = null
        var id: String? = null
        var region: String? = null
        var scheduled: Long? = null
        var terminal: TerminalDto? = null
        var terminals: List<TerminalDto>? = null

        // Uses fourteen bits, 0 to 13; bit n is set once element n is read.
        var seen1 = 0
        var index: Int

        // Primed before the loop and refreshed at its end, so an empty object skips the body
        // entirely.
        index = input.decodeElementIndex(descriptor)
        while (index != -1) {
            when (index) {
                0 -> {
                    lat = input.decodeDoubleElement(descriptor, 0)
                    seen1 = seen1 or 0b1
                }

                1 -> {
                    // Element 1 is lon, stored in the local named long.
                    long = input.decodeDoubleElement(descriptor, 1)
                    seen1 = seen1 or 0b10
                }

                2 -> {
                    // Read with the plain string call, unlike the nullable path used from index 5
                    // onward.
                    name = input.decodeStringElement(descriptor, 2)
                    seen1 = seen1 or 0b100
                }

                3 -> {
                    time = input.decodeLongElement(descriptor, 3)
                    seen1 = seen1 or 0b1000
                }

                4 -> {
                    type = input.decodeStringElement(descriptor, 4)
                    seen1 = seen1 or 0b10000
                }

                5 -> {
                    // From here on, every element uses decodeNullableSerializableElement, so an
                    // explicit null is accepted and still sets that element's bit.
                    designation = input.decodeNullableSerializableElement(descriptor, 5, String.serializer(), designation)
                    seen1 = seen1 or 0b100000
                }

                6 -> {
                    distance = input.decodeNullableSerializableElement(descriptor, 6, Int.serializer(), distance)
                    seen1 = seen1 or 0b1000000
                }

                7 -> {
                    // A single nested gate object, decoded through GateDtoSerializer with the
                    // previous gate passed as the old value.
                    gate = input.decodeNullableSerializableElement(descriptor, 7, GateDtoSerializer, gate)
                    seen1 = seen1 or 0b10000000
                }

                8 -> {
                    // The list of gates, read with the DTO's list serializer at position 8.
                    gates = input.decodeNullableSerializableElement(descriptor, 8, serializers[8].value, gates)
                    seen1 = seen1 or 0b100000000
                }

                9 -> {
                    id = input.decodeNullableSerializableElement(descriptor, 9, String.serializer(), id)
                    // Bit 9 is 0b1000000000 = 512. A stop with the five required fields plus an id
                    // gives 0b11111 or 512 = 543.
                    seen1 = seen1 or 0b1000000000
                }

                10 -> {
                    region = input.decodeNullableSerializableElement(descriptor, 10, String.serializer(), region)
                    seen1 = seen1 or 0b10000000000
                }

                11 -> {
                    // scheduled is a nullable Long, separate from the required time element at
                    // index 3.
                    scheduled = input.decodeNullableSerializableElement(descriptor, 11, Long.serializer(), scheduled)
                    seen1 = seen1 or 0b100000000000
                }

                12 -> {
                    terminal = input.decodeNullableSerializableElement(descriptor, 12, TerminalDtoSerializer, terminal)
                    seen1 = seen1 or 0b1000000000000
                }

                13 -> {
                    terminals = input.decodeNullableSerializableElement(descriptor, 13, serializers[13].value, terminals)
                    // Bit 13 is the highest bit used; with all fourteen keys present, the mask is
                    // 0b11111111111111 = 16383.
                    seen1 = seen1 or 0b10000000000000
                }

                else -> throw UnknownFieldException(index)
            }

            // This must remain the last statement in the loop body, or the same element would be
            // decoded forever.
            index = input.decodeElementIndex(descriptor)
        }

        input.endStructure(descriptor)
        // Arguments follow descriptor order, with the local long in the lon slot. The trailing
        // null fills the last parameter.
        return ScheduledStopDto(
            seen1,
            lat,
            long,
            name,
            time,
            type,
            designation,
            distance,
            gate,
            gates,
            id,
            region,
            scheduled,
            terminal,
            terminals,
            null
        )
    }
}
