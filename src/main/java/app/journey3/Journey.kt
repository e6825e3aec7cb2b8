/*
 * Holds one journey; firstLeg, lastLeg, summary and details are computed once on first access, and
 * firstLeg and lastLeg are null when segments is empty.
 */
package app.journey3

data class Journey(
    val journeyId: String,
    val duration: Int,
    val startTime: Long,
    val endTime: Long,
    val segments: List<JourneySegment>,
    val hasNotes: Boolean,
    val isCancelled: Boolean
) {
    val firstLeg: Any? by lazy { segments.firstOrNull() }

    val lastLeg: Any? by lazy { segments.lastOrNull() }

    val summary: JourneySummary by lazy {
        JourneySummary(
            totalDuration = duration,
            totalWalkingMeters = 0,
            hasCancelled = isCancelled,
            hasLiveForecasts = false
        )
    }

    val details: Any by lazy { segments.toList() }
}
