/*
 * Reduces a planned trip to its non-walking legs and scores how alike two such trips are. likeness
 * first rejects a pair outright, with 0, when the leg counts differ or the first leg's times or
 * the trip endpoints are too far apart. It then multiplies 1 by a penalty factor for each leg
 * whose transport type or line differs, by a distance factor for each leg's origin and
 * destination, and by time factors for the first departure and last arrival. Leg data is shared
 * with LegSpecification, which supplies the copy, shift and equality behaviour used here.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.monitors;

import android.location.Location;

import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Leg;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TripSpecification {

    /**
     * 60,000 ms, or one minute. Time differences below this count as a full time match in
     * timeLikeness.
     */
    private static final double TIME_DIFFERENCE_THRESHOLD_LOWER = 1 * 60 * 1000;
    /**
     * 3,600,000 ms, or one hour. A larger gap between the first legs' departure or arrival times
     * makes likeness return 0.
     */
    private static final double TIME_DIFFERENCE_THRESHOLD_UPPER = 60 * 60 * 1000;

    /**
     * Distances in metres, as returned by Location.distanceTo. Below 50 m a location counts as a
     * full match, and above 1000 m it counts as no match.
     */
    private static final double DISTANCE_THRESHOLD_LOWER = 50;
    private static final double DISTANCE_THRESHOLD_UPPER = 1000;

    private static final double EXPONENT = 1.5;

    @Expose
    private final List<LegSpecification> legs;

    /**
     * Builds a new list of per-leg copies, so the copy shares only what LegSpecification.deepCopy
     * itself shares.
     */
    public static TripSpecification deepCopy(TripSpecification specification) {
        List<LegSpecification> clonedLegSpecs = new ArrayList<>(specification.getLegs().size());
        for (LegSpecification spec : specification.getLegs()) {
            clonedLegSpecs.add(LegSpecification.deepCopy(spec));
        }
        return new TripSpecification(clonedLegSpecs);
    }

    /**
     * Walking legs are dropped here, so legs built from a Trip hold only transit legs.
     */
    public TripSpecification(Trip trip) {
        this.legs = new ArrayList<>(trip.getLegs().size());
        for (Leg leg : trip.getLegs()) {
            if (!leg.isWalk()) {
                this.legs.add(new LegSpecification(leg));
            }
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up here and
     * in moveForwardByMs.
     */
    public TripSpecification(List<LegSpecification> legs) {
        this.legs = legs;
    }

    public List<LegSpecification> getLegs() {
        // A read-only view. Callers cannot add or remove legs, but the LegSpecification objects in
        // it are the live ones.
        return Collections.unmodifiableList(this.legs);
    }

    /**
     * Each leg shifts itself by the same amount, so the gaps between legs stay unchanged.
     */
    public void moveForwardByMs(long ms) {
        for (LegSpecification spec : legs) {
            spec.moveForward(ms);
        }
    }

    public double likeness(TripSpecification other) {
        if (this.legs == null || this.legs.size() < 1 || other.legs == null || other.legs.size() < 1) return 0;

        // The "WALK" filter is needed even though the Trip constructor drops walking legs, because
        // lists given to the other constructor may still contain them.
        List<LegSpecification> thisNonWalking = new ArrayList<>();
        for (LegSpecification spec : this.legs) {
            if (!spec.transport.type.equals("WALK")) {
                thisNonWalking.add(spec);
            }
        }

        List<LegSpecification> otherNonWalking = new ArrayList<>();
        for (LegSpecification spec : other.legs) {
            if (!spec.transport.type.equals("WALK")) {
                otherNonWalking.add(spec);
            }
        }

        if (thisNonWalking.size() != otherNonWalking.size()) {
            return 0;
        }

        // These gates use the raw first and last legs, walking or not, while the per-leg scoring
        // below uses only non-walking legs.
        if (Math.abs(this.legs.get(0).origin.getDateMs() - other.legs.get(0).origin.getDateMs()) > TIME_DIFFERENCE_THRESHOLD_UPPER) {
            return 0;
        }

        if (Math.abs(this.legs.get(0).destination.getDateMs() - other.legs.get(0).destination.getDateMs()) > TIME_DIFFERENCE_THRESHOLD_UPPER) {
            return 0;
        }

        Location thisOriginLocation = new Location("");
        thisOriginLocation.setLatitude(this.legs.get(0).origin.getLat());
        thisOriginLocation.setLongitude(this.legs.get(0).origin.getLon());

        Location otherOriginLocation = new Location("");
        otherOriginLocation.setLatitude(other.legs.get(0).origin.getLat());
        otherOriginLocation.setLongitude(other.legs.get(0).origin.getLon());

        if (thisOriginLocation.distanceTo(otherOriginLocation) > DISTANCE_THRESHOLD_UPPER) {
            return 0;
        }

        Location thisDestinationLocation = new Location("");
        thisDestinationLocation.setLatitude(this.legs.get(this.legs.size() - 1).destination.getLat());
        thisDestinationLocation.setLongitude(this.legs.get(this.legs.size() - 1).destination.getLon());

        Location otherDestinationLocation = new Location("");
        otherDestinationLocation.setLatitude(other.legs.get(other.legs.size() - 1).destination.getLat());
        otherDestinationLocation.setLongitude(other.legs.get(other.legs.size() - 1).destination.getLon());

        if (thisDestinationLocation.distanceTo(otherDestinationLocation) > DISTANCE_THRESHOLD_UPPER) {
            return 0;
        }

        double likeness = 1;

        Location thisLocation = new Location("");
        Location otherLocation = new Location("");

        // The lists were checked to be the same length above, so legs are paired by position. Each
        // differing transport type or line number multiplies the score by 0.4. For example, a leg
        // with a different type and a different line gives 0.16 before any distance factor.
        for (int i = 0; i < thisNonWalking.size(); ++i) {
            LegSpecification thisLeg = thisNonWalking.get(i);
            LegSpecification otherLeg = otherNonWalking.get(i);

            if (!thisLeg.transport.type.equals(otherLeg.transport.type)) {
                likeness *= 0.4;
            }

            if (!thisLeg.transport.lineNumber.equals(otherLeg.transport.lineNumber)) {
                likeness *= 0.4;
            }

            thisLocation.setLatitude(thisLeg.origin.getLat());
            thisLocation.setLongitude(thisLeg.origin.getLon());

            otherLocation.setLatitude(otherLeg.origin.getLat());
            otherLocation.setLongitude(otherLeg.origin.getLon());

            likeness *= locationLikeness(thisLocation, otherLocation);

            thisLocation.setLatitude(thisLeg.destination.getLat());
            thisLocation.setLongitude(thisLeg.destination.getLon());

            otherLocation.setLatitude(otherLeg.destination.getLat());
            otherLocation.setLongitude(otherLeg.destination.getLon());

            likeness *= locationLikeness(thisLocation, otherLocation);
        }

        likeness *= timeLikeness(thisNonWalking.get(0).origin.getDateMs(), otherNonWalking.get(0).origin.getDateMs());
        likeness *= timeLikeness(thisNonWalking.get(thisNonWalking.size() - 1).destination.getDateMs(), otherNonWalking.get(thisNonWalking.size() - 1).destination.getDateMs());

        return likeness;
    }

    /**
     * This is a step, not a curve. For example, 59,999 ms apart gives 1, and 60,000 ms or more
     * gives 0.5.
     */
    private double timeLikeness(long thisTime, long otherTime) {
        if ((Math.abs(thisTime - otherTime) / TIME_DIFFERENCE_THRESHOLD_LOWER) < 1) {
            return 1;
        }

        return 0.5;
    }

    /**
     * Between 50 m and 1000 m the factor falls smoothly. For example, at 150 m, (150−50)^1.5 =
     * 1000, so the result is 1000/(1000+1000) = 0.5. At 1000 m, 950^1.5 ≈ 29,280, so the result is
     * about 0.033.
     */
    private double locationLikeness(Location thisLocation, Location otherLocation) {
        double distance = thisLocation.distanceTo(otherLocation);
        if (distance > DISTANCE_THRESHOLD_UPPER) {
            return 0;
        }
        if (distance < DISTANCE_THRESHOLD_LOWER) {
            return 1;
        }
        return DISTANCE_THRESHOLD_UPPER / (Math.pow(distance - DISTANCE_THRESHOLD_LOWER, EXPONENT) + DISTANCE_THRESHOLD_UPPER);
    }

    /**
     * Two specs are equal when their leg lists are equal element by element, which relies on
     * LegSpecification's own equals. hashCode follows the same list, so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TripSpecification that = (TripSpecification) o;

        return legs.equals(that.legs);
    }

    @Override
    public int hashCode() {
        return legs.hashCode();
    }
}
