/*
 * Holds the attribute key for a request body's TypeInfo.
 */
package app.http

import io.ktor.util.AttributeKey
import io.ktor.util.reflect.TypeInfo

object BodyTypeKeys {
    val bodyTypeKey: AttributeKey<TypeInfo> = AttributeKey("BodyTypeAttributeKey")
}
