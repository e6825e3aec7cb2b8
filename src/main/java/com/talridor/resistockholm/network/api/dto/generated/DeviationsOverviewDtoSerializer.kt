/*
 * Converts DeviationsOverviewDto to and from a structured format using kotlinx.serialization. The
 * descriptor fixes four elements, and each element's index is used in the same way by
 * childSerializers and deserialize. serialize opens a structure, lets the DTO's own write$self
 * function write the fields, then closes the structure. deserialize reads elements in whatever
 * order the decoder yields them and keeps each value in a local variable. It then passes the
 * values to the DTO constructor, together with a bit mask of which indices were seen.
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

object DeviationsOverviewDtoSerializer : GeneratedSerializer<DeviationsOverviewDto> {
  /**
   * The order of the addElement calls sets the indices 0 to 3. The flag marks whether an element
   * is optional: mode_info and overview_level are required, while deviations and overview_message
   * may be absent.
   */
  public override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.DeviationsOverviewDto",
      this, 4).apply {
      addElement("mode_info", false)
      addElement("overview_level", false)
      addElement("deviations", true)
      addElement("overview_message", true)
      }

  public override fun serialize(encoder: Encoder, `value`: DeviationsOverviewDto): Unit {
    val output = encoder.beginStructure(descriptor)
    // The structure must already be open before write$self runs, and it must be closed afterwards.
    DeviationsOverviewDto.`write$self$resistockholm_app_resistockholm_api_commonMain`(value, output, descriptor)
    output.endStructure(descriptor)
  }

  public override fun childSerializers(): Array<KSerializer<*>> {
    val childSerializers = DeviationsOverviewDto.`getChildSerializers$resistockholm_app_resistockholm_api_commonMain`()
    // Slots 1 and 2 come from the DTO's own serializer table, and the other slots are built here.
    // The array order must match the descriptor indices. Slots 2 and 3 are wrapped with nullable
    // so that they can decode to null.
    return arrayOf<KSerializer<*>>(ModeInfoDto.serializer(),
        childSerializers[1].value as KSerializer<*>,
        (childSerializers[2].value as KSerializer<Any>).nullable,
        String.serializer().nullable)
  }

  public override fun deserialize(decoder: Decoder): DeviationsOverviewDto {
    val childSerializers = DeviationsOverviewDto.`getChildSerializers$resistockholm_app_resistockholm_api_commonMain`()
    // Each local stays null until its element is decoded. Because the bit mask is separate, a null
    // value can still be told apart from an element that was never present.
    var local0: ModeInfoDto? = null
    var local1: DeviationsOverviewDto.OverviewLevel? = null
    var local2: List<*>? = null
    var local3: String? = null
    // Bit i means element i was read. For example, input with only mode_info and deviations gives
    // 0b0101, which is 5.
    var bitMask0: Int = 0
    val input = decoder.beginStructure(descriptor)
    while (true) {
      // Indices can arrive in any order. If a key repeats, the previous local is passed back in as
      // the old value. Any index outside 0 to 3 raises UnknownFieldException.
      val index = input.decodeElementIndex(descriptor)
      when (index) {
        CompositeDecoder.DECODE_DONE -> break
        0 -> {
          local0 = input.decodeSerializableElement(descriptor, 0, ModeInfoDto.serializer(), local0)
          bitMask0 = (bitMask0 or 0b0000000000000001)
        }
        1 -> {
          local1 = input.decodeSerializableElement(descriptor, 1, childSerializers[1].value as
              DeserializationStrategy<DeviationsOverviewDto.OverviewLevel>, local1)
          bitMask0 = (bitMask0 or 0b0000000000000010)
        }
        2 -> {
          // Unlike elements 0 and 1, this element is decoded with the nullable variant, so an
          // explicit null is accepted.
          local2 = input.decodeNullableSerializableElement(descriptor, 2, childSerializers[2].value as
              DeserializationStrategy<List<*>?>, local2)
          bitMask0 = (bitMask0 or 0b0000000000000100)
        }
        3 -> {
          local3 = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), local3)
          bitMask0 = (bitMask0 or 0b0000000000001000)
        }
        else -> throw UnknownFieldException(index)
      }
    }
    // The structure is closed only after DECODE_DONE breaks the loop.
    input.endStructure(descriptor)
    // The seen-fields mask lets the constructor report missing required fields
    return DeviationsOverviewDto(bitMask0, local0, local1, local2, local3, null)
  }
}
