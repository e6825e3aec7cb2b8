/*
 * Requests details of one route with a GET, passing the start id, direction and route as query
 * parameters, and decodes the enveloped result.
 */
package app.network

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter

import com.talridor.resistockholm.network.api.dto.generated.RouteDetailsDto
import com.talridor.resistockholm.network.api.dto.manual.CommonResponseDto

class RouteDetailsCall(
    private val api: RouteApi,
    private val fromId: String,
    private val direction: String,
    private val route: String,
) {
    suspend operator fun invoke(): CommonResponseDto<RouteDetailsDto> =
        api.client.get(api.baseUrl + "/route/details") {
            // Query keys are written by hand in snake_case, so fromId goes out as from_id.
            parameter("from_id", fromId)
            parameter("direction", direction)
            parameter("route", route)
        }.body()
}
