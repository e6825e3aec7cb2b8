/*
 * Holds a port constant and a ResponseAdapter attribute key, and parses URL strings into a
 * builder's headers.
 */
package app.http

import io.ktor.http.takeFrom
import io.ktor.util.AttributeKey

object RequestUrls {
    const val defaultPort = 0

    val attributeKey: AttributeKey<ResponseAdapter> = AttributeKey("ResponseAdapterAttributeKey")

    fun parseUrl(c: HttpRequestBuilder, url: String) {
        c.headers.takeFrom(url)
    }
}
