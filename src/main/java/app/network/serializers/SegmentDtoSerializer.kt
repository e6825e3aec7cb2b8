/*
 * Converts a segment between SegmentDto and an eight-element encoded structure. Five elements are
 * required: cancelled, from, mode_info, notes and to. From and to are nested stops read through
 * ScheduledStopDtoSerializer, and mode_info is read through ModeInfoDtoSerializer; destination,
 * distance and route are optional. childSerializers and deserialize follow the descriptor's index
 * order, and notes takes its list serializer from entry 3 of the DTO's delegated serializer array.
 * Decoding gathers elements in input order, marks each in a bit mask and builds the DTO from the
 * locals and the mask.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.ModeInfoDto
import com.talridor.resistockholm.network.api.dto.generated.ScheduledStopDto
import com.talridor.resistockholm.network.api.dto.generated.SegmentDto
import app.ui.journey2.JourneyComposables
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/** kotlinx.serialization-generated serializer for [SegmentDto]. */
public object SegmentDtoSerializer : GeneratedSerializer<SegmentDto> {
    /**
     * The indexes are cancelled 0, from 1, mode_info 2, notes 3, to 4, destination 5, distance 6
     * and route 7.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.SegmentDto", this, 8).also {
            it.addElement("cancelled", false)
            it.addElement("from", false)
            it.addElement("mode_info", false)
            it.addElement("notes", false)
            it.addElement("to", false)
            // From destination on, the elements are optional; these match the wrapped serializers
            // at positions 5 to 7 and the nullable reads in deserialize.
            it.addElement("destination", true)
            it.addElement("distance", true)
            it.addElement("route", true)
        }

    override fun serialize(
        encoder: Encoder,
        `value`: SegmentDto,
    ) {
        // Writing is delegated to the DTO's write routine between opening and closing the
        // structure with this descriptor.
        val composite = encoder.beginStructure(descriptor)
        SegmentDto.`write$Self$core`(`value`, composite, descriptor)
        composite.endStructure(descriptor)
    }

    /**
     * From and to, at indexes 1 and 4, share ScheduledStopDtoSerializer, and the array has to keep
     * that positional match whenever elements change.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val extra = SegmentDto.`childSerializers$$delegatedSerializer`
        return arrayOf(
            BooleanSerializer,
            ScheduledStopDtoSerializer,
            ModeInfoDtoSerializer,
            extra[3].value,
            ScheduledStopDtoSerializer,
            JourneyComposables.wrapIfNeeded(StringSerializer),
            JourneyComposables.wrapIfNeeded(IntSerializer),
            JourneyComposables.wrapIfNeeded(StringSerializer),
        )
    }

    override fun deserialize(decoder: Decoder): SegmentDto {
        val composite = decoder.beginStructure(descriptor)
        val extra = SegmentDto.`childSerializers$$delegatedSerializer`
        // All five required elements give 0x1F, and adding distance alone gives 0x1F | 0x40 =
        // 0x5F.
        var bitMask0 = 0
        // Cancelled stays false when the input lacks it, and the nested locals stay null.
        var local0: Boolean = false // cancelled
        var local1: ScheduledStopDto? = null // from
        var local2: ModeInfoDto? = null // modeInfo
        var local3: List<*>? = null // notes
        var local4: ScheduledStopDto? = null // to
        var local5: String? = null // destination
        // Distance is held as Int?, so an absent or null distance stays null rather than 0.
        var local6: Int? = null // distance
        var local7: String? = null // route
        // The next index is fetched at the end of each branch; -1 ends the loop and any index
        // outside 0 to 7 throws UnknownFieldException.
        var idx = composite.decodeElementIndex(descriptor)
        @Suppress("LoopWhenStatement")
        while (true) {
            when (idx) {
                0 -> {
                    local0 = composite.decodeBooleanElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x1
                    idx = composite.decodeElementIndex(descriptor)
                }
                1 -> {
                    // The nested stop is decoded whole by its own serializer, with the previous
                    // local passed as the prior value.
                    local1 = composite.decodeSerializableElement(descriptor, 1, ScheduledStopDtoSerializer, local1)
                    bitMask0 = bitMask0 or 0x2
                    idx = composite.decodeElementIndex(descriptor)
                }
                2 -> {
                    local2 = composite.decodeSerializableElement(descriptor, 2, ModeInfoDtoSerializer, local2)
                    bitMask0 = bitMask0 or 0x4
                    idx = composite.decodeElementIndex(descriptor)
                }
                3 -> {
                    // The notes list comes back untyped and is cast to List<*>?.
                    local3 = composite.decodeSerializableElement(descriptor, 3, extra[3].value, local3) as List<*>?
                    bitMask0 = bitMask0 or 0x8
                    idx = composite.decodeElementIndex(descriptor)
                }
                4 -> {
                    local4 = composite.decodeSerializableElement(descriptor, 4, ScheduledStopDtoSerializer, local4)
                    bitMask0 = bitMask0 or 0x10
                    idx = composite.decodeElementIndex(descriptor)
                }
                5 -> {
                    local5 = composite.decodeNullableSerializableElement(descriptor, 5, StringSerializer, local5)
                    bitMask0 = bitMask0 or 0x20
                    idx = composite.decodeElementIndex(descriptor)
                }
                6 -> {
                    // Distance goes through the nullable call with IntSerializer, so an explicit
                    // null is accepted.
                    local6 = composite.decodeNullableSerializableElement(descriptor, 6, IntSerializer, local6)
                    bitMask0 = bitMask0 or 0x40
                    idx = composite.decodeElementIndex(descriptor)
                }
                7 -> {
                    local7 = composite.decodeNullableSerializableElement(descriptor, 7, StringSerializer, local7)
                    bitMask0 = bitMask0 or 0x80
                    idx = composite.decodeElementIndex(descriptor)
                }
                -1 -> break
                else -> throw UnknownFieldException(idx)
            }
        }
        // The structure is closed only after the loop, and then the locals and the mask go to the
        // constructor.
        composite.endStructure(descriptor)
        return SegmentDto(
            seen1 = bitMask0,
            cancelled = local0,
            from = local1,
            modeInfo = local2,
            notes = local3,
            to = local4,
            destination = local5,
            distance = local6,
            route = local7,
            serializationConstructorMarker = null,
        )
    }
}
