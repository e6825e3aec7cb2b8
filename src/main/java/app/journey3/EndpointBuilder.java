/*
 * Derives journey-endpoint data from a Stop when invoke runs, with kind fixed at construction.
 * Kind 0 reads the key of the stop's derived endpoint. Any other kind builds a new Station or
 * Address from the stop's own fields.
 */
package app.journey3;

import com.talridor.resistockholm.domain.model.GcsCoord;
import com.talridor.resistockholm.domain.model.JourneyEndpoint;
import com.talridor.resistockholm.domain.model.Stop;

public final class EndpointBuilder implements X7.a_2 {
    public final int kind;
    public final Stop source;

    public EndpointBuilder(Stop stop, int i) {
        this.kind = i;
        this.source = stop;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The value held by derived must be a JourneyEndpoint, or this cast throws
                // ClassCastException.
                return ((JourneyEndpoint) this.source.derived.getValue()).getKey();
            default:
                Stop stop = this.source;
                StopType stopType = stop.type;
                StopType stopType2 = StopType.STOP;
                String str = stop.region;
                String str2 = stop.name;
                GcsCoord gcsCoord = stop.coord;
                // Only a STOP-typed stop with a non-null id becomes a Station. A STOP with a null
                // id, or any other type, becomes an Address with the same coord, name and region.
                if (stopType != stopType2 || stop.id == null) {
                    return new JourneyEndpoint.Address(gcsCoord, str2, str);
                }
                return new JourneyEndpoint.Station(stop.id, gcsCoord, str2, str);
        }
    }
}
