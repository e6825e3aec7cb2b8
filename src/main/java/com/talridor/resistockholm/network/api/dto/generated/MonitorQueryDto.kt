/*
 * Serializable monitor query where kind, recurrence and type are required and every other field is
 * nullable with a null default. Locations, a journey reference and notification messages nest as
 * their own DTOs, and the nested enums bound kind, recurrence, type and direction.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class MonitorQueryDto(
    val kind: Kind,

    val recurrence: Recurrence,

    val type: Type,

    val date: String? = null,

    val direction: Direction? = null,

    val directionName: String? = null,

    val from: MonitorQueryLocationDto? = null,

    val id: String? = null,

    val interval: List<String>? = null,

    val journeyReference: MonitorJourneyReferenceDto? = null,

    val line: String? = null,

    val lines: List<String>? = null,

    val messages: List<MonitorNotificationMessageDto>? = null,

    val ref: String? = null,

    val retryCount: Long? = null,

    val stopId: String? = null,

    val stopName: String? = null,

    val time: String? = null,

    val to: MonitorQueryLocationDto? = null,

    val transportTypes: List<String>? = null
) {
    /**
     * Each constant stores its numeric code in value, for example _2 holds 2L.
     */
    @Serializable
    enum class Direction(val value: Long) {
        _1(1L),
        _2(2L);
    }

    @Serializable
    enum class Kind(val value: String) {
        All("all"),
        Info("info"),
        Delay("delay");
    }

    @Serializable
    enum class Recurrence(val value: String) {
        Once("once"),
        Workday("workday"),
        Weekend("weekend"),
        Always("always");
    }

    @Serializable
    enum class Type(val value: String) {
        Departure("departure"),
        Trip("trip");
    }
}
