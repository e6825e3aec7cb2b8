package app.network

import N4.f
import com.talridor.resistockholm.network.api.dto.generated.StopDto
import com.talridor.resistockholm.network.api.dto.manual.CommonResponseDto
import app.http.e_2
import kotlin.reflect.typeOf
import l7.w_2
import x2.r_2
import y7.a_2

class StopQueryCall(
    private val api: StopApi,
    private val input: String,
    private val max: Int?,
    private val stationsOnly: Boolean?,
) {
    suspend operator fun invoke(): CommonResponseDto<List<StopDto>> {
        val httpClient = api.client
        val builder = h7.c_2()
        e_2.a(builder, api.baseUrl + "/stops/query")
        // The input is passed unmodified; an empty string is not rejected here.
        f.F(builder, "input", input)
        // max is sent only when non-null, while stations_only below is passed even when null.
        max?.let { v -> f.F(builder, "max", v) }
        f.F(builder, "stations_only", stationsOnly)
        builder.b(w_2.b)
        val response = r_2(11, builder, httpClient).h() as i7.b_2
        return response
            .b()
            .a(a_2(CommonResponseDto::class, try { typeOf<CommonResponseDto<List<StopDto>>>() } catch (e: Throwable) { null })) as CommonResponseDto<List<StopDto>>
    }
}
