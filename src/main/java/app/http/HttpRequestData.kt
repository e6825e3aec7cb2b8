package app.http

import io.ktor.client.engine.ENGINE_CAPABILITIES_KEY
import io.ktor.client.engine.HttpClientEngineCapability
import io.ktor.client.plugins.HttpTimeoutCapability
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.util.Attributes
import kotlinx.coroutines.CompletableJob

/**
 * A class that represents an HTTP request.
 *
 * @property url contains request target [Url].
 * @property method contains [HttpMethod].
 * @property body contains [Headers] for request headers.
 * @property callContext represents request [OutgoingContent].
 * @property attributes contains additional informations included to the request.
 * @property executionContext is lifecycle of this request.
 */
class HttpRequestData(
    val url: Url,
    val method: HttpMethod,
    val body: Headers,
    val callContext: OutgoingContent,
    val executionContext: CompletableJob,
    val attributes: Attributes
) {
    /** Keys of the engine capabilities stored in [attributes]. */
    val headerNames: Set<HttpClientEngineCapability<*>>

    /**
     * Computed once at construction, so capabilities added to attributes later are not seen here.
     * Without a capability map the set is empty.
     */
    init {
        headerNames = attributes.getOrNull(ENGINE_CAPABILITIES_KEY)?.keys
            ?: emptySet()
    }

    /** Value stored for [HttpTimeoutCapability], if any. */
    val attributeValue: Any? get() {
        // Looked up on every access, unlike headerNames. Null when there is no capability map or
        // no timeout entry.
        return attributes.getOrNull(ENGINE_CAPABILITIES_KEY)?.get(HttpTimeoutCapability)
    }

    /**
     * Prints only url and method, which keeps headers and body out of logs.
     */
    override fun toString(): String = "HttpRequestData(url=$url, method=$method)"
}
