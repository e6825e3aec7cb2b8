package app.nearby.model

import com.talridor.resistockholm.domain.model.JourneyEndpoint

/** Tells whether an endpoint is one of the given endpoints. */
class EndpointFilter(
    private val endpoints: List<JourneyEndpoint>,
) : (JourneyEndpoint) -> Boolean {
    /**
     * Matches by equality, with a linear scan on every call.
     */
    override fun invoke(endpoint: JourneyEndpoint): Boolean = endpoints.any { it == endpoint }
}
