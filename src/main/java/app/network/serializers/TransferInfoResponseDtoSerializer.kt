/*
 * Reads and writes TransferInfoResponseDto, whose three elements are all marked optional:
 * placement (String), transferPoint (a TransferPointResponseDto) and transferPoints (a list of
 * them). The single point uses TransferPointResponseDtoSerializer, and the list uses entry 2 of
 * the companion's getChildSerializers array, reached through its value property. Writing delegates
 * to the companion's writeSelf inside an open structure. Reading decodes whichever elements arrive
 * with decodeNullableSerializableElement, sets one mask bit for each and passes it all to the
 * constructor.
 */
package app.network.serializers

import app.ui.journey2.JourneyComposables
import com.talridor.resistockholm.network.api.dto.generated.TransferInfoResponseDto
import com.talridor.resistockholm.network.api.dto.generated.TransferPointResponseDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object TransferInfoResponseDtoSerializer : GeneratedSerializer<TransferInfoResponseDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.TransferInfoResponseDto", this, 3).apply {
            addElement("placement", true)
            addElement("transferPoint", true)
            addElement("transferPoints", true)
        }

    override fun serialize(encoder: Encoder, value: TransferInfoResponseDto) {
        val output = encoder.beginStructure(descriptor)
        TransferInfoResponseDto.Companion.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Each entry goes through JourneyComposables.wrapIfNeeded, and the order must match descriptor
     * indices 0, 1 and 2.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazyChildSerializers = TransferInfoResponseDto.Companion.getChildSerializers()
        return arrayOf(
            JourneyComposables.wrapIfNeeded(String.serializer()),
            JourneyComposables.wrapIfNeeded(TransferPointResponseDtoSerializer),
            JourneyComposables.wrapIfNeeded(lazyChildSerializers[2].value),
        )
    }

    override fun deserialize(decoder: Decoder): TransferInfoResponseDto {
        val input = decoder.beginStructure(descriptor)
        // Only entry 2 is used here, and its value is read only when transferPoints arrives.
        val lazyChildSerializers = TransferInfoResponseDto.Companion.getChildSerializers()
        // Bit n is set once element n has been read.
        var seenFields = 0
        var placement: String? = null
        var transferPoint: TransferPointResponseDto? = null
        var transferPoints: List<TransferPointResponseDto>? = null
        var cont = true
        while (cont) {
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> cont = false
                0 -> {
                    placement = input.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        String.serializer(),
                        placement,
                    )
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    // The previous transferPoint is passed in, so a repeated key decodes with the
                    // earlier object available.
                    transferPoint = input.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        TransferPointResponseDtoSerializer,
                        transferPoint,
                    )
                    seenFields = seenFields or 0x2
                }
                2 -> {
                    transferPoints = input.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        lazyChildSerializers[2].value,
                        transferPoints,
                    )
                    seenFields = seenFields or 0x4
                }
                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        // For example, input with transferPoints alone gives seenFields 0x4, with placement and
        // transferPoint null.
        return TransferInfoResponseDto(
            seenFields = seenFields,
            placement = placement,
            transferPoint = transferPoint,
            transferPoints = transferPoints,
        )
    }
}
