package app.nearby.model

import com.talridor.resistockholm.domain.model.JourneyEndpoint

/** An entry of the nearby row: a nearby stop or the current position. */
interface EndpointItem {
    val endpoint: JourneyEndpoint
    val name: String
}
