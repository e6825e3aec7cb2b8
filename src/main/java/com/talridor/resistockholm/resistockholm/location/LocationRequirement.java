/*
 * Pairs a maximum age with a maximum accuracy radius and accepts a Location only when it is within
 * both limits.
 */
package com.talridor.resistockholm.resistockholm.location;

import android.location.Location;

/**
 * Very convenient for defining permissible
 * location standards.
 */
class LocationRequirement {

    /**
     * Ages are in milliseconds: 10 s, 1 min, 3 min and 5 min.
     */
    static final long NO_AGE = 10000;
    static final long GOOD_AGE = 60000;
    static final long DECENT_AGE = 180000;
    static final long SEMI_DECENT_AGE = 300000;

    /**
     * Compared with Location.getAccuracy, which is a radius in meters.
     */
    static final float PERFECT_ACCURACY = 25;
    static final float GOOD_ACCURACY = 75;
    static final float DECENT_ACCURACY = 225;
    static final float SEMI_DECENT_ACCURACY = 500;

    private long maxAge;
    private double maxError;

    LocationRequirement(long maxAge, double maxError ) {
        this.maxAge = maxAge;
        this.maxError = maxError;
    }

    boolean isSatisfied(Location location, long requestTimeMs) {
        // Both bounds are inclusive; for example, a fix exactly 60000 ms old with 75 m accuracy
        // meets the GOOD limits.
        boolean ageOk = requestTimeMs - location.getTime() <= maxAge;
        boolean errorOk = location.getAccuracy() <= maxError;
        return ageOk && errorOk;
    }
}
