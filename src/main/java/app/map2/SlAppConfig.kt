package app.map2

import I7.j_2

class SlAppConfig(
    val slAppTicketsExtra: j_2,
    val slAppId: String,
    val slAppEntryPoint: String,
    val slDeeplinkMarket: String
) {
    /**
     * All four fields must match, and hashCode uses the same four fields, so equal configs always
     * hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SlAppConfig) {
            return false
        }
        return slAppId == other.slAppId && slAppEntryPoint == other.slAppEntryPoint && slAppTicketsExtra == other.slAppTicketsExtra && slDeeplinkMarket == other.slDeeplinkMarket
    }

    override fun hashCode(): Int {
        var result = slAppId.hashCode()
        result = 31 * result + slAppEntryPoint.hashCode()
        result = 31 * result + slAppTicketsExtra.hashCode()
        return 31 * result + slDeeplinkMarket.hashCode()
    }

    /**
     * The printed name is Config, not SlAppConfig.
     */
    override fun toString(): String = "Config(slAppId=$slAppId, slAppEntryPoint=$slAppEntryPoint, slAppTicketsExtra=$slAppTicketsExtra, slDeeplinkMarket=$slDeeplinkMarket)"
}
