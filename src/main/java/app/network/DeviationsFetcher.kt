package app.network

import app.core.http.ApiClient
import app.core.http.HttpCallWrapper
import app.core.http.HttpMethods
import app.core.http.UrlBuilder
import app.core.reflect.TypeInfo
import app.http.HttpRequestBuilder
import com.talridor.resistockholm.network.api.dto.generated.DeviationDto
import com.talridor.resistockholm.network.api.dto.manual.CommonResponseDto
import kotlin.reflect.typeOf

internal class DeviationsFetcher(
    private val apiClient: ApiClient,
    private val baseUrl: String,
) {
    suspend fun fetchDeviations(
        journeyIds: ArrayList<Any?>,
        housingUnitIds: List<Any?>,
        language: String,
    ): CommonResponseDto<List<DeviationDto>> {
        val builder = HttpRequestBuilder()
        // An empty id list omits its parameter entirely. Ids are comma-joined, so [12, 34] becomes
        // "12,34". The language parameter is always sent.
        val urlBlock: UrlBuilder.(UrlBuilder) -> Unit = {
            takeFrom("$baseUrl/deviations")
            journeyIds.let { ids ->
                if (ids.isNotEmpty()) {
                    addQueryParam("journey_ids", ids.joinToString(","))
                }
            }
            housingUnitIds.let { ids ->
                if (ids.isNotEmpty()) {
                    addQueryParam("housing_unit_ids", ids.joinToString(","))
                }
            }
            addQueryParam("language", language)
        }
        val url = builder.url
        // The block is applied to the builder's own URL, so its edits land in the request.
        urlBlock(url, url)
        builder.method = HttpMethods.Get
        val response = HttpCallWrapper(builder, apiClient).execute()
        // If the full generic type cannot be built, only the class is passed to the body reader.
        val type = try {
            typeOf<CommonResponseDto<List<DeviationDto>>>()
        } catch (e: Throwable) {
            null
        }
        return response.call.readBody(TypeInfo(CommonResponseDto::class, type)) as CommonResponseDto<List<DeviationDto>>
    }
}
