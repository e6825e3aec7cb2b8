/*
 * Serializable holder for one monitor notification message; every field is nullable and defaults
 * to null, so missing keys still decode.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
data class MonitorNotificationMessageDto(
    val code: Int? = null,

    val estimatedDepartureTime: Long? = null,

    val index: Int? = null,

    val kind: String? = null,

    val message: String? = null,

    val notify: Boolean? = null,

    val value: Int? = null
) {
    companion object
}
