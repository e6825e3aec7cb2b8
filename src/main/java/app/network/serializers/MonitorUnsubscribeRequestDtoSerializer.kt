/*
 * Reads and writes MonitorUnsubscribeRequestDto, made of two required elements: query_ids, a List
 * of String, at index 0 and token at index 1. The list serializer comes from the first entry of
 * the companion's getChildSerializers array, read through its value property in both
 * childSerializers and deserialize, so both use the same source. Writing is delegated to the
 * companion's writeSelf between beginStructure and endStructure. Reading collects both values and
 * a presence mask and passes them to the constructor.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.MonitorUnsubscribeRequestDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object MonitorUnsubscribeRequestDtoSerializer : GeneratedSerializer<MonitorUnsubscribeRequestDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.MonitorUnsubscribeRequestDto", this, 2).apply {
            addElement("query_ids", false)
            addElement("token", false)
        }

    override fun serialize(encoder: Encoder, value: MonitorUnsubscribeRequestDto) {
        val output = encoder.beginStructure(descriptor)
        MonitorUnsubscribeRequestDto.Companion.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            MonitorUnsubscribeRequestDto.Companion.getChildSerializers()[0].value,
            String.serializer(),
        )

    override fun deserialize(decoder: Decoder): MonitorUnsubscribeRequestDto {
        val input = decoder.beginStructure(descriptor)
        // The array is fetched once before the loop, and entry 0's value is read only when a
        // query_ids element turns up.
        val childSerializers = MonitorUnsubscribeRequestDto.Companion.getChildSerializers()
        // Bit n is set once element n has been read.
        var seenFields = 0
        var queryIds: List<String>? = null
        var token: String? = null
        var cont = true
        while (cont) {
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> cont = false
                0 -> {
                    // queryIds is passed as the previous value, so a repeated query_ids key is
                    // decoded with the earlier list available to the list serializer.
                    queryIds = input.decodeSerializableElement(
                        descriptor,
                        0,
                        childSerializers[0].value,
                        queryIds,
                    )
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    token = input.decodeStringElement(descriptor, 1)
                    seenFields = seenFields or 0x2
                }
                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        // Either field stays null if its key never arrived. For example, token alone gives
        // seenFields 0x2 with queryIds null.
        return MonitorUnsubscribeRequestDto(
            seenFields = seenFields,
            queryIds = queryIds,
            token = token,
        )
    }
}
