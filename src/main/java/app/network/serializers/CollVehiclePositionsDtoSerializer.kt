/*
 * Reads and writes CollVehiclePositionsDto, which has two required elements: route as a plain
 * string and vehicles as a list whose serializer comes from the DTO. The descriptor order, the
 * childSerializers array and the decode loop share one index scheme, with bit 0 for route and bit
 * 1 for vehicles in the seen mask. Encoding is delegated to the DTO's write$Self inside a single
 * structure.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.CollVehiclePositionsDto
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.UnknownFieldException

@OptIn(InternalSerializationApi::class)
object CollVehiclePositionsDtoSerializer : GeneratedSerializer<CollVehiclePositionsDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.talridor.resistockholm.network.api.dto.generated.CollVehiclePositionsDto",
            this,
            2).also {
                // Both elements are registered as required. Reordering these lines would shift
                // their indices away from the cases in deserialize.
                it.addElement("route", false)
                it.addElement("vehicles", false)
            }

    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = CollVehiclePositionsDto.childSerializers()
        // Only index 1 takes the DTO's own serializer, because its element is a list; index 0 is a
        // fixed String serializer.
        return arrayOf(String.serializer(), serializers[1].value)
    }

    override fun serialize(encoder: Encoder, value: CollVehiclePositionsDto) {
        val output = encoder.beginStructure(descriptor)
        CollVehiclePositionsDto.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): CollVehiclePositionsDto {
        val input = decoder.beginStructure(descriptor)
        val typeArgs = CollVehiclePositionsDto.childSerializers()

        var index: Int
        // Ends as 0, 1, 2 or 3. For instance, a payload carrying only vehicles leaves 0b10 = 2.
        var seen1 = 0
        var route: String? = null
        var vehicles: List<*>? = null

        var i = true
        while (i) {
            // The -1 end marker is checked inside the when rather than in the loop condition, so
            // clearing the flag i is what ends the loop.
            index = input.decodeElementIndex(descriptor)
            when (index) {
                -1 -> i = false
                0 -> {
                    route = input.decodeStringElement(descriptor, 0)
                    seen1 = seen1 or 0b1
                }

                1 -> {
                    // The previous vehicles value is handed in, so a second vehicles key is
                    // decoded with the earlier result as its old value.
                    vehicles = input.decodeSerializableElement(descriptor, 1, typeArgs[1].value, vehicles)
                    seen1 = seen1 or 0b10
                }

                else -> throw UnknownFieldException(index)
            }
        }

        input.endStructure(descriptor)
        // route and vehicles stay null if their keys never appeared, the mask records that, and
        // the trailing null fills the final parameter.
        return CollVehiclePositionsDto(
            seen1,
            route,
            vehicles,
            null
        )
    }
}
