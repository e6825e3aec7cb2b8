/*
 * Groups the HTTP client, base URL and coroutine dispatcher for route calls.
 */
package app.network

import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineDispatcher

class RouteApi(
    val client: HttpClient,
    val baseUrl: String,
    val ioDispatcher: CoroutineDispatcher,
)
