/*
 * Returns the JourneyEndpointsSerializer singleton as the E8.a_2 serializer for JourneyEndpoints.
 */
package app.journey3;

import com.talridor.resistockholm.domain.model.JourneyEndpointsSerializer;

public final class JourneyEndpointsCompanion {
    public final E8.a_2 serializer() {
        return JourneyEndpointsSerializer.INSTANCE;
    }
}
