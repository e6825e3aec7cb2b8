package app.nearby.model

/** The row of nearby stops, below the nearby header. */
data class NearbyItems(
    val items: List<EndpointItem>,
) : SectionItem {
    override val key: String = "nearby"
}
