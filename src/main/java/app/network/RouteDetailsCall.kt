package app.network

import N4.f
import com.talridor.resistockholm.network.api.dto.generated.RouteDetailsDto
import com.talridor.resistockholm.network.api.dto.manual.CommonResponseDto
import app.http.e_2
import kotlin.reflect.typeOf
import l7.w_2
import x2.r_2
import y7.a_2

class RouteDetailsCall(
    private val api: RouteApi,
    private val fromId: String,
    private val direction: String,
    private val route: String,
) {
    suspend operator fun invoke(): CommonResponseDto<RouteDetailsDto> {
        val client = api.client
        val builder = h7.c_2()
        // The path is concatenated directly, so a trailing slash on baseUrl would double it.
        e_2.a(builder, api.baseUrl + "/route/details")
        f.F(builder, "from_id", fromId)
        f.F(builder, "direction", direction)
        f.F(builder, "route", route)
        builder.b(w_2.b)
        // If typeOf throws, null is passed in its place instead of failing the call; the generic
        // cast is unchecked.
        return (r_2(11, builder, client).h() as i7.b_2).b()
            .a(
                a_2(
                    CommonResponseDto::class,
                    try { typeOf<CommonResponseDto<RouteDetailsDto>>() } catch (e: Throwable) { null },
                ),
            ) as CommonResponseDto<RouteDetailsDto>
    }
}
