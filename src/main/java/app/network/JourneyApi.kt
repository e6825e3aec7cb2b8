/*
 * Groups the HTTP client, base URL and coroutine dispatcher for journey calls.
 */
package app.network

import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineDispatcher

class JourneyApi(
    val client: HttpClient,
    val baseUrl: String,
    val ioDispatcher: CoroutineDispatcher,
)
