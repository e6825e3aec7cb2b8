/*
 * Converts MonitorQueryDto to and from a structured format using kotlinx.serialization. It covers
 * twenty elements, and descriptor, childSerializers and deserialize all use the same indices.
 * serialize wraps the DTO's own write$self function between beginStructure and endStructure.
 * deserialize loops over the element indices the decoder reports and stores each value in its own
 * typed local variable. It records every index it sees in a single Int bit mask. The DTO
 * constructor then receives that mask together with all twenty values.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object MonitorQueryDtoSerializer : GeneratedSerializer<MonitorQueryDto> {
  /**
   * The position of each addElement call is its index. Only kind, recurrence and type, at indices
   * 0 to 2, are flagged as required, and the other seventeen elements are optional.
   */
  public override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.MonitorQueryDto",
      this, 20).apply {
      addElement("kind", false)
      addElement("recurrence", false)
      addElement("type", false)
      addElement("date", true)
      addElement("direction", true)
      addElement("direction_name", true)
      // from, at index 6, and to, at index 18, share the MonitorQueryLocationDto type but have
      // separate slots.
      addElement("from", true)
      addElement("id", true)
      addElement("interval", true)
      addElement("journey_reference", true)
      addElement("line", true)
      addElement("lines", true)
      addElement("messages", true)
      addElement("ref", true)
      // retry_count is the only numeric element and is decoded with Long.serializer().
      addElement("retry_count", true)
      addElement("stop_id", true)
      addElement("stop_name", true)
      addElement("time", true)
      addElement("to", true)
      addElement("transport_types", true)
      }

  public override fun serialize(encoder: Encoder, `value`: MonitorQueryDto): Unit {
    val output = encoder.beginStructure(descriptor)
    // The structure must be open before write$self writes the fields, and it must be closed
    // afterwards.
    MonitorQueryDto.`write$self$resistockholm_app_resistockholm_api_commonMain`(value, output, descriptor)
    output.endStructure(descriptor)
  }

  public override fun childSerializers(): Array<KSerializer<*>> {
    val childSerializers = MonitorQueryDto.`getChildSerializers$resistockholm_app_resistockholm_api_commonMain`()
    // Slots 0 to 2, 4, 8, 11, 12 and 19 come from the DTO's serializer table, and the rest are
    // built here. All slots after index 2 are nullable. Reordering either this array or the
    // descriptor breaks the index match.
    return arrayOf<KSerializer<*>>(childSerializers[0].value as KSerializer<*>,
        childSerializers[1].value as KSerializer<*>,
        childSerializers[2].value as KSerializer<*>,
        String.serializer().nullable,
        (childSerializers[4].value as KSerializer<Any>).nullable,
        String.serializer().nullable,
        MonitorQueryLocationDto.serializer().nullable,
        String.serializer().nullable,
        (childSerializers[8].value as KSerializer<Any>).nullable,
        MonitorJourneyReferenceDto.serializer().nullable,
        String.serializer().nullable,
        (childSerializers[11].value as KSerializer<Any>).nullable,
        (childSerializers[12].value as KSerializer<Any>).nullable,
        String.serializer().nullable,
        Long.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        MonitorQueryLocationDto.serializer().nullable,
        (childSerializers[19].value as KSerializer<Any>).nullable)
  }

  public override fun deserialize(decoder: Decoder): MonitorQueryDto {
    // The same table is read again here, so the decoding strategies match the ones
    // childSerializers reports.
    val childSerializers = MonitorQueryDto.`getChildSerializers$resistockholm_app_resistockholm_api_commonMain`()
    // All twenty locals start as null. The required fields are also declared nullable, so the mask
    // rather than the value shows whether a field was decoded.
    var local0: MonitorQueryDto.Kind? = null
    var local1: MonitorQueryDto.Recurrence? = null
    var local2: MonitorQueryDto.Type? = null
    var local3: String? = null
    var local4: MonitorQueryDto.Direction? = null
    var local5: String? = null
    var local6: MonitorQueryLocationDto? = null
    var local7: String? = null
    var local8: List<*>? = null
    var local9: MonitorJourneyReferenceDto? = null
    var local10: String? = null
    var local11: List<*>? = null
    var local12: List<*>? = null
    var local13: String? = null
    var local14: Long? = null
    var local15: String? = null
    var local16: String? = null
    var local17: String? = null
    var local18: MonitorQueryLocationDto? = null
    var local19: List<*>? = null
    // Twenty bits, 0 to 19, fit within an Int. If every element is present the mask is 0xFFFFF,
    // which is 1048575.
    var bitMask0: Int = 0
    val input = decoder.beginStructure(descriptor)
    while (true) {
      // The decoder chooses the order of the indices. If an index repeats, its earlier value is
      // passed back in as the old value. Unlisted indices reach the else branch and throw
      // UnknownFieldException.
      val index = input.decodeElementIndex(descriptor)
      when (index) {
        // DECODE_DONE is the only way out of the loop.
        CompositeDecoder.DECODE_DONE -> break
        0 -> {
          // Elements 0 to 2 use decodeSerializableElement, so a null there is not accepted as a
          // value.
          local0 = input.decodeSerializableElement(descriptor, 0, childSerializers[0].value as
              DeserializationStrategy<MonitorQueryDto.Kind>, local0)
          bitMask0 = (bitMask0 or 0b0000000000000001)
        }
        1 -> {
          local1 = input.decodeSerializableElement(descriptor, 1, childSerializers[1].value as
              DeserializationStrategy<MonitorQueryDto.Recurrence>, local1)
          bitMask0 = (bitMask0 or 0b0000000000000010)
        }
        2 -> {
          local2 = input.decodeSerializableElement(descriptor, 2, childSerializers[2].value as
              DeserializationStrategy<MonitorQueryDto.Type>, local2)
          bitMask0 = (bitMask0 or 0b0000000000000100)
        }
        3 -> {
          local3 = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(),
              local3)
          bitMask0 = (bitMask0 or 0b0000000000001000)
        }
        4 -> {
          // From index 3 onward every element uses decodeNullableSerializableElement, which allows
          // an explicit null.
          local4 = input.decodeNullableSerializableElement(descriptor, 4, childSerializers[4].value
              as DeserializationStrategy<MonitorQueryDto.Direction?>, local4)
          bitMask0 = (bitMask0 or 0b0000000000010000)
        }
        5 -> {
          local5 = input.decodeNullableSerializableElement(descriptor, 5, String.serializer(),
              local5)
          bitMask0 = (bitMask0 or 0b0000000000100000)
        }
        6 -> {
          local6 = input.decodeNullableSerializableElement(descriptor, 6,
              MonitorQueryLocationDto.serializer(), local6)
          bitMask0 = (bitMask0 or 0b0000000001000000)
        }
        7 -> {
          local7 = input.decodeNullableSerializableElement(descriptor, 7, String.serializer(),
              local7)
          bitMask0 = (bitMask0 or 0b0000000010000000)
        }
        8 -> {
          // A list strategy is taken from the DTO table and cast to List<*>?, so the element type
          // is not checked here.
          local8 = input.decodeNullableSerializableElement(descriptor, 8, childSerializers[8].value
              as DeserializationStrategy<List<*>?>, local8)
          bitMask0 = (bitMask0 or 0b0000000100000000)
        }
        9 -> {
          local9 = input.decodeNullableSerializableElement(descriptor, 9,
              MonitorJourneyReferenceDto.serializer(), local9)
          bitMask0 = (bitMask0 or 0b0000001000000000)
        }
        10 -> {
          local10 = input.decodeNullableSerializableElement(descriptor, 10, String.serializer(),
              local10)
          bitMask0 = (bitMask0 or 0b0000010000000000)
        }
        11 -> {
          local11 = input.decodeNullableSerializableElement(descriptor, 11, childSerializers[11].value
              as DeserializationStrategy<List<*>?>, local11)
          bitMask0 = (bitMask0 or 0b0000100000000000)
        }
        12 -> {
          local12 = input.decodeNullableSerializableElement(descriptor, 12, childSerializers[12].value
              as DeserializationStrategy<List<*>?>, local12)
          bitMask0 = (bitMask0 or 0b0001000000000000)
        }
        13 -> {
          local13 = input.decodeNullableSerializableElement(descriptor, 13, String.serializer(),
              local13)
          bitMask0 = (bitMask0 or 0b0010000000000000)
        }
        14 -> {
          // This element decodes as a nullable Long, unlike the String elements around it.
          local14 = input.decodeNullableSerializableElement(descriptor, 14, Long.serializer(),
              local14)
          bitMask0 = (bitMask0 or 0b0100000000000000)
        }
        15 -> {
          local15 = input.decodeNullableSerializableElement(descriptor, 15, String.serializer(),
              local15)
          // Bit 15 is 32768. For example, kind, recurrence, type and stop_id together give
          // 0b1000000000000111, which is 32775.
          bitMask0 = (bitMask0 or 0b1000000000000000)
        }
        16 -> {
          local16 = input.decodeNullableSerializableElement(descriptor, 16,
              String.serializer(), local16)
          // From bit 16 onward the binary literals grow longer than sixteen digits. Bit 16 is
          // 65536.
          bitMask0 = (bitMask0 or 0b10000000000000000)
        }
        17 -> {
          local17 = input.decodeNullableSerializableElement(descriptor, 17,
              String.serializer(), local17)
          bitMask0 = (bitMask0 or 0b100000000000000000)
        }
        18 -> {
          local18 = input.decodeNullableSerializableElement(descriptor, 18,
              MonitorQueryLocationDto.serializer(), local18)
          bitMask0 = (bitMask0 or 0b1000000000000000000)
        }
        19 -> {
          local19 = input.decodeNullableSerializableElement(descriptor, 19, childSerializers[19].value
              as DeserializationStrategy<List<*>?>, local19)
          // Bit 19, which is 524288, is the highest bit in the mask.
          bitMask0 = (bitMask0 or 0b10000000000000000000)
        }
        else -> throw UnknownFieldException(index)
      }
    }
    // The structure is closed only after the loop ends.
    input.endStructure(descriptor)
    // The seen-fields mask lets the constructor report missing required fields
    return MonitorQueryDto(bitMask0, local0, local1, local2, local3, local4, local5, local6, local7,
        local8, local9, local10, local11, local12, local13, local14, local15, local16, local17,
        local18, local19, null)
  }
}
