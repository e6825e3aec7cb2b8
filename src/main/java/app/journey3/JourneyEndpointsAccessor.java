/*
 * Defers one of four static JourneyEndpoints computations until invoke runs. The kind fixed at
 * construction picks which one, and each computation receives the held endpoints.
 */
package app.journey3;

import com.talridor.resistockholm.domain.model.JourneyEndpoints;

public final class JourneyEndpointsAccessor implements X7.a_2 {
    public final int kind;
    public final JourneyEndpoints endpoints;

    public JourneyEndpointsAccessor(JourneyEndpoints journeyEndpoints, int i) {
        this.kind = i;
        this.endpoints = journeyEndpoints;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 2 map one to one. Kind 3 and every out-of-range value, negatives included,
        // fall through to buildViaStopIds.
        switch (this.kind) {
            case 0:
                return JourneyEndpoints.hasCurrentPosition(this.endpoints);
            case 1:
                return JourneyEndpoints.buildViaStopList(this.endpoints);
            case 2:
                return JourneyEndpoints.resolveCurrentPosition(this.endpoints);
            default:
                return JourneyEndpoints.buildViaStopIds(this.endpoints);
        }
    }
}
