/*
 * Holds one recorded point of a vehicle's motion: its coordinates, its time, the distance covered
 * since the previous point, and an optional speed, with NO_SPEED marking that no speed was given.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.vehiclepositions;

import com.google.android.gms.maps.model.LatLng;

public class VehicleMotionEntry {
    public static final double NO_SPEED = -1000;

    private LatLng latLng;
    private long time;
    private double deltaDistance;
    /**
     * Defaults to NO_SPEED, so an entry built with the three-argument constructor reports hasSpeed
     * as false.
     */
    private double speed = NO_SPEED;

    public VehicleMotionEntry(LatLng latLng, long time, double deltaDistance) {
        this.latLng = latLng;
        this.time = time;
        this.deltaDistance = deltaDistance;
    }

    public VehicleMotionEntry(LatLng latLng, long time, double deltaDistance, double speed) {
        this.latLng = latLng;
        this.time = time;
        this.deltaDistance = deltaDistance;
        this.speed = speed;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public long getTime() {
        return time;
    }

    /**
     * deltaDistance is the only value that can change after construction.
     */
    public void setDeltaDistance(double deltaDistance) {
        this.deltaDistance = deltaDistance;
    }

    public double getDeltaDistance() {
        return deltaDistance;
    }

    public boolean hasSpeed() {
        return speed != NO_SPEED;
    }

    public double getSpeed() {
        return speed;
    }

}
