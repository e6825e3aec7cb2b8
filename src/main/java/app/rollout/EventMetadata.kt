package app.rollout

/**
 * Session id, timestamp and custom keys attached to an event.
 */
data class EventMetadata(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<String, String>,
)
