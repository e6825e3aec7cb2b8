/*
 * Reads and writes StopDto, a twelve-element structure with four required fields (lat, lon, name,
 * type) and eight optional ones, among them a single GateDto and TerminalDto plus lists of each.
 * The single nested objects use GateDtoSerializer and TerminalDtoSerializer directly. The two list
 * serializers come from entries 7 and 11 of the companion's getChildSerializers array. Writing
 * delegates to the companion's writeSelf inside an open structure. Reading walks the element
 * indices, keeps each value in a local, sets one mask bit per index and passes everything to the
 * constructor.
 */
package app.network.serializers

import app.ui.journey2.JourneyComposables
import com.talridor.resistockholm.network.api.dto.generated.GateDto
import com.talridor.resistockholm.network.api.dto.generated.StopDto
import com.talridor.resistockholm.network.api.dto.generated.TerminalDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object StopDtoSerializer : GeneratedSerializer<StopDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.StopDto", this, 12).apply {
            addElement("lat", false)
            addElement("lon", false)
            addElement("name", false)
            addElement("type", false)
            addElement("designation", true)
            addElement("distance", true)
            addElement("gate", true)
            addElement("gates", true)
            addElement("id", true)
            addElement("region", true)
            addElement("terminal", true)
            addElement("terminals", true)
        }

    override fun serialize(encoder: Encoder, value: StopDto) {
        val output = encoder.beginStructure(descriptor)
        StopDto.Companion.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Every optional entry from index 4 on goes through JourneyComposables.wrapIfNeeded, while the
     * four required ones do not.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // Only entries 7 and 11 of this array are read, for the gates and terminals lists, and
        // their value is read each time this method runs.
        val lazyChildSerializers = StopDto.Companion.getChildSerializers()
        return arrayOf(
            Double.serializer(),
            Double.serializer(),
            String.serializer(),
            String.serializer(),
            JourneyComposables.wrapIfNeeded(String.serializer()),
            JourneyComposables.wrapIfNeeded(Int.serializer()),
            JourneyComposables.wrapIfNeeded(GateDtoSerializer),
            JourneyComposables.wrapIfNeeded(lazyChildSerializers[7].value),
            JourneyComposables.wrapIfNeeded(String.serializer()),
            JourneyComposables.wrapIfNeeded(String.serializer()),
            JourneyComposables.wrapIfNeeded(TerminalDtoSerializer),
            JourneyComposables.wrapIfNeeded(lazyChildSerializers[11].value),
        )
    }

    override fun deserialize(decoder: Decoder): StopDto {
        val input = decoder.beginStructure(descriptor)
        // The array is fetched once per decode, and an entry's value is read only when element 7
        // or 11 turns up.
        val lazyChildSerializers = StopDto.Companion.getChildSerializers()
        // Bit n is set once element n has been read.
        var seenFields = 0
        // The primitive coordinates start at 0.0 and the other locals at null, so a missing
        // element shows only as an unset mask bit.
        var lat = 0.0
        var lon = 0.0
        var name: String? = null
        var type: String? = null
        var designation: String? = null
        var distance: Int? = null
        var gate: GateDto? = null
        var gates: List<GateDto>? = null
        var id: String? = null
        var region: String? = null
        var terminal: TerminalDto? = null
        var terminals: List<TerminalDto>? = null
        var cont = true
        while (cont) {
            // Each branch decodes one index and sets the bit 1 shl index. Anything outside 0 to 11
            // throws UnknownFieldException.
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> cont = false
                0 -> {
                    lat = input.decodeDoubleElement(descriptor, 0)
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    lon = input.decodeDoubleElement(descriptor, 1)
                    seenFields = seenFields or 0x2
                }
                2 -> {
                    name = input.decodeStringElement(descriptor, 2)
                    seenFields = seenFields or 0x4
                }
                3 -> {
                    type = input.decodeStringElement(descriptor, 3)
                    seenFields = seenFields or 0x8
                }
                4 -> {
                    designation = input.decodeNullableSerializableElement(
                        descriptor,
                        4,
                        String.serializer(),
                        designation,
                    )
                    seenFields = seenFields or 0x10
                }
                5 -> {
                    distance = input.decodeNullableSerializableElement(
                        descriptor,
                        5,
                        Int.serializer(),
                        distance,
                    )
                    seenFields = seenFields or 0x20
                }
                6 -> {
                    gate = input.decodeNullableSerializableElement(
                        descriptor,
                        6,
                        GateDtoSerializer,
                        gate,
                    )
                    seenFields = seenFields or 0x40
                }
                7 -> {
                    // This uses the same lazily held list serializer as childSerializers entry 7,
                    // and passes the earlier gates so a repeated key decodes with it available.
                    gates = input.decodeNullableSerializableElement(
                        descriptor,
                        7,
                        lazyChildSerializers[7].value,
                        gates,
                    )
                    seenFields = seenFields or 0x80
                }
                8 -> {
                    id = input.decodeNullableSerializableElement(
                        descriptor,
                        8,
                        String.serializer(),
                        id,
                    )
                    // From here the mask goes past eight bits: id is 0x100, region 0x200, terminal
                    // 0x400 and terminals 0x800, so a stop with every element sets 0xFFF.
                    seenFields = seenFields or 0x100
                }
                9 -> {
                    region = input.decodeNullableSerializableElement(
                        descriptor,
                        9,
                        String.serializer(),
                        region,
                    )
                    seenFields = seenFields or 0x200
                }
                10 -> {
                    terminal = input.decodeNullableSerializableElement(
                        descriptor,
                        10,
                        TerminalDtoSerializer,
                        terminal,
                    )
                    seenFields = seenFields or 0x400
                }
                11 -> {
                    terminals = input.decodeNullableSerializableElement(
                        descriptor,
                        11,
                        lazyChildSerializers[11].value,
                        terminals,
                    )
                    seenFields = seenFields or 0x800
                }
                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        // For example, a stop with only the four required fields plus distance gives
        // 0x1|0x2|0x4|0x8|0x20 = 0x2F, with every other optional field null.
        return StopDto(
            seenFields = seenFields,
            lat = lat,
            lon = lon,
            name = name,
            type = type,
            designation = designation,
            distance = distance,
            gate = gate,
            gates = gates,
            id = id,
            region = region,
            terminal = terminal,
            terminals = terminals,
        )
    }
}
