/*
 * Converts an overview deviation entry between DeviationsOverviewDeviationDto and a six-element
 * encoded structure. id, level, message and routes are required, and info_url and replacements are
 * optional. That split shows up again in childSerializers, where only the optional two are
 * wrapped, and in deserialize, where only they are read as nullable. Both list elements take their
 * serializers from the DTO's delegated serializer array by index. Decoding collects elements in
 * input order and hands them, with a presence mask, to the constructor.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.DeviationsOverviewDeviationDto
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

/** kotlinx.serialization-generated serializer for [DeviationsOverviewDeviationDto]. */
public object DeviationsOverviewDeviationDtoSerializer : GeneratedSerializer<DeviationsOverviewDeviationDto> {
    /**
     * Indexes run id 0, level 1, message 2, routes 3, info_url 4, replacements 5, and must stay in
     * step with childSerializers and the when branches.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.DeviationsOverviewDeviationDto", this, 6)
            .also {
                it.addElement("id", false)
                it.addElement("level", false)
                it.addElement("message", false)
                it.addElement("routes", false)
                it.addElement("info_url", true)
                it.addElement("replacements", true)
            }

    override fun serialize(
        encoder: Encoder,
        `value`: DeviationsOverviewDeviationDto,
    ) {
        // The DTO's write routine fills the structure between the begin and end calls, which share
        // this descriptor.
        val composite = encoder.beginStructure(descriptor)
        DeviationsOverviewDeviationDto.`write$Self$core`(`value`, composite, descriptor)
        composite.endStructure(descriptor)
    }

    /**
     * Entries 3 and 5 of the delegated array serve routes and replacements. Only entry 5, for the
     * optional replacements, also goes through JourneyComposables.wrapIfNeeded.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val extra = DeviationsOverviewDeviationDto.`childSerializers$$delegatedSerializer`
        return arrayOf(
            LongSerializer,
            LongSerializer,
            StringSerializer,
            extra[3].value,
            JourneyComposables.wrapIfNeeded(StringSerializer),
            JourneyComposables.wrapIfNeeded(extra[5].value),
        )
    }

    override fun deserialize(decoder: Decoder): DeviationsOverviewDeviationDto {
        val composite = decoder.beginStructure(descriptor)
        val extra = DeviationsOverviewDeviationDto.`childSerializers$$delegatedSerializer`
        // With all four required elements present and neither optional one, the mask is 0xF.
        // info_url adds 0x10 and replacements adds 0x20, for 0x3F in all.
        var bitMask0 = 0
        var local0: Long = 0L // id
        var local1: Long = 0L // level
        var local2: String? = null // message
        var local3: List<*>? = null // routes
        var local4: String? = null // infoUrl
        var local5: List<*>? = null // replacements
        // The loop runs until decodeElementIndex returns -1, and any other index outside 0 to 5
        // throws UnknownFieldException.
        var idx = composite.decodeElementIndex(descriptor)
        @Suppress("LoopWhenStatement")
        while (true) {
            when (idx) {
                0 -> {
                    local0 = composite.decodeLongElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x1
                    idx = composite.decodeElementIndex(descriptor)
                }
                1 -> {
                    local1 = composite.decodeLongElement(descriptor, 1)
                    bitMask0 = bitMask0 or 0x2
                    idx = composite.decodeElementIndex(descriptor)
                }
                2 -> {
                    local2 = composite.decodeStringElement(descriptor, 2)
                    bitMask0 = bitMask0 or 0x4
                    idx = composite.decodeElementIndex(descriptor)
                }
                3 -> {
                    // Routes is required, so it uses the non-nullable decode call with the
                    // previous list as the prior value, then casts to List<*>?.
                    local3 = composite.decodeSerializableElement(descriptor, 3, extra[3].value, local3) as List<*>?
                    bitMask0 = bitMask0 or 0x8
                    idx = composite.decodeElementIndex(descriptor)
                }
                4 -> {
                    local4 = composite.decodeNullableSerializableElement(descriptor, 4, StringSerializer, local4)
                    bitMask0 = bitMask0 or 0x10
                    idx = composite.decodeElementIndex(descriptor)
                }
                5 -> {
                    // Replacements may be null in the input; the nullable call then returns null,
                    // and the bit is set either way.
                    local5 = composite.decodeNullableSerializableElement(descriptor, 5, extra[5].value, local5) as List<*>?
                    bitMask0 = bitMask0 or 0x20
                    idx = composite.decodeElementIndex(descriptor)
                }
                -1 -> break
                else -> throw UnknownFieldException(idx)
            }
        }
        // The structure is closed once the end marker arrives, before construction.
        composite.endStructure(descriptor)
        // A missing required element appears only as a cleared low bit in seen1; its local stays
        // 0L or null.
        return DeviationsOverviewDeviationDto(
            seen1 = bitMask0,
            id = local0,
            level = local1,
            message = local2,
            routes = local3,
            infoUrl = local4,
            replacements = local5,
            serializationConstructorMarker = null,
        )
    }
}
