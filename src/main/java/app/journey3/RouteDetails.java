/*
 * Holds route coordinates and stops as a value compared by content. The fields are typed Object
 * although the constructor takes Lists, so readers must cast them.
 */
package app.journey3;

import java.util.List;

public final class RouteDetails {
    public final Object coords;
    public final Object stops;

    public RouteDetails(List coords, List stops) {
        this.coords = coords;
        this.stops = stops;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RouteDetails)) {
            return false;
        }
        RouteDetails routeDetails = (RouteDetails) obj;
        return this.coords.equals(routeDetails.coords) && this.stops.equals(routeDetails.stops);
    }

    /**
     * 31 times the coords hash plus the stops hash. For example, 3 and 4 give 97.
     */
    @Override
    public final int hashCode() {
        return this.stops.hashCode() + (this.coords.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "RouteDetails(coords=" + this.coords + ", stops=" + this.stops + ")";
    }
}
