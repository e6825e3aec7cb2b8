/*
 * Returns JourneyEndpoint's cached serializer, reading the holder's value and casting it to
 * E8.a_2.
 */
package app.journey3;

import com.talridor.resistockholm.domain.model.JourneyEndpoint;

public final class JourneyEndpointCompanion {
    public final E8.a_2 serializer() {
        return (E8.a_2) JourneyEndpoint.getCachedSerializer().getValue();
    }
}
