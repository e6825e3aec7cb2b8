/*
 * Converts ModeInfoDto values, made of the three string elements color, id and type, to and from
 * their encoded form. deserialize reads elements in the order the decoder yields them and marks
 * each in a bit mask. It then passes the mask and the strings to the constructor in descriptor
 * order. serialize delegates field output to the DTO's writeSelf inside one structure.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.ModeInfoDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object ModeInfoDtoSerializer : GeneratedSerializer<ModeInfoDto> {
    override val descriptor: SerialDescriptor

    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor(
            "com.talridor.resistockholm.network.api.dto.generated.ModeInfoDto", this, 3
        )
        // All three elements are required. The order in which they are added sets indices 0, 1 and
        // 2, which deserialize and writeSelf use.
        serialDescriptor.addElement("color", false)
        serialDescriptor.addElement("id", false)
        serialDescriptor.addElement("type", false)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Three string serializers, one per element index.
        return arrayOf<KSerializer<*>>(StringSerializer, StringSerializer, StringSerializer)
    }

    override fun deserialize(decoder: Decoder): ModeInfoDto {
        // Each decoded element sets its own bit. color and type without id give 0x1 or 0x4 = 0x5;
        // all three give 0x7.
        var seenFields = 0
        val descriptor = this.descriptor
        var color: String? = null
        var id: String? = null
        var type: String? = null
        val composite = decoder.beginStructure(descriptor)
        var done = true
        var index = 0
        while (done) {
            index = composite.decodeElementIndex(descriptor)
            // -1 ends the loop; indices outside 0..2 raise UnknownFieldException.
            when (index) {
                -1 -> done = false
                0 -> {
                    color = composite.decodeStringElement(descriptor, 0)
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    id = composite.decodeStringElement(descriptor, 1)
                    seenFields = seenFields or 0x2
                }
                2 -> {
                    type = composite.decodeStringElement(descriptor, 2)
                    seenFields = seenFields or 0x4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Strings missing from the input are passed as null alongside the mask.
        return ModeInfoDto(seenFields, color, id, type, null)
    }

    override fun serialize(encoder: Encoder, value: ModeInfoDto) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        ModeInfoDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
