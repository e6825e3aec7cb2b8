package app.history.cleanup

import android.util.Log
import app.filelog.FileLog
import app.journey3.IntermediateStop
import app.journey3.Journey
import app.journey3.JourneySegment
import app.journey3.JourneySummary
import app.journey3.TravelMode
import app.journey3.TripSearchEndpointsState
import app.logging.AppLog
import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import java.util.concurrent.CancellationException

/**
 * Searches for available public-transport journeys between two endpoints.
 *
 * This fetches candidate routes from the Journeys V2 API and converts the
 * response into domain journeys and journey segments.
 *
 * @param originStop The starting point of the trip.
 * @param destinationStop The destination point of the trip.
 * @param viaStops An optional list of intermediate stops to pass through.
 * @param dateTimeMillis The departure or arrival time of the search.
 * @param filterOptions Additional backend search options and filters.
 * @param isArrivalSearch Whether [dateTimeMillis] should be used as an arrival time.
 * @return A [Result] containing the suggested [Journey] objects or the failure cause.
 */
suspend fun TripSearchRepository.requestJourneys(
    originStop: JourneyEndpoint,
    destinationStop: JourneyEndpoint,
    viaStops: List<JourneyEndpoint>,
    dateTimeMillis: Long,
    filterOptions: TripSearchEndpointsState,
    minimizeWalk: Boolean?,
    excludedRoutes: ArrayList<String>,
    excludedModes: List<String>,
    avoidStops: List<String>,
    isArrivalSearch: Boolean
): Result<List<Journey>> {

    // The request is built inside the try, so an error while building it is returned as a failure,
    // just like an error from the post.
    val responseResult = try {

        val dto = buildJourneyRequest(
            origin = originStop,
            destination = destinationStop,
            via = viaStops,
            dateTimeMillis = dateTimeMillis,
            filterOptions = filterOptions,
            minimizeWalk = minimizeWalk,
            excludedRoutes = excludedRoutes,
            excludedModes = excludedModes,
            avoidStops = avoidStops,
            isArrivalSearch = isArrivalSearch
        )

        val response =
            referenceTimeProvider.postJourneys(dto)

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
                    val start = createStopPoint(
                        name = currentLeg.fromName,
                        stopId = currentLeg.fromStopId,
                        area = currentLeg.fromRegion
                    )

                    val end = createStopPoint(
                        name = currentLeg.toName,
                        stopId = currentLeg.toStopId,
                        area = currentLeg.toRegion
                    )

                    // Stops keep their response order. Scheduled and actual times are copied
                    // exactly as the response gives them.
                    val intermediateStops = currentLeg.stops.map { stop ->
                        IntermediateStop(
                            stopId = stop.stopId,
                            name = stop.stopName,
                            position = GcsCoord(stop.position.lat, stop.position.lon),
                            scheduledDepartureTime = stop.scheduledDepartureTime,
                            scheduledArrivalTime = stop.scheduledArrivalTime,
                            actualDepartureTime = stop.actualDepartureTime,
                            actualArrivalTime = stop.actualArrivalTime,
                        )
                    }

                    val coords = currentLeg.coords.map { currentCoord ->
                        GcsCoord(
                            currentCoord.lat,
                            currentCoord.lon
                        )
                    }

                    val mode = TravelMode(
                        type = currentLeg.transport.mode.type.readTransportType(),
                        detailedName = currentLeg.transport.mode.detailedName.fromDetailedName(),
                        color = currentLeg.transport.mode.color
                    )


                    // Each leg gets its own summary list built from its notes. A leg without notes
                    // gets an empty list.
                    val journeySummary = currentLeg.notes.map {
                        JourneySummary(
                            level = it.level,
                            message = it.text
                        )
                    }

                    JourneySegment(
                        start = start,
                        end = end,
                        intermediateStops = intermediateStops,
                        name = currentLeg.transport.name,
                        departureTime = currentLeg.startTime,
                        headSign = currentLeg.headsign,
                        geometryPoints = coords,
                        travelMode = mode,
                        durationInSeconds = currentLeg.duration.toInt(),
                        summery = journeySummary
                    )
                }

                // This is true when at least one leg has a note. For example, notes only on the
                // second of three legs still set it.
                val isHasSummery = journeyResponse.legs.any { it.notes.isNotEmpty() }

                val journey = Journey(
                    journeyId = journeyResponse.id,
                    durationInSeconds = journeyResponse.duration.toInt(),
                    arrivalTime = journeyResponse.actualStartTime,
                    departureTime = journeyResponse.actualEndTime,
                    journeySegments = journeySegments,
                    hasSummery = isHasSummery,
                    isCancelled = journeyResponse.isCancelled
                )

                this.add(journey)
            }
        }.distinctBy { it.journeyId }
    }
}
