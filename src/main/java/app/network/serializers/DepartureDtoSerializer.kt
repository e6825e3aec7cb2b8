/*
 * Converts a departure record between its DepartureDto object and an encoded structure of thirteen
 * named elements. The descriptor fixes each element's name, index and whether it may be absent,
 * and childSerializers lists the serializer for each index in that same order. Encoding opens a
 * structure, hands the fields to DepartureDto's own write routine and then closes the structure.
 * Decoding reads elements in whatever order the input gives them and keeps each in a local. It
 * records which indexes arrived in a bit mask and builds the DTO from the locals and the mask once
 * the input signals its end.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.DepartureDto
import com.talridor.resistockholm.network.api.dto.generated.ForecastDto
import com.talridor.resistockholm.network.api.dto.generated.ModeInfoDto
import app.ui.journey2.JourneyComposables
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/** kotlinx.serialization-generated serializer for [DepartureDto]. */
public object DepartureDtoSerializer : GeneratedSerializer<DepartureDto> {
    /**
     * Element indexes follow addElement order, from 0 for departure_in to 12 for forecast. The
     * positions in childSerializers and the deserialize branches must stay aligned with this list,
     * so a new element belongs at the end; inserting one elsewhere shifts every index after it.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.DepartureDto", this, 13).also {
            // The second argument marks whether the element may be left out of the input;
            // departure_in through scheduled_departure, indexes 0 to 10, are required.
            it.addElement("departure_in", false)
            it.addElement("designation", false)
            it.addElement("destination", false)
            it.addElement("deviations", false)
            it.addElement("direction", false)
            it.addElement("expected_departure", false)
            it.addElement("journey", false)
            it.addElement("mode_info", false)
            it.addElement("name", false)
            it.addElement("route", false)
            it.addElement("scheduled_departure", false)
            // Only description and forecast, indexes 11 and 12, are optional, and they are the two
            // elements deserialize reads with the nullable decode call.
            it.addElement("description", true)
            it.addElement("forecast", true)
        }

    override fun serialize(
        encoder: Encoder,
        `value`: DepartureDto,
    ) {
        // The structure is opened before any field is written and closed afterwards, and the DTO's
        // write routine runs between the two calls with the same descriptor.
        val composite = encoder.beginStructure(descriptor)
        DepartureDto.`write$Self$core`(`value`, composite, descriptor)
        composite.endStructure(descriptor)
    }

    /**
     * Entry i of the returned array is the serializer for element i of the descriptor; for
     * example, index 4 (direction) uses IntSerializer and index 7 (mode_info) uses
     * ModeInfoDtoSerializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // Element 3 (deviations) takes its list serializer from entry 3 of the DTO's delegated
        // serializer array instead of naming one here, and deserialize reads the same entry.
        val extra = DepartureDto.`childSerializers$$delegatedSerializer`
        // Only the two optional elements, at the last two positions, go through
        // JourneyComposables.wrapIfNeeded; the required ones are listed as they are.
        return arrayOf(
            LongSerializer,
            StringSerializer,
            StringSerializer,
            extra[3].value,
            IntSerializer,
            LongSerializer,
            LongSerializer,
            ModeInfoDtoSerializer,
            StringSerializer,
            StringSerializer,
            LongSerializer,
            JourneyComposables.wrapIfNeeded(StringSerializer),
            JourneyComposables.wrapIfNeeded(ForecastDtoSerializer),
        )
    }

    /**
     * Returns the DTO once the input reports its end. No check for a missing required element is
     * made here; a missing element shows only as a cleared bit in the mask.
     */
    override fun deserialize(decoder: Decoder): DepartureDto {
        val composite = decoder.beginStructure(descriptor)
        val extra = DepartureDto.`childSerializers$$delegatedSerializer`
        // Bit i is set when element i is read. Reading all eleven required elements and nothing
        // else gives 0x7FF, and adding description gives 0x7FF | 0x800 = 0xFFF.
        var bitMask0 = 0
        // An absent element leaves its local at the starting value: zero for the primitive locals
        // and null for the reference ones.
        var local0: Long = 0L // departureIn
        var local1: String? = null // designation
        var local2: String? = null // destination
        var local3: List<*>? = null // deviations
        var local4: Int = 0 // direction
        var local5: Long = 0L // expectedDeparture
        var local6: Long = 0L // journey
        var local7: ModeInfoDto? = null // modeInfo
        var local8: String? = null // name
        var local9: String? = null // route
        var local10: Long = 0L // scheduledDeparture
        var local11: String? = null // description
        var local12: ForecastDto? = null // forecast
        // The first index is read before the loop and each branch reads the next one, so elements
        // are handled in input order and the loop ends only on -1.
        var idx = composite.decodeElementIndex(descriptor)
        @Suppress("LoopWhenStatement")
        while (true) {
            // Any index other than 0 to 12 or -1 raises UnknownFieldException carrying that index.
            when (idx) {
                // Required primitives and strings use the typed element calls. A key that repeats
                // lands in its branch again, overwrites the local and leaves the mask unchanged.
                0 -> {
                    local0 = composite.decodeLongElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x1
                    idx = composite.decodeElementIndex(descriptor)
                }
                1 -> {
                    local1 = composite.decodeStringElement(descriptor, 1)
                    bitMask0 = bitMask0 or 0x2
                    idx = composite.decodeElementIndex(descriptor)
                }
                2 -> {
                    local2 = composite.decodeStringElement(descriptor, 2)
                    bitMask0 = bitMask0 or 0x4
                    idx = composite.decodeElementIndex(descriptor)
                }
                3 -> {
                    // The current local is passed as the previous value, and the untyped result is
                    // cast back to List<*>?.
                    local3 = composite.decodeSerializableElement(descriptor, 3, extra[3].value, local3) as List<*>?
                    bitMask0 = bitMask0 or 0x8
                    idx = composite.decodeElementIndex(descriptor)
                }
                4 -> {
                    local4 = composite.decodeIntElement(descriptor, 4)
                    bitMask0 = bitMask0 or 0x10
                    idx = composite.decodeElementIndex(descriptor)
                }
                5 -> {
                    local5 = composite.decodeLongElement(descriptor, 5)
                    bitMask0 = bitMask0 or 0x20
                    idx = composite.decodeElementIndex(descriptor)
                }
                6 -> {
                    local6 = composite.decodeLongElement(descriptor, 6)
                    bitMask0 = bitMask0 or 0x40
                    idx = composite.decodeElementIndex(descriptor)
                }
                7 -> {
                    local7 = composite.decodeSerializableElement(descriptor, 7, ModeInfoDtoSerializer, local7)
                    bitMask0 = bitMask0 or 0x80
                    idx = composite.decodeElementIndex(descriptor)
                }
                8 -> {
                    local8 = composite.decodeStringElement(descriptor, 8)
                    bitMask0 = bitMask0 or 0x100
                    idx = composite.decodeElementIndex(descriptor)
                }
                9 -> {
                    local9 = composite.decodeStringElement(descriptor, 9)
                    bitMask0 = bitMask0 or 0x200
                    idx = composite.decodeElementIndex(descriptor)
                }
                10 -> {
                    local10 = composite.decodeLongElement(descriptor, 10)
                    bitMask0 = bitMask0 or 0x400
                    idx = composite.decodeElementIndex(descriptor)
                }
                11 -> {
                    // Optional elements use the nullable decode call, so an explicit null in the
                    // input stores null but still sets the element's bit.
                    local11 = composite.decodeNullableSerializableElement(descriptor, 11, StringSerializer, local11)
                    bitMask0 = bitMask0 or 0x800
                    idx = composite.decodeElementIndex(descriptor)
                }
                12 -> {
                    local12 = composite.decodeNullableSerializableElement(descriptor, 12, ForecastDtoSerializer, local12)
                    bitMask0 = bitMask0 or 0x1000
                    idx = composite.decodeElementIndex(descriptor)
                }
                -1 -> break
                else -> throw UnknownFieldException(idx)
            }
        }
        // The structure is closed only after the loop ends and before the DTO is built.
        composite.endStructure(descriptor)
        // Each local goes to the parameter named in its declaration comment, bitMask0 goes in as
        // seen1, and the marker argument is always null.
        return DepartureDto(
            seen1 = bitMask0,
            departureIn = local0,
            designation = local1,
            destination = local2,
            deviations = local3,
            direction = local4,
            expectedDeparture = local5,
            journey = local6,
            modeInfo = local7,
            name = local8,
            route = local9,
            scheduledDeparture = local10,
            description = local11,
            forecast = local12,
            serializationConstructorMarker = null,
        )
    }
}
