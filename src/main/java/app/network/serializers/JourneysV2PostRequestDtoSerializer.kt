/*
 * Converts JourneysV2PostRequestDto to and from a kotlinx.serialization structure of fifteen
 * elements. Each element has one fixed index, and that index is the same in the descriptor, in
 * childSerializers() and in the when inside deserialize. JourneysV2PostRequestDto.writeSelf writes
 * against the same descriptor. Adding or moving an element therefore means changing all of these
 * together. Elements 0 to 5 are required. Elements 6 to 14 are marked optional and stay null when
 * absent. The list-typed elements get their serializers from
 * JourneysV2PostRequestDto.childSerializers() at the matching index.
 */
package app.network.serializers

import app.ui.journey2.JourneyComposables
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2LatLngDto
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2PostRequestDto
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

/**
 * Implementing GeneratedSerializer requires opting in to InternalSerializationApi.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object JourneysV2PostRequestDtoSerializer : GeneratedSerializer<JourneysV2PostRequestDto> {
    /**
     * The serial name is the DTO's fully qualified class name. Each element call takes the next
     * index, so at is 0 and viaId is 14. These are the indexes that decodeElementIndex returns and
     * that deserialize switches on.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.JourneysV2PostRequestDto") {
        element("at", Long.serializer().descriptor)
        element("fromType", String.serializer().descriptor)
        // Index 2 reuses the DTO's own child serializer for the list, so this descriptor and
        // childSerializers() agree on the element's shape.
        element("includeTransportModes", JourneysV2PostRequestDto.childSerializers()[2].value.descriptor)
        element("maxJourneys", Long.serializer().descriptor)
        element("toType", String.serializer().descriptor)
        element("tripAtType", String.serializer().descriptor)
        // From this element on, every entry is optional and its serializer passes through
        // JourneyComposables.wrapIfNeeded. childSerializers() holds the same wrapped serializers
        // at the same positions.
        element("excludeLines", JourneyComposables.wrapIfNeeded(JourneysV2PostRequestDto.childSerializers()[6].value).descriptor, isOptional = true)
        element("fromId", JourneyComposables.wrapIfNeeded(String.serializer()).descriptor, isOptional = true)
        // fromPos at 8 and toPos at 13 both describe their positions with LatLngDtoSerializer.
        element("fromPos", JourneyComposables.wrapIfNeeded(LatLngDtoSerializer).descriptor, isOptional = true)
        element("includeJourneyBefore", JourneyComposables.wrapIfNeeded(Boolean.serializer()).descriptor, isOptional = true)
        element("includeLines", JourneyComposables.wrapIfNeeded(JourneysV2PostRequestDto.childSerializers()[10].value).descriptor, isOptional = true)
        element("minimizeWalk", JourneyComposables.wrapIfNeeded(Boolean.serializer()).descriptor, isOptional = true)
        element("toId", JourneyComposables.wrapIfNeeded(String.serializer()).descriptor, isOptional = true)
        element("toPos", JourneyComposables.wrapIfNeeded(LatLngDtoSerializer).descriptor, isOptional = true)
        element("viaId", JourneyComposables.wrapIfNeeded(JourneysV2PostRequestDto.childSerializers()[14].value).descriptor, isOptional = true)
    }
    /**
     * Returns one serializer per descriptor element, in index order, fifteen in all. Indexes 0 to
     * 5 are plain and indexes 6 to 14 are wrapped.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // The DTO's table is indexed only at 2, 6, 10 and 14, the list-typed elements, and each
        // entry is read through .value.
        val childSerializers = JourneysV2PostRequestDto.childSerializers()
        return arrayOf(
            Long.serializer(), String.serializer(), childSerializers[2].value, Long.serializer(), String.serializer(), String.serializer(),
            JourneyComposables.wrapIfNeeded(childSerializers[6].value), JourneyComposables.wrapIfNeeded(String.serializer()), JourneyComposables.wrapIfNeeded(LatLngDtoSerializer), JourneyComposables.wrapIfNeeded(Boolean.serializer()), JourneyComposables.wrapIfNeeded(childSerializers[10].value), JourneyComposables.wrapIfNeeded(Boolean.serializer()), JourneyComposables.wrapIfNeeded(String.serializer()), JourneyComposables.wrapIfNeeded(LatLngDtoSerializer), JourneyComposables.wrapIfNeeded(childSerializers[14].value)
        )
    }
    /**
     * Opens the structure for this descriptor and lets JourneysV2PostRequestDto.writeSelf write
     * the elements inside it.
     */
    override fun serialize(encoder: Encoder, value: JourneysV2PostRequestDto) {
        encoder.encodeStructure(descriptor) { JourneysV2PostRequestDto.writeSelf(value, this, descriptor) }
    }
    /**
     * Reads elements in whatever order the decoder reports them and stores each in a local. It
     * builds the DTO only after the loop ends.
     */
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): JourneysV2PostRequestDto = decoder.decodeStructure(descriptor) {
        // at and maxJourneys start null, as do the other required fields.
        // The required fields are checked when the object is built.
        var at: Long? = null; var fromType: String? = null; var includeTransportModes: List<String>? = null; var maxJourneys: Long? = null; var toType: String? = null; var tripAtType: String? = null; var excludeLines: List<String>? = null; var fromId: String? = null; var fromPos: JourneysV2LatLngDto? = null; var includeJourneyBefore: Boolean? = null; var includeLines: List<String>? = null; var minimizeWalk: Boolean? = null; var toId: String? = null; var toPos: JourneysV2LatLngDto? = null; var viaId: List<String>? = null
        // The casts below need the DTO's own list serializers for indexes 2, 6, 10 and 14. The
        // optional String, Boolean and position elements are read with String.serializer(),
        // Boolean.serializer() and LatLngDtoSerializer directly.
        val childSerializers = JourneysV2PostRequestDto.childSerializers()
        loop@ while (true) {
            // decodeElementIndex yields the index of the next element present in the input, or -1
            // (CompositeDecoder.DECODE_DONE) once none remain. An element absent from the input
            // never comes through here, so its local keeps null.
            when (val i = decodeElementIndex(descriptor)) {
                -1 -> break@loop
                // Required Long and String elements use the primitive decode calls. The lists and
                // all optional elements pass the current local as the previous value.
                // decodeNullableSerializableElement lets an explicit null in the input set an
                // optional field to null. A repeated primitive element keeps the last value read.
                // Any index outside 0..14 throws UnknownFieldException. Example: the six required
                // fields plus toId set and fromId given as null yield a DTO with toId set and
                // fromId, fromPos and the other optional fields null.
                0 -> at = decodeLongElement(descriptor, i); 1 -> fromType = decodeStringElement(descriptor, i); 2 -> includeTransportModes = decodeSerializableElement(descriptor, i, childSerializers[i].value as KSerializer<List<String>>, includeTransportModes); 3 -> maxJourneys = decodeLongElement(descriptor, i); 4 -> toType = decodeStringElement(descriptor, i); 5 -> tripAtType = decodeStringElement(descriptor, i); 6 -> excludeLines = decodeNullableSerializableElement(descriptor, i, childSerializers[i].value as KSerializer<List<String>>, excludeLines); 7 -> fromId = decodeNullableSerializableElement(descriptor, i, String.serializer(), fromId); 8 -> fromPos = decodeNullableSerializableElement(descriptor, i, LatLngDtoSerializer, fromPos); 9 -> includeJourneyBefore = decodeNullableSerializableElement(descriptor, i, Boolean.serializer(), includeJourneyBefore); 10 -> includeLines = decodeNullableSerializableElement(descriptor, i, childSerializers[i].value as KSerializer<List<String>>, includeLines); 11 -> minimizeWalk = decodeNullableSerializableElement(descriptor, i, Boolean.serializer(), minimizeWalk); 12 -> toId = decodeNullableSerializableElement(descriptor, i, String.serializer(), toId); 13 -> toPos = decodeNullableSerializableElement(descriptor, i, LatLngDtoSerializer, toPos); 14 -> viaId = decodeNullableSerializableElement(descriptor, i, childSerializers[i].value as KSerializer<List<String>>, viaId); else -> throw UnknownFieldException(i)
            }
        }
        // A missing at, fromType, includeTransportModes, maxJourneys, toType or tripAtType throws
        // MissingFieldException.
        JourneysV2PostRequestDto(at = at ?: throw MissingFieldException("at", descriptor.serialName), fromType = fromType ?: throw MissingFieldException("fromType", descriptor.serialName), includeTransportModes = includeTransportModes ?: throw MissingFieldException("includeTransportModes", descriptor.serialName), maxJourneys = maxJourneys ?: throw MissingFieldException("maxJourneys", descriptor.serialName), toType = toType ?: throw MissingFieldException("toType", descriptor.serialName), tripAtType = tripAtType ?: throw MissingFieldException("tripAtType", descriptor.serialName), excludeLines = excludeLines, fromId = fromId, fromPos = fromPos, includeJourneyBefore = includeJourneyBefore, includeLines = includeLines, minimizeWalk = minimizeWalk, toId = toId, toPos = toPos, viaId = viaId)
    }
}
