/*
 * Converts MonitorDto values between their encoded form and the object. There are three required
 * elements (id, queries, token) and three optional nullable ones (StopIDs, lang, os). The list
 * serializers for queries and StopIDs are not built here. They are taken by index from
 * MonitorDto.getChildSerializers() and read through .value, so those indices must line up with the
 * descriptor. deserialize records each decoded element in a six-bit mask and passes it with the
 * values to the constructor. serialize wraps the DTO's writeSelf in a single structure.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.MonitorDto
import com.talridor.resistockholm.network.api.dto.generated.MonitorQueryDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object MonitorDtoSerializer : GeneratedSerializer<MonitorDto> {
    override val descriptor: SerialDescriptor

    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor(
            "com.talridor.resistockholm.network.api.dto.generated.MonitorDto", this, 6
        )
        serialDescriptor.addElement("id", false)
        serialDescriptor.addElement("queries", false)
        serialDescriptor.addElement("token", false)
        // The wire key is StopIDs with this exact casing. This element and the two after it are
        // flagged optional.
        serialDescriptor.addElement("StopIDs", true)
        serialDescriptor.addElement("lang", true)
        serialDescriptor.addElement("os", true)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Only entries 1 and 3 are used; the string elements use StringSerializer directly.
        val childSerializers = MonitorDto.getChildSerializers()
        // The StopIDs serializer is cast to KSerializer<Any> so that .nullable can wrap it and an
        // explicit null can be decoded. lang and os get the same nullable wrapping.
        return arrayOf<KSerializer<*>>(
            StringSerializer,
            childSerializers[1].value,
            StringSerializer,
            (childSerializers[3].value as KSerializer<Any>).nullable,
            StringSerializer.nullable,
            StringSerializer.nullable
        )
    }

    override fun deserialize(decoder: Decoder): MonitorDto {
        // Bits follow descriptor index: id 0x1, queries 0x2, token 0x4, StopIDs 0x8, lang 0x10, os
        // 0x20. A payload with only the three required keys gives 0x7; with all six it gives 0x3F.
        var seenFields = 0
        val descriptor = this.descriptor
        var stopIds: List<Long>? = null
        var queries: List<MonitorQueryDto>? = null
        var os: String? = null
        var lang: String? = null
        var token: String? = null
        var id: String? = null
        val composite = decoder.beginStructure(descriptor)
        // The array is fetched once before the loop and reused by the queries and StopIDs
        // branches.
        val childSerializers = MonitorDto.getChildSerializers()
        var done = true
        while (done) {
            val index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> done = false
                0 -> {
                    id = composite.decodeStringElement(descriptor, 0)
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    queries = composite.decodeSerializableElement(
                        descriptor,
                        1,
                        childSerializers[1].value,
                        queries
                    ) as List<MonitorQueryDto>?
                    seenFields = seenFields or 0x2
                }
                2 -> {
                    token = composite.decodeStringElement(descriptor, 2)
                    seenFields = seenFields or 0x4
                }
                3 -> {
                    // StopIDs is decoded as nullable, so a null value still sets bit 0x8 while
                    // stopIds stays null.
                    stopIds = composite.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        childSerializers[3].value,
                        stopIds
                    ) as List<Long>?
                    seenFields = seenFields or 0x8
                }
                4 -> {
                    lang = composite.decodeNullableSerializableElement(
                        descriptor,
                        4,
                        StringSerializer,
                        lang
                    ) as String?
                    seenFields = seenFields or 0x10
                }
                5 -> {
                    os = composite.decodeNullableSerializableElement(
                        descriptor,
                        5,
                        StringSerializer,
                        os
                    ) as String?
                    seenFields = seenFields or 0x20
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Arguments follow descriptor order, not the order in which the locals are declared. Any
        // element that was never seen is passed as null.
        return MonitorDto(seenFields, id, queries, token, stopIds, lang, os, null)
    }

    override fun serialize(encoder: Encoder, value: MonitorDto) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        MonitorDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
