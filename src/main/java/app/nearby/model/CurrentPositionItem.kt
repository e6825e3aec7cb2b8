package app.nearby.model

import com.talridor.resistockholm.domain.model.JourneyEndpoint

/** The current position, first in the nearby row when the location may be read. */
data class CurrentPositionItem(
    override val endpoint: JourneyEndpoint.CurrentPosition,
) : EndpointItem {
    override val name: String get() = endpoint.name
}
