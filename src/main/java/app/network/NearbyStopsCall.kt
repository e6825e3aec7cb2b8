package app.network

import N4.f
import com.talridor.resistockholm.network.api.dto.generated.StopDto
import com.talridor.resistockholm.network.api.dto.manual.CommonResponseDto
import app.http.e_2
import kotlin.reflect.typeOf
import l7.w_2
import x2.r_2
import y7.a_2

class NearbyStopsCall(
    private val api: StopApi,
    private val lat: Double,
    private val lon: Double,
) {
    suspend operator fun invoke(): CommonResponseDto<List<StopDto>> {
        val client = api.client
        val builder = h7.c_2()
        e_2.a(builder, api.baseUrl + "/stops/nearby")
        // No range check is made here, so any Double latitude or longitude is sent as given.
        f.F(builder, "lat", lat)
        f.F(builder, "lon", lon)
        builder.b(w_2.b)
        // The cast is unchecked, so the StopDto list type is not verified at runtime.
        return (r_2(11, builder, client).h() as i7.b_2).b()
            .a(
                a_2(
                    CommonResponseDto::class,
                    try { typeOf<CommonResponseDto<List<StopDto>>>() } catch (e: Throwable) { null },
                ),
            ) as CommonResponseDto<List<StopDto>>
    }
}
