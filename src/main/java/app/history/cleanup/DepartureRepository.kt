/*
 * Fetches one stop's departures from the remote API and converts the returned DTO into the
 * StopDepartures domain model. The request and its null check run inside runCatchingAsync, and the
 * result is then mapped. Each departure and each stop deviation gets a TravelMode built from its
 * modeInfo, with the mode code turned into a string and the id into a sub-mode.
 */
package app.history.cleanup

import app.journey3.Departure
import app.journey3.DepartureDeviation
import app.journey3.Forecast
import app.journey3.StopDepartures
import app.journey3.StopDeviation
import app.journey3.TravelMode
import app.data.remote.DepartureApi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * defaultDispatcher carries the DTO mapping, while the request itself is switched onto
 * api.ioDispatcher.
 */
class DepartureRepository(
    private val api: DepartureApi,
    private val defaultDispatcher: CoroutineDispatcher,
) {
    /**
     * Result.map runs only on success, so a failed request reaches the caller with its original
     * error and no partial StopDepartures.
     */
    suspend fun fetchDepartures(stopId: String): Result<StopDepartures> = withContext(defaultDispatcher) { 
        runCatchingAsync {
            // A null data field is raised as an exception, not treated as an empty stop. The stop
            // list and deviation fetches fall back to empty lists instead. Each departure's
            // deviations are copied into a new ArrayList. A Forecast is built only when both
            // forecast and seat are present; otherwise it stays null.
            withContext(api.ioDispatcher) { api.requestDepartures(stopId) }
                .data ?: throw Exception("Unexpected null result")
            }
            .map { dto -> 
                StopDepartures(
                dataAge = dto.dataAge,
                departures = dto.departures.map { departure ->
                    Departure(
                        departure.departureIn,
                        departure.designation,
                        departure.destination,
                        ArrayList(departure.deviations.map { deviation ->
                            DepartureDeviation(deviation.level, deviation.text, deviation.type)
                        }),
                        departure.direction,
                        departure.expectedDeparture,
                        departure.journey,
                        TravelMode(
                            TravelModeMapper.modeCodeToString(departure.modeInfo.type),
                            subModeFromCode(departure.modeInfo.id),
                            departure.modeInfo.color
                        ),
                        departure.name,
                        departure.route,
                        departure.scheduledDeparture,
                        departure.description,
                        departure.forecast?.seat?.let { Forecast(it) }
                    )
                },
                lastUpdate = dto.lastUpdate,
                modes = dto.modes.map { TravelModeMapper.modeCodeToString(it) },
                stopDeviations = dto.stopDeviations.map { deviation ->
                    StopDeviation(
                        deviation.level,
                        TravelMode(
                            TravelModeMapper.modeCodeToString(deviation.modeInfo.type),
                            subModeFromCode(deviation.modeInfo.id),
                            deviation.modeInfo.color
                        ),
                        deviation.name,
                        deviation.text,
                        deviation.type
                    )
                },
                stopId = dto.stopId
            )
        } }

}
