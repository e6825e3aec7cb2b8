/*
 * Reads and writes MonitorNotificationMessageDto, a flat record of seven optional, nullable scalar
 * elements: integers, a long, strings and a boolean. The descriptor names, the childSerializers
 * array, the decode cases and mask bits 0 to 6 all follow the same order, so adding a field means
 * updating all four in step. Decoding reads indices until -1, stores each value in a local, then
 * calls the constructor with the mask and the values. Encoding is delegated to the DTO's
 * write$Self inside one structure.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.MonitorNotificationMessageDto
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
object MonitorNotificationMessageDtoSerializer : GeneratedSerializer<MonitorNotificationMessageDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.talridor.resistockholm.network.api.dto.generated.MonitorNotificationMessageDto",
            this,
            7).also {
                // Every element is optional (true), so an empty object decodes to all nulls with a
                // mask of 0.
                it.addElement("code", true)
                it.addElement("estimated_departure_time", true)
                it.addElement("index", true)
                it.addElement("kind", true)
                it.addElement("message", true)
                it.addElement("notify", true)
                it.addElement("value", true)
            }

    /**
     * Index by index, all nullable: code Int, estimated_departure_time Long, index Int, kind
     * String, message String, notify Boolean, value Int.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Int.serializer().nullable, Long.serializer().nullable,
            Int.serializer().nullable, String.serializer().nullable,
            String.serializer().nullable, Boolean.serializer().nullable,
            Int.serializer().nullable)

    override fun serialize(encoder: Encoder, value: MonitorNotificationMessageDto) {
        val output = encoder.beginStructure(descriptor)
        MonitorNotificationMessageDto.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): MonitorNotificationMessageDto {
        val input = decoder.beginStructure(descriptor)
        var index: Int
        var seen1 = 0
        var code: Int? = null
        // Holds the estimated_departure_time element.
        var etd: Long? = null
        // Named index2 because index already holds the loop's element position; this local carries
        // the element named index.
        var index2: Int? = null
        var kind: String? = null
        var message: String? = null
        var notify: Boolean? = null
        var value: Int? = null

        // Primed before the loop and refreshed at its end, so the loop body only ever sees real
        // element indices.
        index = input.decodeElementIndex(descriptor)
        while (index != -1) {
            when(index) {
                0 -> {
                    code = input.decodeNullableSerializableElement(descriptor, 0, Int.serializer(), code)
                    seen1 = seen1 or 0b1
                }
                1 -> {
                    etd = input.decodeNullableSerializableElement(descriptor, 1, Long.serializer(), etd)
                    seen1 = seen1 or 0b10
                }
                2 -> {
                    // Element 2 sets bit 0b100. A payload with only code and index present yields
                    // 0b1 or 0b100 = 5.
                    index2 = input.decodeNullableSerializableElement(descriptor, 2, Int.serializer(), index2)
                    seen1 = seen1 or 0b100
                }
                3 -> {
                    kind = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), kind)
                    seen1 = seen1 or 0b1000
                }
                4 -> {
                    message = input.decodeNullableSerializableElement(descriptor, 4, String.serializer(), message)
                    seen1 = seen1 or 0b10000
                }
                5 -> {
                    // The Boolean is read through the generic nullable path, so an encoded null
                    // gives null here rather than false.
                    notify = input.decodeNullableSerializableElement(descriptor, 5, Boolean.serializer(), notify)
                    seen1 = seen1 or 0b100000
                }
                6 -> {
                    value = input.decodeNullableSerializableElement(descriptor, 6, Int.serializer(), value)
                    // Bit 6 is the highest bit used, so a payload with every key present gives
                    // 0b1111111 = 127.
                    seen1 = seen1 or 0b1000000
                }
                else -> throw UnknownFieldException(index)
            }
            index = input.decodeElementIndex(descriptor)
        }

        input.endStructure(descriptor)
        // Arguments follow descriptor order, with index2 in the slot for the element named index.
        // The trailing null fills the final parameter.
        return MonitorNotificationMessageDto(
            seen1,
            code,
            etd,
            index2,
            kind,
            message,
            notify,
            value,
            null
        )
    }
}
