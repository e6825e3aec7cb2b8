package com.talridor.resistockholm.ui.navigation

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavType
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.domain.model.JourneyEndpoints
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * The navigation argument types of the routes that carry a serializable value, written as its
 * JSON in the route.
 */
object NavTypes {
    val journeyEndpoints: NavType<JourneyEndpoints> = JsonNavType(JourneyEndpoints.serializer())
    val station: NavType<JourneyEndpoint.Station> = JsonNavType(JourneyEndpoint.Station.serializer())
}

/** A route argument kept as the JSON of [serializer]'s type (URI-encoded in the route). */
class JsonNavType<T : Any>(private val serializer: KSerializer<T>) : NavType<T>(isNullableAllowed = false) {
    override fun get(bundle: Bundle, key: String): T? = bundle.getString(key)?.let { parseValue(it) }

    override fun parseValue(value: String): T = Json.decodeFromString(serializer, value)

    override fun put(bundle: Bundle, key: String, value: T) = bundle.putString(key, Json.encodeToString(serializer, value))

    override fun serializeAsValue(value: T): String = Uri.encode(Json.encodeToString(serializer, value))
}
