/*
 * Encodes and decodes NavRoute.TripTravelPlanScreen as a structure of two elements: name as a
 * string, and endpoints through JourneyEndpointsSerializer. Encoding delegates to the class's
 * write$Self. Decoding reads the elements in whatever order the decoder reports them and records
 * in a bit mask which ones arrived.
 */
package com.talridor.resistockholm.ui.navigation

import com.talridor.resistockholm.domain.model.JourneyEndpoints
import com.talridor.resistockholm.domain.model.JourneyEndpointsSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object TripTravelPlanScreenSerializer : GeneratedSerializer<NavRoute.TripTravelPlanScreen> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.talridor.resistockholm.ui.navigation.NavRoute.TripTravelPlanScreen",
        this,
        2,
    ).apply {
        // Element indices follow the order of addition, so name is 0 and endpoints is 1, matching
        // the when branches and childSerializers.
        addElement("name", false)
        addElement("endpoints", false)
    }

    override fun serialize(encoder: Encoder, value: NavRoute.TripTravelPlanScreen) = encoder.encodeStructure(descriptor) {
        NavRoute.TripTravelPlanScreen.`write$Self`(value, this, descriptor)
    }

    override fun deserialize(decoder: Decoder): NavRoute.TripTravelPlanScreen = decoder.decodeStructure(descriptor) {
        var bitMask0 = 0
        var local0: String? = null
        var local1: JourneyEndpoints? = null
        var loop = true
        while (loop) {
            // Loops until DECODE_DONE, and any index other than 0 or 1 throws
            // UnknownFieldException, so unexpected fields are rejected.
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {
                    local0 = decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 1
                }

                1 -> {
                    local1 = decodeSerializableElement(descriptor, 1, JourneyEndpointsSerializer, local1)
                    bitMask0 = bitMask0 or 2
                }

                else -> throw UnknownFieldException(index)
            }
        }
        // When both elements are seen the mask is 3, and when only name is seen it is 1; missing
        // values stay null, and the mask tells the constructor which ones arrived.
        NavRoute.TripTravelPlanScreen(bitMask0, local0, local1, null)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, JourneyEndpointsSerializer)
}
