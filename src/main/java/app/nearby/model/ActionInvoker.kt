/*
 * Builds the deviations request URL on the first builder. The base URL is applied first, then the
 * path segment, then up to three query parameters, each added only when its filter has a value.
 */
package app.nearby.model

import app.network.DeviationsFetcher
import io.ktor.http.URLBuilder
import io.ktor.http.appendPathSegments
import io.ktor.http.encodeURLParameter
import io.ktor.http.takeFrom

/** Points the request at the deviations endpoint and adds the optional mode, route and stop filters. */
class ActionInvoker(
    private val fetcher: DeviationsFetcher,
    private val modes: ArrayList<*>,
    private val routes: List<*>,
    private val stopId: String?,
) : (URLBuilder, URLBuilder) -> Unit {
    override operator fun invoke(
        builder: URLBuilder,
        current: URLBuilder,
    ) {
        // This must run before the path is appended, because takeFrom overwrites the builder's URL
        // parts with those of the base URL.
        builder.takeFrom(fetcher.baseUrl)
        builder.appendPathSegments("deviations")
        if (modes.isNotEmpty()) {
            // For example, modes A and B give modes=A,B. An empty list adds no parameter.
            builder.encodedParameters.append("modes", modes.joinToString(",") { it.toString() })
        }
        if (routes.isNotEmpty()) {
            builder.encodedParameters.append("routes", routes.joinToString(",") { it.toString() })
        }
        if (stopId != null) {
            // The stop id is URL-encoded because it goes into the already-encoded parameter list.
            builder.encodedParameters.append("stop_id", stopId.encodeURLParameter())
        }
    }
}
