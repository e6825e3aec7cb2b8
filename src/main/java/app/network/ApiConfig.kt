package app.network

import app.concurrent.IoDispatcher
import app.core.http.ApiClient

/**
 * Bundles the client, base URL and dispatcher that request functions read from.
 */
internal class ApiConfig(val tokenProvider: ApiClient, val baseUrl: String, val ioDispatcher: IoDispatcher)
