/*
 * Holds one vehicle's reported position, route and speed, and can travel in a Parcel. Coordinates
 * are stored as strings and parsed on every read, so lat and lon must hold numbers. receivedSpeed
 * keeps the reported value, with NO_SPEED meaning none, while speed holds the value in use.
 * speedWorkaround converts a received value, and setSpeedFromPrevious derives a speed from an
 * earlier position when none was received.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class VehiclePosition implements Parcelable {
    public static final double ERROR_METERS = 15.0;

    private long inv;
    private String route;
    private String end;
    private long t;
    private String lat;
    private String lon;
    /**
     * Gson fills this field from the JSON key "s".
     */
    @SerializedName("s")
    private int receivedSpeed = NO_SPEED;
    private double speed;

    /**
     * Builds a position with empty route and end, coordinates "0.0", receivedSpeed 0 and speed
     * 0.0. hasReceivedSpeed treats that 0 as no reading, yet hasSpeed still returns true.
     */
    public VehiclePosition(long inv, long t) {
        this(inv, "", "", t, "0.0", "0.0", 0, 0.0);
    }

    public static final int NO_SPEED = -1000;

    /**
     * Reads values in the same order writeToParcel writes them.
     */
    protected VehiclePosition(Parcel in) {
        inv = in.readLong();
        route = in.readString();
        end = in.readString();
        t = in.readLong();
        lat = in.readString();
        lon = in.readString();
        receivedSpeed = in.readInt();
        speed = in.readDouble();
    }

    public static final Creator<VehiclePosition> CREATOR = new Creator<VehiclePosition>() {
        @Override
        public VehiclePosition createFromParcel(Parcel in) {
            return new VehiclePosition(in);
        }

        @Override
        public VehiclePosition[] newArray(int size) {
            return new VehiclePosition[size];
        }
    };

    public VehiclePosition(long inv, String route, String end, long t, String lat, String lon, int receivedSpeed, double speed) {
        this.inv = inv;
        this.route = route;
        this.end = end;
        this.t = t;
        this.lat = lat;
        this.lon = lon;
        this.receivedSpeed = receivedSpeed;
        this.speed = speed;
    }

    /**
     * Returns this so the call can be chained, for example right after construction.
     */
    public VehiclePosition route(String route, String end) {
        this.route = route;
        this.end = end;
        return this;
    }

    /**
     * Derives a speed only when none was received. Location.distanceBetween gives metres. timeDiff
     * / 1000.0 keeps fractional seconds: 50 over a gap of 2500 gives 50 / 2.5 = 20. Gaps under 1000
     * leave speed unchanged and avoid dividing by zero.
     */
    public void setSpeedFromPrevious(VehiclePosition previousPosition) {
        if (previousPosition != null && !hasReceivedSpeed()) {
            float[] results = new float[3];
            Location.distanceBetween( previousPosition.getLatLng().latitude, previousPosition.getLatLng().longitude,
                    getLatLng().latitude, getLatLng().longitude, results);
            float distance = results[0];

            long timeDiff = getTimestamp() - previousPosition.getTimestamp();
            if (timeDiff >= 1000) {
                double speed = distance / (timeDiff / 1000.0);
                // Math.round returns a long, so the stored speed is a whole number of metres per
                // second.
                setSpeed(Math.round(speed));
            }
        }
    }

    public void setRouteNumber(String route) {
        this.route = route;
    }

    /**
     * Double.valueOf throws NumberFormatException when lat is not numeric. getLatLng parses both
     * strings again on every call.
     */
    public double getLatitude() {
        return Double.valueOf(lat);
    }

    public double getLongitude() {
        return Double.valueOf(lon);
    }

    public LatLng getLatLng() {
        return new LatLng(Double.valueOf(lat), Double.valueOf(lon));
    }

    public long getTimestamp() {
        return t;
    }


    /**
     * Divides receivedSpeed by 3.6, the km/h to m/s factor, so 72 becomes 20.0. With no usable
     * reading (NO_SPEED or 0), it marks the position as having no speed and leaves speed
     * unchanged.
     */
    public void speedWorkaround() {
        if (!hasReceivedSpeed()) {
            setHasSpeed(false);
        } else {
            setSpeed(receivedSpeed / 3.6);
        }
    }

    /**
     * Zero counts as no reading here, unlike hasSpeed, which rejects only NO_SPEED.
     */
    private boolean hasReceivedSpeed() {
        return receivedSpeed != NO_SPEED && receivedSpeed != 0;
    }

    public int getReceivedSpeed() {
        return receivedSpeed;
    }

    public double getSpeed() {
        return speed;
    }

    public long getVehicleId() {
        return inv;
    }

    public String getRouteNumber() {
        return route;
    }

    public String getLastStopName() {
        return end;
    }

    /**
     * Joins route and end with no separator, so route "4" and end "X" give "4X".
     */
    public String getRouteId() {
        return route + end;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    /**
     * Only false has an effect. Passing true leaves receivedSpeed unchanged.
     */
    public void setHasSpeed(boolean hasSpeed) {
        if (!hasSpeed)
            this.receivedSpeed = NO_SPEED;
    }

    public boolean hasSpeed() {
        return receivedSpeed != NO_SPEED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes must match the reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(inv);
        dest.writeString(route);
        dest.writeString(end);
        dest.writeLong(t);
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeInt(receivedSpeed);
        dest.writeDouble(speed);
    }
}
