package app.network

import app.device.BuildInfo
import app.device.Device
import app.firebase.AppLogger
import app.history.cleanup.AuthService
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.HttpClientCall
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.Sender
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.header
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * Makes the app's HTTP clients: an OkHttp engine, then the plugins the given block installs.
 * [apiHostname] is the backend's host; the Datadog tracing the app's build adds to the engine for
 * that host (ClientSetup kind 2) is left out, as the Datadog SDK is not on the class path.
 */
fun httpClientFactory(apiHostname: String): (HttpClientConfig<OkHttpConfig>.() -> Unit) -> HttpClient =
    { installPlugins -> HttpClient(OkHttp) { installPlugins() } }

/**
 * The plugins of the app's client (ClientSetupFunction kinds 3 to 8): JSON bodies, timeouts,
 * two retries and a log of every call with the Authorization header masked.
 */
fun HttpClientConfig<*>.configureClient(buildInfo: BuildInfo) {
    install(ContentNegotiation) {
        json(Json {
            ignoreUnknownKeys = true
            isLenient = true
            explicitNulls = true
        })
    }
    // Timeouts are in milliseconds: connect 10 s, request 30 s, socket 20 s.
    install(HttpTimeout) {
        connectTimeoutMillis = 10000L
        requestTimeoutMillis = 30000L
        socketTimeoutMillis = 20000L
    }
    // A failed request is retried at most twice.
    install(HttpRequestRetry) {
        retryOnExceptionOrServerErrors(maxRetries = 2)
        exponentialDelay()
    }
    install(Logging) {
        // Everything is logged, through the app's HTTP logger.
        level = LogLevel.ALL
        logger = object : Logger {
            override fun log(message: String) = AppLogger(16).r(message)
        }
        // The comparison is exact and case-sensitive, so "authorization" is not masked.
        sanitizeHeader("***") { header -> header == "Authorization" }
    }
}

/**
 * Sends [request] with the user's Firebase ID token as a bearer token and the device's headers.
 * Without a token the request goes out unauthorized, and the backend answers as it does.
 */
internal suspend fun Sender.sendAuthorized(
    request: HttpRequestBuilder,
    auth: AuthService,
    device: Device,
    buildInfo: BuildInfo,
): HttpClientCall {
    // AuthService logs a failure to get the token.
    auth.fetchIdToken().onSuccess { token -> if (token != null) request.bearerAuth(token) }
    request.header("X-OS", device.osName)
    request.header("X-DeviceName", device.deviceName)
    return execute(request)
}
