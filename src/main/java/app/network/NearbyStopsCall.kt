/*
 * Fetches stops near a coordinate with a GET to the nearby-stops endpoint and decodes the stop
 * list wrapped in the shared response envelope.
 */
package app.network

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter

import com.talridor.resistockholm.network.api.dto.generated.StopDto
import com.talridor.resistockholm.network.api.dto.manual.CommonResponseDto

class NearbyStopsCall(
    private val api: StopApi,
    private val lat: Double,
    private val lon: Double,
) {
    suspend operator fun invoke(): CommonResponseDto<List<StopDto>> =
        api.client.get(api.baseUrl + "/stops/nearby") {
            // Doubles are sent through toString, so a latitude of 59.33 becomes lat=59.33.
            parameter("lat", lat)
            parameter("lon", lon)
        }.body()
}
