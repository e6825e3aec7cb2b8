/*
 * Defers one of two JourneyEndpoint.Station computations until invoke runs, with the int given at
 * construction choosing which.
 */
package app.journey3;

import com.talridor.resistockholm.domain.model.JourneyEndpoint;

public final class StationAccessor implements X7.a_2 {
    public final int kind;
    public final JourneyEndpoint.Station station;

    public StationAccessor(JourneyEndpoint.Station station, int i) {
        this.kind = i;
        this.station = station;
    }

    @Override
    public final Object invoke() {
        // Kind 0 gives computeStableKey and every other value gives computeHexId. This is the
        // opposite of AddressAccessor's numbering.
        switch (this.kind) {
            case 0:
                return JourneyEndpoint.Station.computeStableKey(this.station);
            default:
                return JourneyEndpoint.Station.computeHexId(this.station);
        }
    }
}
