/*
 * Converts a record of two optional, nullable elements, a journeys list and a name, to and from
 * ReplacementsDto. Writing goes through ReplacementsDto.writeSelf inside a single structure.
 * Reading fills nullable locals from whatever elements appear and records each one in a two-bit
 * mask passed to the constructor.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.ReplacementsDto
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
object ReplacementsDtoSerializer : GeneratedSerializer<ReplacementsDto> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.ReplacementsDto", this, 2).apply {
    addElement("journeys", true)
    addElement("name", true)
  }
  
  override fun serialize(encoder: Encoder, value: ReplacementsDto) {
    val output = encoder.beginStructure(descriptor)
    ReplacementsDto.writeSelf(value, output, descriptor)
    output.endStructure(descriptor)
  }
  
  /**
   * The journeys list serializer comes from index 0 of ReplacementsDto.childSerializers, unwrapped
   * and cast to a list of Any. deserialize uses the same entry.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    (ReplacementsDto.childSerializers[0].value as KSerializer<List<Any>>).nullable,
    String.serializer().nullable,
  )
  
  override fun deserialize(decoder: Decoder): ReplacementsDto {
    // Bit n is set once element n has been read
    var _bitField0 = 0
    var journeys: List<Any>? = null
    var name: String? = null
    decoder.decodeStructure(descriptor) {
      while (true) {
        // Indices arrive in decoder order. Anything other than 0, 1 or DECODE_DONE throws
        // UnknownFieldException.
        when (val index = decodeElementIndex(descriptor)) {
          0 -> {
            journeys = decodeNullableSerializableElement(descriptor, 0, ReplacementsDto.childSerializers[0].value as KSerializer<List<Any>>, journeys)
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
    // Example: journeys alone gives mask 0b01 = 1, name alone gives 0b10 = 2, and both give 3.
    // With neither, the mask is 0 and both values are null.
    return ReplacementsDto(_bitField0, journeys, name, null)
  }
}
