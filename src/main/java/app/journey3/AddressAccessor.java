/*
 * Defers one of two computations on a JourneyEndpoint.Address until invoke runs, with the int
 * given at construction choosing which.
 */
package app.journey3;

import com.talridor.resistockholm.domain.model.JourneyEndpoint;

public final class AddressAccessor implements X7.a_2 {
    public final int kind;
    public final JourneyEndpoint.Address address;

    public AddressAccessor(JourneyEndpoint.Address address, int i) {
        this.kind = i;
        this.address = address;
    }

    @Override
    public final Object invoke() {
        // Kind 0 returns computeHexId. Every other value, negatives included, returns
        // computeStableKey, which is the reverse of StationAccessor's numbering.
        switch (this.kind) {
            case 0:
                return JourneyEndpoint.Address.computeHexId(this.address);
            default:
                return JourneyEndpoint.Address.computeStableKey(this.address);
        }
    }
}
