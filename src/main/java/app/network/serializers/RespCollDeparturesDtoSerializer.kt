/*
 * Wraps a single required element, data, holding a CollDeparturesDto, and converts it to and from
 * RespCollDeparturesDto. serialize lets RespCollDeparturesDto.writeSelf write inside one
 * structure. deserialize decodes data with CollDeparturesDtoSerializer and hands the constructor a
 * one-bit mask.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.CollDeparturesDto
import com.talridor.resistockholm.network.api.dto.generated.RespCollDeparturesDto
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object RespCollDeparturesDtoSerializer : GeneratedSerializer<RespCollDeparturesDto> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.RespCollDeparturesDto", this, 1).apply {
    // Marked non-optional, so data is expected in every input.
    addElement("data", false)
  }
  
  override fun serialize(encoder: Encoder, value: RespCollDeparturesDto) {
    val output = encoder.beginStructure(descriptor)
    RespCollDeparturesDto.writeSelf(value, output, descriptor)
    output.endStructure(descriptor)
  }
  
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    CollDeparturesDtoSerializer,
  )
  
  override fun deserialize(decoder: Decoder): RespCollDeparturesDto {
    // Bit n is set once element n has been read
    var _bitField0 = 0
    // If data never appears, this stays null and bit 0 stays clear in the mask passed to the
    // constructor.
    var `data`: CollDeparturesDto? = null
    decoder.decodeStructure(descriptor) {
      while (true) {
        when (val index = decodeElementIndex(descriptor)) {
          0 -> {
            // Uses the non-nullable decode call, which matches the non-nullable child serializer
            // listed above. A data element that is present gives mask 0b1 = 1.
            `data` = decodeSerializableElement(descriptor, 0, CollDeparturesDtoSerializer, `data`)
            _bitField0 = _bitField0 or 0b1
          }
          CompositeDecoder.DECODE_DONE -> break
          else -> throw UnknownFieldException(index)
        }
      }
    }
    return RespCollDeparturesDto(_bitField0, `data`, null)
  }
}
