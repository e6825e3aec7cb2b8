package app.history.cleanup

import android.util.Log
import app.filelog.FileLog
import app.journey3.Gate
import app.journey3.IntermediateStop
import app.journey3.Journey
import app.journey3.JourneyNote
import app.journey3.JourneySegment
import app.journey3.RouteInfo
import app.journey3.SegmentEndpoint
import app.journey3.TravelMode
import app.journey3.TripSearchEndpointsState
import app.logging.AppLog
import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2LatLngDto
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2LocationResponseDto
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2PostRequestDto
import java.util.concurrent.CancellationException

/**
 * Searches for available public-transport journeys between two endpoints.
 *
 * This fetches candidate routes from the Journeys V2 API and converts the
 * response into domain journeys and journey segments.
 *
 * @param originStop The starting point of the trip.
 * @param destinationStop The destination point of the trip.
 * @param viaStops The ids of the stops to pass through, none or one.
 * @param dateTimeSeconds The departure or arrival time of the search, in epoch seconds.
 * @param searchTimeType Whether to depart after or arrive before that time.
 * @param isArrivalSearch Whether to look for the journeys before that time rather than after it.
 * @return A [Result] containing the suggested [Journey] objects or the failure cause.
 */
suspend fun TripSearchRepository.requestJourneys(
    originStop: JourneyEndpoint,
    destinationStop: JourneyEndpoint,
    viaStops: List<String>,
    dateTimeSeconds: Long,
    searchTimeType: TripSearchEndpointsState,
    minimizeWalk: Boolean?,
    includeModes: List<RouteInfo>,
    includeRoutes: List<String>,
    excludeRoutes: List<String>,
    isArrivalSearch: Boolean
): Result<List<Journey>> {

    // The request is built inside the try, so an error while building it is returned as a failure,
    // just like an error from the post.
    val responseResult = try {

        // A station is given by its id, any other endpoint by its coordinates.
        val dto = JourneysV2PostRequestDto(
            at = dateTimeSeconds,
            fromType = originStop.wireType(),
            fromId = originStop.stopId,
            fromPos = originStop.coord.let { JourneysV2LatLngDto(it.lat, it.lon) },
            toType = destinationStop.wireType(),
            toId = destinationStop.stopId,
            toPos = destinationStop.coord.let { JourneysV2LatLngDto(it.lat, it.lon) },
            viaId = viaStops.ifEmpty { null },
            tripAtType = searchTimeType.name,
            includeJourneyBefore = isArrivalSearch,
            includeTransportModes = includeModes.map { it.id },
            includeLines = includeRoutes.ifEmpty { null },
            excludeLines = excludeRoutes.ifEmpty { null },
            minimizeWalk = minimizeWalk,
            maxJourneys = MAX_JOURNEYS,
        )

        val response =
            api.postJourneys(dto)

        Result.success(response)
    } catch (e: Throwable) {
        // Cancellation is rethrown rather than turned into a failed Result.
        if (e is CancellationException) throw e
        if (AppLog.logcat != null) {
            Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
        }
        if (AppLog.fileLog != null) {
            FileLog.write("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
        }
        AppLog.remoteLogger?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
        Result.failure(e)
    }

    // Mapping runs only on success. A failure from the request passes through unchanged.
    return responseResult.map { response ->
        buildList {

            for (journeyResponse in response) {
                // Segments keep the order of the legs in the response.
                val journeySegments = journeyResponse.legs.map { currentLeg ->
                    // Stops keep their response order. Scheduled and actual times are copied
                    // exactly as the response gives them.
                    val intermediateStops = currentLeg.stopSequence.map { stop ->
                        IntermediateStop(
                            id = stop.stopId,
                            name = stop.stopName,
                            coord = GcsCoord(stop.position.lat, stop.position.lng),
                            departureScheduled = stop.scheduledDepartureTime,
                            arrivalScheduled = stop.scheduledArrivalTime,
                            departureTime = stop.actualDepartureTime,
                            arrivalTime = stop.actualArrivalTime,
                        )
                    }

                    val mode = currentLeg.transportationType.mode
                    JourneySegment(
                        from = currentLeg.from.toSegmentEndpoint(currentLeg.scheduledDepartureTime, currentLeg.actualDepartureTime),
                        to = currentLeg.to.toSegmentEndpoint(currentLeg.scheduledArrivalTime, currentLeg.actualArrivalTime),
                        lineName = currentLeg.lineName,
                        direction = currentLeg.transportationType.destinationSign,
                        travelMode = TravelMode(TravelModeMapper.modeCodeToString(mode.type), subModeFromCode(mode.id), mode.color),
                        intermediateStops = intermediateStops,
                        coordinates = currentLeg.geometry.map { GcsCoord(it.lat, it.lng) },
                        durationInSeconds = currentLeg.duration.toInt(),
                        // A leg without notes gets an empty list.
                        notes = currentLeg.notes.map { JourneyNote(level = it.level, message = it.text) },
                        distance = currentLeg.distance,
                    )
                }

                // This is true when at least one leg has a note. For example, notes only on the
                // second of three legs still set it.
                val hasNotes = journeyResponse.legs.any { it.notes.isNotEmpty() }

                val journey = Journey(
                    journeyId = journeyResponse.id,
                    duration = journeyResponse.duration.toInt(),
                    startTime = journeyResponse.actualStartTime,
                    endTime = journeyResponse.actualEndTime,
                    segments = journeySegments,
                    hasNotes = hasNotes,
                    isCancelled = journeyResponse.isCancelled
                )

                this.add(journey)
            }
        }.distinctBy { it.journeyId }
    }
}

/** The most journeys one search asks for. */
private const val MAX_JOURNEYS = 6L

private fun JourneyEndpoint.wireType(): String = if (this is JourneyEndpoint.Station) "STOP" else "COORD"

/** Without a timetabled time the real-time one stands in for it. */
private fun JourneysV2LocationResponseDto.toSegmentEndpoint(scheduled: Long?, actual: Long): SegmentEndpoint =
    SegmentEndpoint(id, name, region, GcsCoord(coordinates.lat, coordinates.lng), designation.ifEmpty { null }, scheduled ?: actual, actual,
        // The transfer point is the entrance or exit to take at the stop.
        transferInfo?.transferPoint?.let { point -> point.name?.let { Gate(point.coordinates?.let { GcsCoord(it.lat, it.lng) } ?: GcsCoord(coordinates.lat, coordinates.lng), it) } })
