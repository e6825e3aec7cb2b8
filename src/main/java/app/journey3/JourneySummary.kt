package app.journey3

/** Figures of a whole journey. */
data class JourneySummary(
    val totalDuration: Int,
    val totalWalkingMeters: Int,
    val hasCancelled: Boolean,
    val hasLiveForecasts: Boolean,
)
