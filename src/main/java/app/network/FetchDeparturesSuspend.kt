package app.network

import app.core.http.HttpCallWrapper
import app.core.http.HttpMethods
import app.core.reflect.TypeInfo
import app.http.HttpRequestBuilder
import app.multipart.parseUrl
import com.talridor.resistockholm.network.api.dto.generated.CollDeparturesDto
import com.talridor.resistockholm.network.api.dto.manual.CommonResponseDto
import app.request.addHeader
import kotlin.reflect.typeOf

internal suspend fun fetchDepartures(
    config: ApiConfig,
    stopId: String,
): CommonResponseDto<CollDeparturesDto> {
    val client = config.tokenProvider
    val baseUrl = config.baseUrl
    val builder = HttpRequestBuilder()
    builder.parseUrl("$baseUrl/departures")
    // The stop id travels as a request header, not as a query parameter.
    builder.addHeader("stop_id", stopId)
    builder.method = HttpMethods.Get
    val response = HttpCallWrapper(builder, client).execute()
    // If the full generic type cannot be built, only the class is passed to the body reader.
    val type = try {
        typeOf<CommonResponseDto<CollDeparturesDto>>()
    } catch (e: Throwable) {
        null
    }
    // The generic argument is not checked at runtime by this cast.
    return response.call.readBody(TypeInfo(CommonResponseDto::class, type)) as CommonResponseDto<CollDeparturesDto>
}
