/*
 * Converts a deviation record between DeviationDto and an encoded structure of nine elements, of
 * which only level is required. The descriptor and childSerializers list the elements in one
 * shared index order, and deserialize uses the same indexes in its branches. Encoding wraps the
 * DTO's own write routine in a begin-structure and end-structure call. Decoding loops over the
 * indexes the input reports, storing each value in a local and setting its bit, then passes the
 * locals and the bit mask to the DTO constructor.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.DeviationDto
import app.ui.journey2.JourneyComposables
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/** kotlinx.serialization-generated serializer for [DeviationDto]. */
public object DeviationDtoSerializer : GeneratedSerializer<DeviationDto> {
    /**
     * The index order is level 0, from 1, message 2, modes 3, routes 4, stop_id 5, title 6, to 7,
     * updated 8. childSerializers and the deserialize branches depend on this order.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.DeviationDto", this, 9).also {
            it.addElement("level", false)
            // Every element after level is marked optional, so input holding only level covers
            // every element this descriptor requires.
            it.addElement("from", true)
            it.addElement("message", true)
            it.addElement("modes", true)
            it.addElement("routes", true)
            it.addElement("stop_id", true)
            it.addElement("title", true)
            it.addElement("to", true)
            it.addElement("updated", true)
        }

    override fun serialize(
        encoder: Encoder,
        `value`: DeviationDto,
    ) {
        // Writing happens between the begin and end calls, and both calls use the same descriptor
        // that is passed to the DTO's write routine.
        val composite = encoder.beginStructure(descriptor)
        DeviationDto.`write$Self$core`(`value`, composite, descriptor)
        composite.endStructure(descriptor)
    }

    /**
     * Each array position matches an element index. The two list elements, modes and routes, take
     * their serializers from entries 3 and 4 of the DTO's delegated array.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val extra = DeviationDto.`childSerializers$$delegatedSerializer`
        // Level is the one entry not passed through JourneyComposables.wrapIfNeeded, and it is
        // also the one required element.
        return arrayOf(
            LongSerializer,
            JourneyComposables.wrapIfNeeded(LongSerializer),
            JourneyComposables.wrapIfNeeded(StringSerializer),
            JourneyComposables.wrapIfNeeded(extra[3].value),
            JourneyComposables.wrapIfNeeded(extra[4].value),
            JourneyComposables.wrapIfNeeded(StringSerializer),
            JourneyComposables.wrapIfNeeded(StringSerializer),
            JourneyComposables.wrapIfNeeded(LongSerializer),
            JourneyComposables.wrapIfNeeded(LongSerializer),
        )
    }

    override fun deserialize(decoder: Decoder): DeviationDto {
        val composite = decoder.beginStructure(descriptor)
        val extra = DeviationDto.`childSerializers$$delegatedSerializer`
        // For example, input holding level, title and updated sets bits 0x1, 0x40 and 0x100,
        // giving 0x141.
        var bitMask0 = 0
        // Level starts at 0L and the other locals at null, and these values remain for any element
        // the input leaves out.
        var local0: Long = 0L // level
        var local1: Long? = null // from
        var local2: String? = null // message
        var local3: List<*>? = null // modes
        var local4: List<*>? = null // routes
        var local5: String? = null // stopId
        var local6: String? = null // title
        var local7: Long? = null // to
        var local8: Long? = null // updated
        // The index is read before the loop and again at the end of each branch, so elements may
        // arrive in any order; -1 ends the loop.
        var idx = composite.decodeElementIndex(descriptor)
        @Suppress("LoopWhenStatement")
        while (true) {
            // An index that is neither 0 to 8 nor -1 throws UnknownFieldException.
            when (idx) {
                0 -> {
                    local0 = composite.decodeLongElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x1
                    idx = composite.decodeElementIndex(descriptor)
                }
                1 -> {
                    // From index 1 on, every element uses the nullable decode call, so a null in
                    // the input is accepted and still marks the element as seen.
                    local1 = composite.decodeNullableSerializableElement(descriptor, 1, LongSerializer, local1)
                    bitMask0 = bitMask0 or 0x2
                    idx = composite.decodeElementIndex(descriptor)
                }
                2 -> {
                    local2 = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer, local2)
                    bitMask0 = bitMask0 or 0x4
                    idx = composite.decodeElementIndex(descriptor)
                }
                3 -> {
                    // The previous local is passed as the prior value, and the untyped list result
                    // is cast to List<*>?.
                    local3 = composite.decodeNullableSerializableElement(descriptor, 3, extra[3].value, local3) as List<*>?
                    bitMask0 = bitMask0 or 0x8
                    idx = composite.decodeElementIndex(descriptor)
                }
                4 -> {
                    local4 = composite.decodeNullableSerializableElement(descriptor, 4, extra[4].value, local4) as List<*>?
                    bitMask0 = bitMask0 or 0x10
                    idx = composite.decodeElementIndex(descriptor)
                }
                5 -> {
                    local5 = composite.decodeNullableSerializableElement(descriptor, 5, StringSerializer, local5)
                    bitMask0 = bitMask0 or 0x20
                    idx = composite.decodeElementIndex(descriptor)
                }
                6 -> {
                    local6 = composite.decodeNullableSerializableElement(descriptor, 6, StringSerializer, local6)
                    bitMask0 = bitMask0 or 0x40
                    idx = composite.decodeElementIndex(descriptor)
                }
                7 -> {
                    local7 = composite.decodeNullableSerializableElement(descriptor, 7, LongSerializer, local7)
                    bitMask0 = bitMask0 or 0x80
                    idx = composite.decodeElementIndex(descriptor)
                }
                8 -> {
                    local8 = composite.decodeNullableSerializableElement(descriptor, 8, LongSerializer, local8)
                    bitMask0 = bitMask0 or 0x100
                    idx = composite.decodeElementIndex(descriptor)
                }
                -1 -> break
                else -> throw UnknownFieldException(idx)
            }
        }
        // The structure is closed before the constructor call; seen1 receives the mask and the
        // marker argument is null.
        composite.endStructure(descriptor)
        return DeviationDto(
            seen1 = bitMask0,
            level = local0,
            from = local1,
            message = local2,
            modes = local3,
            routes = local4,
            stopId = local5,
            title = local6,
            to = local7,
            updated = local8,
            serializationConstructorMarker = null,
        )
    }
}
