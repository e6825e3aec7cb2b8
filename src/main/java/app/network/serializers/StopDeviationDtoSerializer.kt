/*
 * Reads and writes StopDeviationDto, whose five elements are level (Int), mode_info (a nested
 * ModeInfoDto read with ModeInfoDtoSerializer), name, text and an optional type string. Only type
 * is marked optional, and only it is decoded with decodeNullableSerializableElement; the nested
 * object goes through decodeSerializableElement. Writing hands the open structure to the
 * companion's writeSelf. Reading gathers the values and a presence mask for the constructor.
 */
package app.network.serializers

import app.ui.journey2.JourneyComposables
import com.talridor.resistockholm.network.api.dto.generated.ModeInfoDto
import com.talridor.resistockholm.network.api.dto.generated.StopDeviationDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object StopDeviationDtoSerializer : GeneratedSerializer<StopDeviationDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.StopDeviationDto", this, 5).apply {
            addElement("level", false)
            addElement("mode_info", false)
            addElement("name", false)
            addElement("text", false)
            addElement("type", true)
        }

    override fun serialize(encoder: Encoder, value: StopDeviationDto) {
        val output = encoder.beginStructure(descriptor)
        StopDeviationDto.Companion.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Entry order must match the descriptor. Index 1 is ModeInfoDtoSerializer itself, and only the
     * optional type at index 4 is passed through JourneyComposables.wrapIfNeeded.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            Int.serializer(),
            ModeInfoDtoSerializer,
            String.serializer(),
            String.serializer(),
            JourneyComposables.wrapIfNeeded(String.serializer()),
        )

    override fun deserialize(decoder: Decoder): StopDeviationDto {
        val input = decoder.beginStructure(descriptor)
        // Bit n is set once element n has been read.
        var seenFields = 0
        // The Int default 0 stands in until level is read, and mask bit 0x1 tells whether it
        // really arrived.
        var level = 0
        var modeInfo: ModeInfoDto? = null
        var name: String? = null
        var text: String? = null
        var type: String? = null
        var cont = true
        while (cont) {
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> cont = false
                0 -> {
                    level = input.decodeIntElement(descriptor, 0)
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    // The nested structure is decoded by ModeInfoDtoSerializer, with the current
                    // modeInfo passed as the previous value for a repeated key.
                    modeInfo = input.decodeSerializableElement(
                        descriptor,
                        1,
                        ModeInfoDtoSerializer,
                        modeInfo,
                    )
                    seenFields = seenFields or 0x2
                }
                2 -> {
                    name = input.decodeStringElement(descriptor, 2)
                    seenFields = seenFields or 0x4
                }
                3 -> {
                    text = input.decodeStringElement(descriptor, 3)
                    seenFields = seenFields or 0x8
                }
                4 -> {
                    type = input.decodeNullableSerializableElement(
                        descriptor,
                        4,
                        String.serializer(),
                        type,
                    )
                    // 0x10 is bit 4, matching type's index 4.
                    seenFields = seenFields or 0x10
                }
                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        // For example, all five elements present set bits 0x1 through 0x10, giving seenFields
        // 0x1F.
        return StopDeviationDto(
            seenFields = seenFields,
            level = level,
            modeInfo = modeInfo,
            name = name,
            text = text,
            type = type,
        )
    }
}
