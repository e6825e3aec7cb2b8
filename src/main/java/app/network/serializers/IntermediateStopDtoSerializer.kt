/*
 * Converts an intermediate stop between IntermediateStopDto and a seventeen-element structure.
 * Five elements (lat, lon, name, traversed, type) are required. The other twelve are optional and
 * nullable: scheduled and actual arrival and departure values, nested gate and terminal objects,
 * and lists of each. serialize opens one structure and lets IntermediateStopDto.writeSelf fill it.
 * deserialize loops over the indices the decoder reports, stores each value in a local and sets
 * the matching bit of a mask. It then builds the DTO from the mask and all seventeen locals in
 * descriptor order.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.GateDto
import com.talridor.resistockholm.network.api.dto.generated.IntermediateStopDto
import com.talridor.resistockholm.network.api.dto.generated.TerminalDto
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
object IntermediateStopDtoSerializer : GeneratedSerializer<IntermediateStopDto> {
  /**
   * Element indices 0 to 16 set here must match both the childSerializers array and the when
   * branches. Reordering any one of the three without the others would pair values with the wrong
   * serializer.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.IntermediateStopDto", this, 17).apply {
    addElement("lat", false)
    addElement("lon", false)
    addElement("name", false)
    addElement("traversed", false)
    addElement("type", false)
    addElement("arrival_scheduled", true)
    addElement("arrival_time", true)
    addElement("departure_scheduled", true)
    addElement("departure_time", true)
    addElement("designation", true)
    addElement("distance", true)
    addElement("gate", true)
    addElement("gates", true)
    addElement("id", true)
    addElement("region", true)
    addElement("terminal", true)
    addElement("terminals", true)
  }
  
  override fun serialize(encoder: Encoder, value: IntermediateStopDto) {
    val output = encoder.beginStructure(descriptor)
    IntermediateStopDto.writeSelf(value, output, descriptor)
    output.endStructure(descriptor)
  }
  
  /**
   * Positions 12 and 16 take their list serializers from IntermediateStopDto.childSerializers at
   * the same index. Each is unwrapped from its lazy value and cast to the list type. deserialize
   * reads the same entries, so both directions use one source for those lists.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    Double.serializer(),
    Double.serializer(),
    String.serializer(),
    Boolean.serializer(),
    String.serializer(),
    Long.serializer().nullable,
    Long.serializer().nullable,
    Long.serializer().nullable,
    Long.serializer().nullable,
    String.serializer().nullable,
    Int.serializer().nullable,
    GateDtoSerializer.nullable,
    (IntermediateStopDto.childSerializers[12].value as KSerializer<List<GateDto>>).nullable,
    String.serializer().nullable,
    String.serializer().nullable,
    TerminalDtoSerializer.nullable,
    (IntermediateStopDto.childSerializers[16].value as KSerializer<List<TerminalDto>>).nullable,
  )
  
  override fun deserialize(decoder: Decoder): IntermediateStopDto {
    // Bit n is set once element n has been read
    var _bitField0 = 0
    // Optional elements start as null. An element absent from the input therefore reaches the
    // constructor as null, with its bit clear.
    var arrivalScheduled: Long? = null
    var arrivalTime: Long? = null
    var departureScheduled: Long? = null
    var departureTime: Long? = null
    var designation: String? = null
    var distance: Int? = null
    var gate: GateDto? = null
    var gates: List<GateDto>? = null
    var id: String? = null
    var region: String? = null
    var terminal: TerminalDto? = null
    var terminals: List<TerminalDto>? = null
    // lat, lon and traversed hold placeholder defaults until they are read. Whether they were
    // really present is recorded only by bits 0, 1 and 3.
    var lat = 0.0
    var lon = 0.0
    var name: String? = null
    var traversed = false
    var type: String? = null
    decoder.decodeStructure(descriptor) {
      while (true) {
        // Elements may arrive in any order. Each branch writes its local and ORs in the bit 1 shl
        // index. A repeated element overwrites the earlier value and leaves the mask unchanged.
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
            traversed = decodeBooleanElement(descriptor, 3)
            _bitField0 = _bitField0 or 0b1000
          }
          4 -> {
            type = decodeStringElement(descriptor, 4)
            _bitField0 = _bitField0 or 0b10000
          }
          5 -> {
            arrivalScheduled = decodeNullableSerializableElement(descriptor, 5, Long.serializer(), arrivalScheduled)
            _bitField0 = _bitField0 or 0b100000
          }
          6 -> {
            arrivalTime = decodeNullableSerializableElement(descriptor, 6, Long.serializer(), arrivalTime)
            _bitField0 = _bitField0 or 0b1000000
          }
          7 -> {
            departureScheduled = decodeNullableSerializableElement(descriptor, 7, Long.serializer(), departureScheduled)
            _bitField0 = _bitField0 or 0b10000000
          }
          8 -> {
            departureTime = decodeNullableSerializableElement(descriptor, 8, Long.serializer(), departureTime)
            _bitField0 = _bitField0 or 0b100000000
          }
          9 -> {
            designation = decodeNullableSerializableElement(descriptor, 9, String.serializer(), designation)
            _bitField0 = _bitField0 or 0b1000000000
          }
          10 -> {
            distance = decodeNullableSerializableElement(descriptor, 10, Int.serializer(), distance)
            _bitField0 = _bitField0 or 0b10000000000
          }
          11 -> {
            // A null keeps gate null. Otherwise the nested object is decoded by GateDtoSerializer
            // under its own descriptor, which has its own required elements.
            gate = decodeNullableSerializableElement(descriptor, 11, GateDtoSerializer, gate)
            _bitField0 = _bitField0 or 0b100000000000
          }
          12 -> {
            gates = decodeNullableSerializableElement(descriptor, 12, IntermediateStopDto.childSerializers[12].value as KSerializer<List<GateDto>>, gates)
            _bitField0 = _bitField0 or 0b1000000000000
          }
          13 -> {
            id = decodeNullableSerializableElement(descriptor, 13, String.serializer(), id)
            _bitField0 = _bitField0 or 0b10000000000000
          }
          14 -> {
            region = decodeNullableSerializableElement(descriptor, 14, String.serializer(), region)
            _bitField0 = _bitField0 or 0b100000000000000
          }
          15 -> {
            terminal = decodeNullableSerializableElement(descriptor, 15, TerminalDtoSerializer, terminal)
            _bitField0 = _bitField0 or 0b1000000000000000
          }
          16 -> {
            terminals = decodeNullableSerializableElement(descriptor, 16, IntermediateStopDto.childSerializers[16].value as KSerializer<List<TerminalDto>>, terminals)
            _bitField0 = _bitField0 or 0b10000000000000000
          }
          // DECODE_DONE ends the loop. Any other unlisted index, such as the unknown-name code,
          // falls to the else branch and throws UnknownFieldException.
          CompositeDecoder.DECODE_DONE -> break
          else -> throw UnknownFieldException(index)
        }
      }
    }
    // Example: a stop with only the five required elements gives mask 0b11111 = 31. Adding gate
    // (index 11) adds 2048, for 2079. The highest bit used is 1 shl 16 = 65536, well inside an
    // Int.
    return IntermediateStopDto(_bitField0, lat, lon, name, traversed, type, arrivalScheduled, arrivalTime, departureScheduled, departureTime, designation, distance, gate, gates, id, region, terminal, terminals, null)
  }
}
