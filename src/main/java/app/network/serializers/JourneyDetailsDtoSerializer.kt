/*
 * Maps a six-element structure to and from JourneyDetailsDto: duration, end and start times, a
 * notes flag, an id and a segments list, all optional and nullable. serialize delegates element
 * writing to JourneyDetailsDto.writeSelf between beginStructure and endStructure. deserialize
 * collects whichever elements the decoder reports into nullable locals and marks each in a bit
 * mask. It then passes the mask and values to the constructor in descriptor order.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.JourneyDetailsDto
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
object JourneyDetailsDtoSerializer : GeneratedSerializer<JourneyDetailsDto> {
  /**
   * Every element is flagged optional, so an empty structure is valid input.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.JourneyDetailsDto", this, 6).apply {
    addElement("duration", true)
    addElement("end_time", true)
    addElement("has_notes", true)
    addElement("id", true)
    addElement("segments", true)
    addElement("start_time", true)
  }
  
  override fun serialize(encoder: Encoder, value: JourneyDetailsDto) {
    val output = encoder.beginStructure(descriptor)
    JourneyDetailsDto.writeSelf(value, output, descriptor)
    output.endStructure(descriptor)
  }
  
  /**
   * Segments use the list serializer stored at index 4 of JourneyDetailsDto.childSerializers, cast
   * to a list of Any. deserialize reads the same entry.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    Int.serializer().nullable,
    Long.serializer().nullable,
    Boolean.serializer().nullable,
    String.serializer().nullable,
    (JourneyDetailsDto.childSerializers[4].value as KSerializer<List<Any>>).nullable,
    Long.serializer().nullable,
  )
  
  override fun deserialize(decoder: Decoder): JourneyDetailsDto {
    // Bit n is set once element n has been read
    var _bitField0 = 0
    var duration: Int? = null
    var endTime: Long? = null
    var hasNotes: Boolean? = null
    var id: String? = null
    var segments: List<Any>? = null
    var startTime: Long? = null
    // Each branch passes the current local as the previous value and ORs in the bit for its index.
    decoder.decodeStructure(descriptor) {
      while (true) {
        when (val index = decodeElementIndex(descriptor)) {
          0 -> {
            duration = decodeNullableSerializableElement(descriptor, 0, Int.serializer(), duration)
            _bitField0 = _bitField0 or 0b1
          }
          1 -> {
            endTime = decodeNullableSerializableElement(descriptor, 1, Long.serializer(), endTime)
            _bitField0 = _bitField0 or 0b10
          }
          2 -> {
            hasNotes = decodeNullableSerializableElement(descriptor, 2, Boolean.serializer(), hasNotes)
            _bitField0 = _bitField0 or 0b100
          }
          3 -> {
            id = decodeNullableSerializableElement(descriptor, 3, String.serializer(), id)
            _bitField0 = _bitField0 or 0b1000
          }
          4 -> {
            segments = decodeNullableSerializableElement(descriptor, 4, JourneyDetailsDto.childSerializers[4].value as KSerializer<List<Any>>, segments)
            _bitField0 = _bitField0 or 0b10000
          }
          5 -> {
            startTime = decodeNullableSerializableElement(descriptor, 5, Long.serializer(), startTime)
            _bitField0 = _bitField0 or 0b100000
          }
          CompositeDecoder.DECODE_DONE -> break
          else -> throw UnknownFieldException(index)
        }
      }
    }
    // Example: input with only duration and id sets bits 0 and 3, giving mask 0b1001 = 9. An empty
    // object gives mask 0 and every value null.
    return JourneyDetailsDto(_bitField0, duration, endTime, hasNotes, id, segments, startTime, null)
  }
}
