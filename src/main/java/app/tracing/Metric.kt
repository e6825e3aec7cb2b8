/*
 * An event carrying a message and insertion-ordered extra properties.
 */
package app.tracing

import app.base.BaseEvent

internal data class Metric(
    val message: String,
    val additionalProperties: LinkedHashMap<String, Any?>
): BaseEvent()
