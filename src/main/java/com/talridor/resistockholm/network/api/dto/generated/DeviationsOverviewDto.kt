/*
 * Holds a deviations overview: mode info, a four-step level, and an optional deviation list and
 * message that may be left out of the payload.
 */
package com.talridor.resistockholm.network.api.dto.generated

import kotlinx.serialization.Serializable

@Serializable
public data class DeviationsOverviewDto(
    public val modeInfo: ModeInfoDto,
    public val overviewLevel: OverviewLevel,
    public val deviations: List<DeviationsOverviewDeviationDto>? = null,
    public val overviewMessage: String? = null
) {
    public companion object

    @Serializable
    public enum class OverviewLevel(
        public val `value`: kotlin.Long
    ) {
        /**
         * kotlinx.serialization matches these by constant name, while value holds the numeric
         * level.
         */
        _0(0L),
        _1(1L),
        _2(2L),
        _3(3L)
    }
}
