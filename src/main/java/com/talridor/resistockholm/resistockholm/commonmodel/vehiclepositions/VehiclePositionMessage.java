/*
 * Carries one vehicle's display data in a form that can be packed into a Parcel: route and stop
 * names, the id, the last known position with its timestamp, a predicted position, and the speed,
 * acceleration and speed bounds copied from a VehicleMotionPrediction at construction. No setters
 * exist, so values stay fixed once the object is built.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.vehiclepositions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class VehiclePositionMessage implements Parcelable {
    private String routeNumber;
    private String lastStopName;
    private long vehicleId;
    private long lastKnownPositionTimestamp;
    private LatLng lastKnownPosition;
    private LatLng predictedPosition;
    private double predictedSpeed;
    private double predictedAcceleration;
    private double speedCeiling;
    private double speedFloor;

    /**
     * prediction must not be null; its bias-adjusted speed and acceleration are copied, while
     * ceiling and floor are copied without bias. Passing VehicleMotionPrediction.NONE yields all
     * zeros, which hasPrediction reports as false.
     */
    public VehiclePositionMessage(String routeNumber, String lastStopName, long vehicleId, LatLng lastKnownPosition, long lastKnownPositionTimestamp, LatLng predictedPosition, VehicleMotionPrediction prediction) {
        this.routeNumber = routeNumber;
        this.lastStopName = lastStopName;
        this.vehicleId = vehicleId;
        this.lastKnownPosition = lastKnownPosition;
        this.lastKnownPositionTimestamp = lastKnownPositionTimestamp;
        this.predictedPosition = predictedPosition;
        predictedSpeed = prediction.getPredictedSpeed();
        predictedAcceleration = prediction.getPredictedAcceleration();
        speedCeiling = prediction.getPredictedSpeedCeiling();
        speedFloor = prediction.getPredictedSpeedFloor();
    }

    public boolean hasPrediction() {
        // True when either value is nonzero; for example, a prediction whose speed fell below the
        // negligible threshold was zeroed together with its acceleration and counts here as no
        // prediction.
        return predictedSpeed != 0 || predictedAcceleration != 0;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    public String getLastStopName() {
        return lastStopName;
    }

    public long getVehicleId() {
        return vehicleId;
    }

    public long getLastKnownPositionTimestamp() {
        return lastKnownPositionTimestamp;
    }

    public LatLng getLastKnownPosition() {
        return lastKnownPosition;
    }

    public LatLng getPredictedPosition() {
        return predictedPosition;
    }

    public double getPredictedSpeed() {
        return predictedSpeed;
    }

    public double getPredictedAcceleration() {
        return predictedAcceleration;
    }

    public double getPredictedSpeedFloor() {
        return speedFloor;
    }

    public double getPredictedSpeedCeiling() {
        return speedCeiling;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.routeNumber);
        dest.writeString(this.lastStopName);
        dest.writeLong(this.vehicleId);
        dest.writeLong(this.lastKnownPositionTimestamp);
        // LatLng is itself Parcelable, so both positions are nested with writeParcelable and read
        // back using LatLng's class loader.
        dest.writeParcelable(this.lastKnownPosition, flags);
        dest.writeParcelable(this.predictedPosition, flags);
        dest.writeDouble(this.predictedSpeed);
        dest.writeDouble(this.predictedAcceleration);
        dest.writeDouble(this.speedCeiling);
        dest.writeDouble(this.speedFloor);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, since a Parcel is read
     * positionally; adding a field means changing both methods in step.
     */
    protected VehiclePositionMessage(Parcel in) {
        this.routeNumber = in.readString();
        this.lastStopName = in.readString();
        this.vehicleId = in.readLong();
        this.lastKnownPositionTimestamp = in.readLong();
        this.lastKnownPosition = in.readParcelable(LatLng.class.getClassLoader());
        this.predictedPosition = in.readParcelable(LatLng.class.getClassLoader());
        this.predictedSpeed = in.readDouble();
        this.predictedAcceleration = in.readDouble();
        this.speedCeiling = in.readDouble();
        this.speedFloor = in.readDouble();
    }

    /**
     * Required by Parcelable: Android looks up this static field by name to rebuild single
     * messages and arrays of them.
     */
    public static final Creator<VehiclePositionMessage> CREATOR = new Creator<VehiclePositionMessage>() {
        @Override
        public VehiclePositionMessage createFromParcel(Parcel source) {
            return new VehiclePositionMessage(source);
        }

        @Override
        public VehiclePositionMessage[] newArray(int size) {
            return new VehiclePositionMessage[size];
        }
    };
}
