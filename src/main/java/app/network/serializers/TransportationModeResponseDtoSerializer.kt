/*
 * Converts a transportation mode, three optional nullable strings for color, id and type, to and
 * from TransportationModeResponseDto. serialize opens one structure, hands the writing to
 * TransportationModeResponseDto.writeSelf, then closes it. deserialize loops over the indices the
 * decoder reports, stores each string and sets the bit for its index. It then calls the
 * constructor with the mask and the three values in descriptor order.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.TransportationModeResponseDto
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
object TransportationModeResponseDtoSerializer : GeneratedSerializer<TransportationModeResponseDto> {
  /**
   * Index 0 is color, 1 is id and 2 is type. The when branches and childSerializers rely on this
   * order.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.TransportationModeResponseDto", this, 3).apply {
    addElement("color", true)
    addElement("id", true)
    addElement("type", true)
  }
  
  override fun serialize(encoder: Encoder, value: TransportationModeResponseDto) {
    val output = encoder.beginStructure(descriptor)
    TransportationModeResponseDto.writeSelf(value, output, descriptor)
    output.endStructure(descriptor)
  }
  
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    String.serializer().nullable,
    String.serializer().nullable,
    String.serializer().nullable,
  )
  
  /**
   * A repeated element overwrites its earlier string. Its bit is already set, so the mask stays
   * the same.
   */
  override fun deserialize(decoder: Decoder): TransportationModeResponseDto {
    // Bit n is set once element n has been read
    var _bitField0 = 0
    var color: String? = null
    var id: String? = null
    var type: String? = null
    decoder.decodeStructure(descriptor) {
      while (true) {
        when (val index = decodeElementIndex(descriptor)) {
          0 -> {
            color = decodeNullableSerializableElement(descriptor, 0, String.serializer(), color)
            _bitField0 = _bitField0 or 0b1
          }
          1 -> {
            id = decodeNullableSerializableElement(descriptor, 1, String.serializer(), id)
            _bitField0 = _bitField0 or 0b10
          }
          2 -> {
            type = decodeNullableSerializableElement(descriptor, 2, String.serializer(), type)
            _bitField0 = _bitField0 or 0b100
          }
          // Any index other than 0 to 2 or DECODE_DONE throws UnknownFieldException.
          CompositeDecoder.DECODE_DONE -> break
          else -> throw UnknownFieldException(index)
        }
      }
    }
    // Example: color and type without id set bits 0 and 2, giving mask 0b101 = 5, and id stays
    // null.
    return TransportationModeResponseDto(_bitField0, color, id, type, null)
  }
}
