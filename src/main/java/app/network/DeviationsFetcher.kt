/*
 * Fetches deviations with a GET to base URL plus /deviations and decodes the body into a
 * CommonResponseDto holding a list of DeviationDto.
 */
package app.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter

import com.talridor.resistockholm.network.api.dto.generated.DeviationDto
import com.talridor.resistockholm.network.api.dto.manual.CommonResponseDto

class DeviationsFetcher(
    private val apiClient: HttpClient,
    private val baseUrl: String,
) {
    suspend fun fetchDeviations(
        journeyIds: ArrayList<Any?>,
        housingUnitIds: List<Any?>,
        language: String,
    ): CommonResponseDto<List<DeviationDto>> {
        return apiClient.get("$baseUrl/deviations") {
            // An empty id list omits its parameter, and a non-empty one is sent comma-joined, e.g.
            // [1, 2] gives journey_ids=1,2. Language is always sent.
            if (journeyIds.isNotEmpty()) parameter("journey_ids", journeyIds.joinToString(","))
            if (housingUnitIds.isNotEmpty()) parameter("housing_unit_ids", housingUnitIds.joinToString(","))
            parameter("language", language)
        }.body()
    }
}
