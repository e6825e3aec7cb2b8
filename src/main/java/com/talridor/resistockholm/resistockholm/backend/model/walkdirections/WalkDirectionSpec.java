package com.talridor.resistockholm.resistockholm.backend.model.walkdirections;

import com.google.android.gms.maps.model.LatLng;

/**
 * Walk direction spec
 */
public class WalkDirectionSpec {

    /**
     * Id
     */
    public int id;

    /**
     * Origin
     */
    public LatLng origin;

    /**
     * Destination
     */
    public LatLng destination;

    /**
     * Ctor takes all
     * @param id - id
     * @param origin - origin
     * @param destination - dest
     */
    public WalkDirectionSpec(final int id, final LatLng origin, final LatLng destination) {
        this.id = id;
        this.origin = origin;
        this.destination = destination;
    }

    /**
     * Convenience method to build lat/lng string param
     * @return string with lat/lng params
     */
    public String parameterString() {
        // Returns four comma-separated values: origin latitude, origin longitude, destination
        // latitude, destination longitude. For example, "59.33,18.06,59.34,18.07". Throws
        // NullPointerException if either point is null.
        return origin.latitude + "," + origin.longitude + "," + destination.latitude + "," + destination.longitude;
    }

}
