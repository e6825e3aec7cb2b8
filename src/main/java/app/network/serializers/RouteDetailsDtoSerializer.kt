/*
 * Serializes RouteDetailsDto, which has two optional, nullable list elements, route and stops.
 * Both element serializers come from the DTO and are made nullable here, and the same list
 * serializers are used when reading. Bits 0 and 1 of the mask record which of the two keys was
 * present.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.RouteDetailsDto
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.UnknownFieldException

@OptIn(InternalSerializationApi::class)
object RouteDetailsDtoSerializer : GeneratedSerializer<RouteDetailsDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.RouteDetailsDto", this, 2).also {
            // Both elements are optional, so an object with neither key decodes with both lists
            // null and a mask of 0.
            it.addElement("route", true)
            it.addElement("stops", true)
        }

    /**
     * Maps each serializer the DTO exposes to its nullable form, keeping descriptor order. This
     * relies on the DTO listing exactly route and then stops.
     */
    override fun childSerializers(): Array<KSerializer<*>> = RouteDetailsDto.childSerializers().map { it.value.nullable }.toTypedArray()
    override fun serialize(encoder: Encoder, value: RouteDetailsDto) {
        val output = encoder.beginStructure(descriptor)
        RouteDetailsDto.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): RouteDetailsDto {
        val input = decoder.beginStructure(descriptor)
        // The DTO's own list serializers, indexed the same way as the descriptor.
        val typeArgs = RouteDetailsDto.childSerializers()

        var index: Int
        var seen1 = 0

        var route: List<*>? = null
        var stops: List<*>? = null

        var i = true
        while(i) {
            index = input.decodeElementIndex(descriptor)
            // -1 flips the flag to end the loop, and any index other than 0 or 1 raises
            // UnknownFieldException.
            when(index) {
                -1 -> i = false
                0 -> {
                    // A null or missing route leaves the local null; only a key that is present
                    // sets bit 0.
                    route = input.decodeNullableSerializableElement(descriptor, 0, typeArgs[0].value, route)
                    seen1 = seen1 or 0b1
                }
                1 -> {
                    stops = input.decodeNullableSerializableElement(descriptor, 1, typeArgs[1].value, stops)
                    seen1 = seen1 or 0b10
                }
                else -> throw UnknownFieldException(index)
            }
        }

        input.endStructure(descriptor)
        // The last argument is the serialization constructor marker
        return RouteDetailsDto(seen1, route, stops, null)
    }
}
