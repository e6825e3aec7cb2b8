/*
 * Holds a received response's status, headers, protocol, body and coroutine context, and stamps
 * responseTime when the object is constructed.
 */
package app.http

import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.util.date.GMTDate
import kotlin.coroutines.CoroutineContext

/**
 * [HttpResponseData] container for response data.
 */
class HttpResponseData(
    val statusCode: HttpStatusCode,
    val requestTime: GMTDate,
    val headers: Headers,
    val version: HttpProtocolVersion,
    val body: Any,
    val callContext: CoroutineContext
) {
    /**
     * A GMTDate with no arguments holds the current time.
     */
    val responseTime: GMTDate = GMTDate()

    override fun toString(): String = "HttpResponseData=(statusCode=$statusCode)"
}
