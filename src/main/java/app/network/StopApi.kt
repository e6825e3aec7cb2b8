/*
 * Groups the HTTP client, base URL and coroutine dispatcher for stop calls.
 */
package app.network

import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineDispatcher

class StopApi(
    val client: HttpClient,
    val baseUrl: String,
    val ioDispatcher: CoroutineDispatcher,
)
