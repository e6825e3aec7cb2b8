/*
 * Reads and writes SegmentDetailsDto, a twelve-element structure whose first six elements are
 * required and last six optional. Nested stops, mode info, forecast and route geometry go to their
 * own serializer objects. The two list elements, notes and stops, take their serializers from the
 * array returned by SegmentDetailsDto.childSerializers(). Reading tracks presence in a twelve-bit
 * mask and passes it with every field to the DTO constructor. childSerializers here must list the
 * same serializers in the same index order as the descriptor.
 */
package app.network.serializers

import com.talridor.resistockholm.network.api.dto.generated.ForecastDto
import com.talridor.resistockholm.network.api.dto.generated.ModeInfoDto
import com.talridor.resistockholm.network.api.dto.generated.RouteGeometryDto
import com.talridor.resistockholm.network.api.dto.generated.ScheduledStopDto
import com.talridor.resistockholm.network.api.dto.generated.SegmentDetailsDto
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

object SegmentDetailsDtoSerializer : GeneratedSerializer<SegmentDetailsDto> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.talridor.resistockholm.network.api.dto.generated.SegmentDetailsDto", SegmentDetailsDtoSerializer, 12).apply {
            // Indices follow this order: 0–5 are required (false) and 6–11 optional (true). Each
            // bit of seenMask lines up with one of these lines.
            addElement("cancelled", false)
            addElement("from", false)
            addElement("mode_info", false)
            addElement("notes", false)
            addElement("to", false)
            addElement("vehicle_positions", false)
            addElement("destination", true)
            addElement("distance", true)
            addElement("forecast", true)
            addElement("route", true)
            addElement("route_geometry", true)
            addElement("stops", true)
        }

    override fun serialize(encoder: Encoder, value: SegmentDetailsDto) {
        val output = encoder.beginStructure(descriptor)
        SegmentDetailsDto.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SegmentDetailsDto {
        val input = decoder.beginStructure(descriptor)
        // This array is fetched once per decode. Only entries 3 and 11 are read, each through
        // .value and then cast to the matching list serializer type.
        val ___childSerializers = SegmentDetailsDto.childSerializers()
        var seenMask = 0
        // Booleans start false and references start null. An element missing from the input leaves
        // its local at this default.
        var _cancelled = false
        var _from: ScheduledStopDto? = null
        var _modeInfo: ModeInfoDto? = null
        var _notes: kotlin.collections.List<String?>? = null
        var _to: ScheduledStopDto? = null
        var _vehiclePositions = false
        var _destination: kotlin.String? = null
        var _distance: kotlin.Int? = null
        var _forecast: ForecastDto? = null
        var _route: kotlin.String? = null
        var _routeGeometry: RouteGeometryDto? = null
        var _stops: kotlin.collections.List<ScheduledStopDto?>? = null
        var index: Int
        loop@ while (true) {
            index = input.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    // With all twelve elements present the mask is 4095 (bits 0–11). With only the
                    // six required ones present it is 63.
                    seenMask = seenMask or (1 shl 0)
                    _cancelled = input.decodeBooleanElement(descriptor, 0)
                }
                1 -> {
                    seenMask = seenMask or (1 shl 1)
                    // Elements 1–4 are read with decodeSerializableElement and a non-nullable
                    // serializer, while elements 6–11 use the nullable variant.
                    _from = input.decodeSerializableElement(descriptor, 1, ScheduledStopDtoSerializer, _from)
                }
                2 -> {
                    seenMask = seenMask or (1 shl 2)
                    _modeInfo = input.decodeSerializableElement(descriptor, 2, ModeInfoDtoSerializer, _modeInfo)
                }
                3 -> {
                    seenMask = seenMask or (1 shl 3)
                    // The cast is unchecked and relies on entry 3 of
                    // SegmentDetailsDto.childSerializers() producing a serializer for
                    // List<String?>.
                    _notes = input.decodeSerializableElement(descriptor, 3, ___childSerializers[3].value as KSerializer<kotlin.collections.List<String?>>, _notes)
                }
                4 -> {
                    seenMask = seenMask or (1 shl 4)
                    _to = input.decodeSerializableElement(descriptor, 4, ScheduledStopDtoSerializer, _to)
                }
                5 -> {
                    seenMask = seenMask or (1 shl 5)
                    _vehiclePositions = input.decodeBooleanElement(descriptor, 5)
                }
                6 -> {
                    seenMask = seenMask or (1 shl 6)
                    _destination = input.decodeNullableSerializableElement(descriptor, 6, String.serializer(), _destination)
                }
                7 -> {
                    seenMask = seenMask or (1 shl 7)
                    _distance = input.decodeNullableSerializableElement(descriptor, 7, Int.serializer(), _distance)
                }
                8 -> {
                    seenMask = seenMask or (1 shl 8)
                    // Forecast and route geometry decode through ForecastDtoSerializer and
                    // RouteGeometryDtoSerializer. A null value leaves the local null while still
                    // setting the bit.
                    _forecast = input.decodeNullableSerializableElement(descriptor, 8, ForecastDtoSerializer, _forecast)
                }
                9 -> {
                    seenMask = seenMask or (1 shl 9)
                    _route = input.decodeNullableSerializableElement(descriptor, 9, String.serializer(), _route)
                }
                10 -> {
                    seenMask = seenMask or (1 shl 10)
                    _routeGeometry = input.decodeNullableSerializableElement(descriptor, 10, RouteGeometryDtoSerializer, _routeGeometry)
                }
                11 -> {
                    seenMask = seenMask or (1 shl 11)
                    // Stops uses the list serializer from entry 11 but, unlike notes, accepts null
                    // for the whole list.
                    _stops = input.decodeNullableSerializableElement(descriptor, 11, ___childSerializers[11].value as KSerializer<kotlin.collections.List<ScheduledStopDto?>>, _stops)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return SegmentDetailsDto(
            seenMask = seenMask,
            cancelled = _cancelled,
            from = _from,
            modeInfo = _modeInfo,
            notes = _notes,
            to = _to,
            vehiclePositions = _vehiclePositions,
            destination = _destination,
            distance = _distance,
            forecast = _forecast,
            route = _route,
            routeGeometry = _routeGeometry,
            stops = _stops,
            serializationConstructorMarker = null,
        )
    }

    /**
     * Mirrors the descriptor order so that each index yields that element's serializer. Entry 3 is
     * taken as is, while entry 11 is wrapped with nullable to match the optional stops element.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val ___childSerializers = SegmentDetailsDto.childSerializers()
        return arrayOf(
        Boolean.serializer(),
        ScheduledStopDtoSerializer,
        ModeInfoDtoSerializer,
        ___childSerializers[3].value,
        ScheduledStopDtoSerializer,
        Boolean.serializer(),
        String.serializer().nullable,
        Int.serializer().nullable,
        ForecastDtoSerializer.nullable,
        String.serializer().nullable,
        RouteGeometryDtoSerializer.nullable,
        (___childSerializers[11].value as KSerializer<Any>).nullable,
        )
    }
}
