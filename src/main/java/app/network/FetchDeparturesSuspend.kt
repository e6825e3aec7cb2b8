/*
 * Fetches departures with a GET to base URL plus /departures and decodes a CommonResponseDto of
 * CollDeparturesDto.
 */
package app.network

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header

import com.talridor.resistockholm.network.api.dto.generated.CollDeparturesDto
import com.talridor.resistockholm.network.api.dto.manual.CommonResponseDto

internal suspend fun fetchDepartures(
    config: ApiConfig,
    stopId: String,
): CommonResponseDto<CollDeparturesDto> {
    // The stop id travels as a stop_id header, not as a query parameter.
    return config.tokenProvider.get("${config.baseUrl}/departures") { header("stop_id", stopId) }.body()
}
