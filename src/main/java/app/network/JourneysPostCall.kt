/*
 * Posts one journey search as JSON to the v2 journeys endpoint and decodes the reply as a list of
 * journey responses.
 */
package app.network

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

import com.talridor.resistockholm.network.api.dto.generated.JourneysV2PostRequestDto
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2PostResponseDto

class JourneysPostCall(
    private val api: JourneyApi,
    private val request: JourneysV2PostRequestDto,
) {
    /**
     * The path is appended by plain string concatenation, so a base URL ending in a slash yields a
     * double slash.
     */
    suspend operator fun invoke(): List<JourneysV2PostResponseDto> =
        api.client.post(api.baseUrl + "/v2/journeys") {
            // Marks the body as JSON so the client's serializer encodes the request DTO in that
            // format.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
}
