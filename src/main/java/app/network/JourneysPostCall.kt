package app.network

import com.talridor.resistockholm.network.api.dto.generated.JourneysV2PostRequestDto
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2PostResponseDto
import app.http.e_2
import kotlin.reflect.typeOf
import l7.u_2
import l7.w_2
import x2.r_2
import y7.a_2

class JourneysPostCall(
    private val api: JourneyApi,
    private val request: JourneysV2PostRequestDto,
) {
    suspend operator fun invoke(): List<JourneysV2PostResponseDto> {
        val client = api.client
        val builder = h7.c_2()
        builder.b(w_2.c)
        // Plain concatenation: a baseUrl ending in "/" yields "//v2/journeys".
        e_2.a(builder, api.baseUrl + "/v2/journeys")
        // Read only; the value is not used
        u_2.a
        // The Content-Type header is added only when this value is non-null.
        l7.c_2.a?.let { mediaType ->
            builder.c.b("Content-Type", mediaType.toString())
        }
        builder.d = request
        builder.a(
            a_2(
                JourneysV2PostRequestDto::class,
                try { typeOf<JourneysV2PostRequestDto>() } catch (e: Throwable) { null },
            ),
        )
        // The list cast is unchecked because element types are erased, so a mismatch surfaces only
        // when elements are read.
        return (r_2(11, builder, client).h() as i7.b_2).b().a(
            a_2(
                List::class,
                try { typeOf<List<JourneysV2PostResponseDto>>() } catch (e: Throwable) { null },
            ),
        ) as List<JourneysV2PostResponseDto>
    }
}
