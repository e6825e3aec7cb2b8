package app.history.cleanup

import app.journey3.Departure
import app.journey3.DepartureDeviation
import app.journey3.Forecast
import app.journey3.StopDepartures
import app.journey3.StopDeviation
import app.journey3.TravelMode
import app.network.ApiConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Converts the departures DTO into domain models. Mode codes are turned into strings and sub-mode
 * codes into sub-modes, and a missing forecast stays null.
 */
class DepartureRepository(
    private val api: ApiConfig,
    private val defaultDispatcher: CoroutineDispatcher,
) {
    /**
     * Mapping runs on defaultDispatcher, and only the request itself moves to the API's io
     * dispatcher.
     */
    suspend fun fetchDepartures(stopId: String): Result<StopDepartures> = withContext(defaultDispatcher) { 
        runCatchingAsync {
            // A null payload becomes a failed Result rather than an empty StopDepartures, so
            // callers never receive half-filled data.
            withContext(api.ioDispatcher) { api.requestDepartures(stopId) }
                .data ?: throw Exception("Unexpected null result")
            }
            .map { dto -> 
                StopDepartures(
                dataAge = dto.dataAge,
                departures = dto.departures.map { departure ->
                    Departure(
                        departure.blockId,
                        departure.designation,
                        departure.destination,
                        departure.deviations.map { deviation ->
                            DepartureDeviation(deviation.importance, deviation.message, deviation.scope)
                        },
                        departure.direction,
                        departure.expected,
                        departure.journeyId,
                        TravelMode(
                            TravelModeMapper.modeCodeToString(departure.modeInfo.transportMode),
                            subModeFromCode(departure.modeInfo.type),
                            departure.modeInfo.name
                        ),
                        departure.state,
                        departure.stopAreaName,
                        departure.stopPointId,
                        departure.contractor,
                        departure.forecast?.let { Forecast(it.expectedTime) }
                    )
                },
                lastUpdate = dto.lastUpdate,
                modes = dto.modes.map { TravelModeMapper.modeCodeToString(it) },
                stopDeviations = dto.stopDeviations.map { deviation ->
                    StopDeviation(
                        deviation.importance,
                        TravelMode(
                            TravelModeMapper.modeCodeToString(deviation.modeInfo.transportMode),
                            subModeFromCode(deviation.modeInfo.type),
                            deviation.modeInfo.name
                        ),
                        deviation.scope,
                        deviation.stopAreaName,
                        deviation.text
                    )
                },
                stopId = dto.stopId
            )
        } }

}
