/*
 * Holds the HTTP client, base URL and dispatcher that API calls share.
 */
package app.network

import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineDispatcher

class ApiConfig(val tokenProvider: HttpClient, val baseUrl: String, val ioDispatcher: CoroutineDispatcher)
