/*
 * Reads and writes a gate with required lat, lon and name and an optional placement as a
 * four-element structure. serialize lets GateDto.writeSelf write the elements between
 * beginStructure and endStructure. deserialize accepts the elements in any order, tracks each one
 * it sees in a bit mask, and passes that mask with the values to the GateDto constructor.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.GateDto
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
object GateDtoSerializer : GeneratedSerializer<GateDto> {
  /**
   * The boolean marks an element as optional, so only placement may be missing from the input.
   * These indices must match the order of childSerializers and of the when branches in
   * deserialize.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.GateDto", this, 4).apply {
    addElement("lat", false)
    addElement("lon", false)
    addElement("name", false)
    addElement("placement", true)
  }
  
  override fun serialize(encoder: Encoder, value: GateDto) {
    val output = encoder.beginStructure(descriptor)
    GateDto.writeSelf(value, output, descriptor)
    output.endStructure(descriptor)
  }
  
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    Double.serializer(),
    Double.serializer(),
    String.serializer(),
    String.serializer().nullable,
  )
  
  override fun deserialize(decoder: Decoder): GateDto {
    // Bit n is set once element n has been read
    var _bitField0 = 0
    // Zero is only a placeholder. If lat never arrives, bit 0 stays clear in the mask.
    var lat = 0.0
    var lon = 0.0
    var name: String? = null
    var placement: String? = null
    decoder.decodeStructure(descriptor) {
      while (true) {
        when (val index = decodeElementIndex(descriptor)) {
          0 -> {
            lat = decodeDoubleElement(descriptor, 0)
            _bitField0 = _bitField0 or 0b1
          }
          1 -> {
            lon = decodeDoubleElement(descriptor, 1)
            _bitField0 = _bitField0 or 0b10
          }
          2 -> {
            name = decodeStringElement(descriptor, 2)
            _bitField0 = _bitField0 or 0b100
          }
          3 -> {
            placement = decodeNullableSerializableElement(descriptor, 3, String.serializer(), placement)
            _bitField0 = _bitField0 or 0b1000
          }
          CompositeDecoder.DECODE_DONE -> break
          else -> throw UnknownFieldException(index)
        }
      }
    }
    // Example: lat, lon and name alone give mask 0b111 = 7. Adding placement gives 0b1111 = 15.
    return GateDto(_bitField0, lat, lon, name, placement, null)
  }
}
