/*
 * A single function object that dispatches on _offset to one of several HTTP client setup steps or
 * mappers: string conversion, JSON settings, content negotiation, timeouts, retry, logging, header
 * predicates and entry mappers, plus a fallback log line. Some branches create further instances,
 * so branch 3 builds its JSON with branch 7 and branch 6 masks headers picked by branch 8. Inputs
 * are cast unchecked, so a wrong input type for an offset throws ClassCastException. Setup
 * branches return Unit, and the others return the mapped value.
 */
package app.network

import android.util.Log
import app.client.RetryConfig
import app.client.TimeoutConfig
import app.converter.JsonConverter
import app.core.http.ContentTypes
import app.core.http.HttpHeaderNames
import app.core.http.UrlCodec
import app.diagnostics.LogHub
import app.filter.FilterItem
import app.firebase.AppLogger
import app.json.JsonSettings
import app.logging.HeaderSanitizer
import app.logging.LogLevel
import app.logging.LoggingConfig
import app.matching.ExactContentTypeMatcher
import app.nearby.ValueHolder
import app.negotiation.ConverterRegistration
import app.negotiation.JsonMatcher
import app.negotiation.NegotiationConfig
import app.retry.RetryCallback
import app.serial.JsonDefaults
import app.util.AppHelpers
import app.text.HeaderKey
import app.util.KeyValueEntry

internal class ClientSetupFunction(private val _offset: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        return when (_offset) {
            // Offsets 0 and 1 run the same UrlCodec.convert call with false.
            0 -> UrlCodec.convert(input as String, false)
            1 -> UrlCodec.convert(input as String, false)
            2 -> {
                val settings = input as JsonSettings
                settings.encodeDefaults = true
                settings.isLenient = true
                settings.coerceInputValues = true
                settings.allowTrailingComma = true
                settings.explicitNulls = false
                Unit
            }
            // Registers a JSON converter for the JSON content type. It uses the shared JsonMatcher
            // when the content type matches itself and an exact matcher otherwise.
            3 -> {
                val config = input as NegotiationConfig
                val json = AppHelpers.buildJson(ClientSetupFunction(7))
                val defaultMode = JsonDefaults.mode
                val contentType = ContentTypes.Json
                val converter = JsonConverter(json)
                val matcher = if (contentType.match(contentType)) JsonMatcher else ExactContentTypeMatcher(contentType)
                val registration = ConverterRegistration(converter, contentType, matcher)
                config.registrations.add(registration)
                Unit
            }
            // Sets connect, request and socket timeouts to 10000, 30000 and 20000 ms, validating
            // each before assignment.
            4 -> {
                val config = input as TimeoutConfig
                val connectTimeout: Long? = 10000L
                TimeoutConfig.validate(connectTimeout)
                config.connectTimeoutMillis = connectTimeout
                val requestTimeout: Long? = 30000L
                TimeoutConfig.validate(requestTimeout)
                config.requestTimeoutMillis = requestTimeout
                val socketTimeout: Long? = 20000L
                TimeoutConfig.validate(socketTimeout)
                config.socketTimeoutMillis = socketTimeout
                Unit
            }
            5 -> {
                val config = input as RetryConfig
                config.maxRetries = 2
                config.retryCallback = RetryCallback(3)
                RetryConfig.applyDelay(config, 25)
                Unit
            }
            // Logs everything and masks with "***" the headers accepted by the offset-8 predicate.
            6 -> {
                val config = input as LoggingConfig
                config.level = LogLevel.ALL
                config.logger = AppLogger(16)
                val predicate = ClientSetupFunction(8)
                config.sanitizers.add(HeaderSanitizer("***", predicate))
                Unit
            }
            // Unlike branch 2, this JSON ignores unknown keys and writes explicit nulls.
            7 -> {
                val settings = input as JsonSettings
                settings.ignoreUnknownKeys = true
                settings.isLenient = true
                settings.explicitNulls = true
                Unit
            }
            8 -> {
                val header = input as String
                val headerNames = HttpHeaderNames.names
                // Plain case-sensitive equality, so "authorization" in lower case is not masked.
                header == "Authorization"
            }
            // Offsets 9 and 10 both build KeyValueEntry with 2. Offset 9 takes a HeaderKey key's
            // value, and offset 10 turns a String key into a HeaderKey.
            9 -> {
                val entry = input as Map.Entry<*, *>
                KeyValueEntry(2, (entry.key as HeaderKey).value, entry.value)
            }
            10 -> {
                val entry = input as Map.Entry<*, *>
                KeyValueEntry(2, AppHelpers.toHeaderKey(entry.key as String), entry.value)
            }
            11 -> (input as HeaderKey).value
            12 -> AppHelpers.toHeaderKey(input as String)
            13 -> {
                input as FilterItem
                // Returns false for every FilterItem.
                false
            }
            14 -> (input as ValueHolder).value
            else -> {
                // Any offset outside 0 to 14 ends here. The Android log gets the message only
                // while debugSink is set, and each of the two loggers gets it only if present.
                val message = "Location permission granted " + (input as Boolean)
                if (LogHub.debugSink != null) {
                    Log.d("RisApp", message)
                }
                LogHub.appLogger?.log("RisApp", message)
                LogHub.remoteLogger?.log("RisApp", message)
                Unit
            }
        }
    }
}
