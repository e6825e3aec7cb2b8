/*
 * Converts MapItemDto values, made of four string elements and one long color element, to and from
 * their encoded form. The init block fixes element indices 0..4, and childSerializers, the
 * branches in deserialize and the DTO's writeSelf all depend on those indices. deserialize
 * collects each element into a local, records it in a five-bit mask, and passes the mask and the
 * values to the constructor. serialize brackets writeSelf with beginStructure and endStructure.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.MapItemDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object MapItemDtoSerializer : GeneratedSerializer<MapItemDto> {
    override val descriptor: SerialDescriptor

    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor(
            "com.talridor.resistockholm.network.api.dto.generated.MapItemDto", this, 5
        )
        // All five elements are required in the descriptor. The index order is category, color,
        // image, name, url.
        serialDescriptor.addElement("category", false)
        serialDescriptor.addElement("color", false)
        serialDescriptor.addElement("image", false)
        serialDescriptor.addElement("name", false)
        serialDescriptor.addElement("url", false)
        descriptor = serialDescriptor
    }

    /**
     * The order must match the descriptor: color at index 1 is the only Long, and the rest are
     * strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(
            StringSerializer,
            LongSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer
        )
    }

    override fun deserialize(decoder: Decoder): MapItemDto {
        val descriptor = this.descriptor
        var category: String? = null
        // color is a primitive, so it starts at 0 rather than null. When color is absent, the
        // constructor receives 0 with bit 0x2 clear.
        var color: Long = 0x0L
        var image: String? = null
        var name: String? = null
        var url: String? = null
        val composite = decoder.beginStructure(descriptor)
        var done = true
        // There is one bit per element index: category 0x1, color 0x2, image 0x4, name 0x8, url
        // 0x10. Input holding only category and url yields 0x1 or 0x10 = 0x11; a full item yields
        // 0x1F.
        var seenFields = 0
        while (done) {
            val index = composite.decodeElementIndex(descriptor)
            // -1 ends the loop; any index other than 0..4 raises UnknownFieldException.
            when (index) {
                -1 -> done = false
                0 -> {
                    category = composite.decodeStringElement(descriptor, 0)
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    color = composite.decodeLongElement(descriptor, 1)
                    seenFields = seenFields or 0x2
                }
                2 -> {
                    image = composite.decodeStringElement(descriptor, 2)
                    seenFields = seenFields or 0x4
                }
                3 -> {
                    name = composite.decodeStringElement(descriptor, 3)
                    seenFields = seenFields or 0x8
                }
                4 -> {
                    url = composite.decodeStringElement(descriptor, 4)
                    seenFields = seenFields or 0x10
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Arguments follow descriptor index order; string elements that never appeared are passed
        // as null.
        return MapItemDto(seenFields, category, color, image, name, url, null)
    }

    override fun serialize(encoder: Encoder, value: MapItemDto) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        MapItemDto.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
