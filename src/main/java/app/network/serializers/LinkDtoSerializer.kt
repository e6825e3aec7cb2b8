/*
 * Converts a LinkDto, which has one optional, nullable link element, to and from its encoded form.
 * deserialize reads that element if it is present and tells the constructor through a one-bit mask
 * whether it was seen. serialize wraps the DTO's writeSelf in a beginStructure/endStructure pair.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.LinkDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object LinkDtoSerializer : GeneratedSerializer<LinkDto> {
    override val descriptor: SerialDescriptor

    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor(
            "com.talridor.resistockholm.network.api.dto.generated.LinkDto", this, 1
        )
        // The element is marked optional, so input without a link key is still a valid structure.
        serialDescriptor.addElement("link", true)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(
            StringSerializer.nullable
        )
    }

    override fun deserialize(decoder: Decoder): LinkDto {
        val descriptor = this.descriptor
        // A flag is enough here because there is only one element; a key that is present with a
        // null value still counts as read.
        var linkRead = false
        var link: String? = null
        val composite = decoder.beginStructure(descriptor)
        var done = true
        var index = 0
        while (done) {
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> done = false
                0 -> {
                    link = composite.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        StringSerializer,
                        link
                    ) as String?
                    linkRead = true
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // The mask is 0x1 when the key appeared and 0 when it did not. link is null both when the
        // key is absent and when it carried null, so the mask is the only way to tell those two
        // cases apart.
        return LinkDto(if (linkRead) 0x1 else 0, link, null)
    }

    override fun serialize(encoder: Encoder, value: LinkDto) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        LinkDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
