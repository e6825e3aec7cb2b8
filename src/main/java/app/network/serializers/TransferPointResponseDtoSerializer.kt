/*
 * Converts a transfer point, made of optional coordinates and an optional name, to and from
 * TransferPointResponseDto. serialize delegates to TransferPointResponseDto.writeSelf inside one
 * structure. deserialize reads coordinates as a nested JourneysV2LatLngDto through
 * LatLngDtoSerializer and name as a nullable string. It marks each in a two-bit mask passed with
 * the values to the constructor.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.JourneysV2LatLngDto
import com.talridor.resistockholm.network.api.dto.generated.TransferPointResponseDto
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object TransferPointResponseDtoSerializer : GeneratedSerializer<TransferPointResponseDto> {
  /**
   * Both elements are optional, so an empty structure decodes with every value null.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.TransferPointResponseDto", this, 2).apply {
    addElement("coordinates", true)
    addElement("name", true)
  }
  
  override fun serialize(encoder: Encoder, value: TransferPointResponseDto) {
    val output = encoder.beginStructure(descriptor)
    TransferPointResponseDto.writeSelf(value, output, descriptor)
    output.endStructure(descriptor)
  }
  
  /**
   * Entry 0 must be the same serializer that deserialize uses for coordinates, because the
   * descriptor pairs entries with elements by index.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    LatLngDtoSerializer.nullable,
    String.serializer().nullable,
  )
  
  override fun deserialize(decoder: Decoder): TransferPointResponseDto {
    // Bit n is set once element n has been read
    var _bitField0 = 0
    var coordinates: JourneysV2LatLngDto? = null
    var name: String? = null
    decoder.decodeStructure(descriptor) {
      while (true) {
        when (val index = decodeElementIndex(descriptor)) {
          0 -> {
            // A null coordinates value leaves the local null. Otherwise the nested object is
            // decoded in full before the bit is set.
            coordinates = decodeNullableSerializableElement(descriptor, 0, LatLngDtoSerializer, coordinates)
            _bitField0 = _bitField0 or 0b1
          }
          1 -> {
            name = decodeNullableSerializableElement(descriptor, 1, String.serializer(), name)
            _bitField0 = _bitField0 or 0b10
          }
          CompositeDecoder.DECODE_DONE -> break
          else -> throw UnknownFieldException(index)
        }
      }
    }
    // Example: name alone gives mask 0b10 = 2, and both elements give 0b11 = 3.
    return TransferPointResponseDto(_bitField0, coordinates, name, null)
  }
}
