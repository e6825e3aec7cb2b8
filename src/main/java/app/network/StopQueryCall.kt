/*
 * Searches stops by free text with a GET, with an optional result cap and station filter, and
 * decodes the enveloped stop list.
 */
package app.network

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter

import com.talridor.resistockholm.network.api.dto.generated.StopDto
import com.talridor.resistockholm.network.api.dto.manual.CommonResponseDto

class StopQueryCall(
    private val api: StopApi,
    private val input: String,
    private val max: Int?,
    private val stationsOnly: Boolean?,
) {
    suspend operator fun invoke(): CommonResponseDto<List<StopDto>> =
        api.client.get(api.baseUrl + "/stops/query") {
            parameter("input", input)
            // max is added only when non-null; a null max leaves the key out of the URL.
            max?.let { v -> parameter("max", v) }
            // Ktor's parameter skips null values, so a null stationsOnly is omitted too, while
            // true is sent as stations_only=true.
            parameter("stations_only", stationsOnly)
        }.body()
}
