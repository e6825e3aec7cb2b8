/*
 * List entry for a nearby stop, named after its wrapped endpoint.
 */
package app.nearby.model

import com.talridor.resistockholm.domain.model.JourneyEndpoint

data class StopItem(
    override val endpoint: JourneyEndpoint,
) : EndpointItem {
    override val name: String get() = endpoint.name

    override fun toString(): String = "Stop(endpoint=$endpoint)"
}
