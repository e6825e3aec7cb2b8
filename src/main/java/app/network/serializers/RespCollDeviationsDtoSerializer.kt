/*
 * Converts a response whose only element, the required data, is a list, to and from
 * RespCollDeviationsDto. serialize wraps RespCollDeviationsDto.writeSelf in one structure.
 * deserialize reads data with the list serializer at index 0 of
 * RespCollDeviationsDto.childSerializers and records its presence in bit 0 of the mask passed to
 * the constructor.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.RespCollDeviationsDto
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
object RespCollDeviationsDtoSerializer : GeneratedSerializer<RespCollDeviationsDto> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.RespCollDeviationsDto", this, 1).apply {
    addElement("data", false)
  }
  
  override fun serialize(encoder: Encoder, value: RespCollDeviationsDto) {
    val output = encoder.beginStructure(descriptor)
    RespCollDeviationsDto.writeSelf(value, output, descriptor)
    output.endStructure(descriptor)
  }
  
  /**
   * Listed without nullable, which matches the non-nullable decodeSerializableElement call in
   * deserialize.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    RespCollDeviationsDto.childSerializers[0].value,
  )
  
  override fun deserialize(decoder: Decoder): RespCollDeviationsDto {
    // Bit n is set once element n has been read
    var _bitField0 = 0
    // Null until read. An input without data reaches the constructor as null, with mask 0.
    var `data`: List<Any>? = null
    decoder.decodeStructure(descriptor) {
      while (true) {
        when (val index = decodeElementIndex(descriptor)) {
          0 -> {
            // Here the lazy entry is cast to a list of Any. A data element that is present sets
            // mask 0b1 = 1.
            `data` = decodeSerializableElement(descriptor, 0, RespCollDeviationsDto.childSerializers[0].value as KSerializer<List<Any>>, `data`)
            _bitField0 = _bitField0 or 0b1
          }
          CompositeDecoder.DECODE_DONE -> break
          else -> throw UnknownFieldException(index)
        }
      }
    }
    return RespCollDeviationsDto(_bitField0, `data`, null)
  }
}
