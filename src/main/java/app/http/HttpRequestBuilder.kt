/*
 * A mutable request description whose takeFrom copies another builder into this one. It copies the
 * method, the body, the body type, the URL builder held in headers, the parts held in urlParts,
 * and every attribute.
 */
package app.http

import io.ktor.client.utils.EmptyContent
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.takeFrom
import io.ktor.util.AttributeKey
import io.ktor.util.Attributes
import io.ktor.util.appendAll
import io.ktor.util.reflect.TypeInfo
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

class HttpRequestBuilder {
    val headers = URLBuilder()

    var method: HttpMethod = HttpMethod.Get
    val urlParts: HeadersBuilder = HeadersBuilder(0)

    var body: Any = EmptyContent
    var executionContext: CompletableJob = SupervisorJob()
    val attributes: Attributes = Attributes(concurrent = true)

    /**
     * A null type removes the key, so no earlier body type stays behind.
     */
    fun setBodyType(type: TypeInfo?) {
        if (type != null) {
            attributes.put(BodyTypeKeys.bodyTypeKey, type)
            return
        }

        attributes.remove(BodyTypeKeys.bodyTypeKey)
    }

    fun takeFrom(builder: HttpRequestBuilder) {
        method = builder.method
        body = builder.body

        setBodyType(builder.attributes.getOrNull(BodyTypeKeys.bodyTypeKey))

        headers.takeFrom(builder.headers)
        headers.encodedPathSegments = headers.encodedPathSegments
        // appendAll appends rather than replaces, so calling takeFrom twice duplicates entries.
        urlParts.appendAll(builder.urlParts)

        // Put overwrites keys that both builders share, and keys present only in this builder are
        // kept.
        for (key in builder.attributes.allKeys) {
            @Suppress("UNCHECKED_CAST")
            attributes.put(key as AttributeKey<Any>, builder.attributes[key])
        }
    }
}
