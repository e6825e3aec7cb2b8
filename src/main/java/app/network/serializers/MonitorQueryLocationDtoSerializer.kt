/*
 * Reads and writes MonitorQueryLocationDto, a structure of four optional, nullable elements: id,
 * lat, lon and name. Writing goes through the DTO's write$Self. Reading loops until the decoder
 * reports DECODE_DONE, stores each value and sets its bit in a mask that is passed to the
 * constructor along with the values.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.MonitorQueryLocationDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object MonitorQueryLocationDtoSerializer : GeneratedSerializer<MonitorQueryLocationDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.MonitorQueryLocationDto", MonitorQueryLocationDtoSerializer, 4).apply {
            // Every element is optional, so an empty object decodes with all four fields null and
            // seenMask 0.
            addElement("id", true)
            addElement("lat", true)
            addElement("lon", true)
            addElement("name", true)
        }

    override fun serialize(encoder: Encoder, value: MonitorQueryLocationDto) {
        val output = encoder.beginStructure(descriptor)
        MonitorQueryLocationDto.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): MonitorQueryLocationDto {
        val input = decoder.beginStructure(descriptor)
        // Bit i marks element i as read. For example, {"lat": 59.3, "lon": 18.1} sets bits 1 and
        // 2, giving 6, while id and name stay null.
        var seenMask = 0
        var _id: kotlin.String? = null
        var _lat: kotlin.Double? = null
        var _lon: kotlin.Double? = null
        var _name: kotlin.String? = null
        var index: Int
        loop@ while (true) {
            // An index outside 0–3 reaches the else branch and throws UnknownFieldException.
            index = input.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    seenMask = seenMask or (1 shl 0)
                    // If a key repeats, the later read overwrites the local and its bit is set
                    // again.
                    _id = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), _id)
                }
                1 -> {
                    seenMask = seenMask or (1 shl 1)
                    _lat = input.decodeNullableSerializableElement(descriptor, 1, Double.serializer(), _lat)
                }
                2 -> {
                    seenMask = seenMask or (1 shl 2)
                    _lon = input.decodeNullableSerializableElement(descriptor, 2, Double.serializer(), _lon)
                }
                3 -> {
                    seenMask = seenMask or (1 shl 3)
                    _name = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), _name)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return MonitorQueryLocationDto(
            seenMask = seenMask,
            id = _id,
            lat = _lat,
            lon = _lon,
            name = _name,
            serializationConstructorMarker = null,
        )
    }

    /**
     * Nullable String serializers sit at indices 0 and 3 and nullable Double serializers at 1 and
     * 2, in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
        String.serializer().nullable,
        Double.serializer().nullable,
        Double.serializer().nullable,
        String.serializer().nullable,
        )
    }
}
