package com.talridor.resistockholm.resistockholm.commonmodel.vehiclepositions;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.talridor.resistockholm.resistockholm.commonmodel.VehiclePosition;

public class VehicleMotionPrediction implements Parcelable {

    public static final VehicleMotionPrediction NONE = new VehicleMotionPrediction();
    /**
     * m/s. Blended speeds below this are snapped to 0.
     */
    private static final double NEGLIGIBLE_SPEED = 0.2; // 0.72 km/h

    static final double MAX_SPEED = 28; // 100 km/h

    // Buses never go backwards
    static final double MIN_SPEED = 0; // 0 km/h

    /**
     * Seconds. Callers turn millisecond times into seconds before calling in.
     */
    private static final long DT_TOT_MAX = 60; // s
    private static final long DT_LAST_MAX = 30; // s

    private double predictedDistance; // meters
    private double predictedSpeed; // meters per second
    private double predictedAcceleration; // m/s/s

    private double predictedSpeedCeiling;
    private double predictedSpeedFloor;

    private double bias;

    /**
     * Times are in seconds and speeds in m/s. Predicts the distance covered from tBefore to tNow
     * and the speed at tNow.
     */
    public static VehicleMotionPrediction getPredictionWithSpeed(double tBefore2, double tBefore, double speedBefore2, double speedBefore, double tNow) {
        double dTNow = tNow - tBefore;
        double dTBefore = tBefore - tBefore2;
        double dTTot = dTNow + dTBefore;

        // 1 means trust fully, 0 means don't trust; all positive numbers should also be handled. Negative predictions are interpreted as 0.
        // Trust drops to 0 when dTTot gets too large
        double dTTotFactor = 1.0 - dTTot/DT_TOT_MAX;
        // For dTTot = 15 s, trust = 1 - 15/60 = 0.75.
        double trust = dTTotFactor > 0.0 ? dTTotFactor : 0.0;

        double trackedDistance = speedBefore * dTNow;

        // A zero dTBefore makes this infinite or NaN. The time checks below replace such results
        // before use.
        double acceleration = (speedBefore - speedBefore2)/dTBefore;
        double predictedSpeed = speedBefore + acceleration*dTNow;
        if (predictedSpeed <= 0) {
            predictedSpeed = 0;
        }
        // Constant-acceleration distance. With v = 10, a = 1 and t = 4: 40 + 8 = 48 m.
        double predictedDistance = trackedDistance + 0.5*acceleration*dTNow*dTNow;


        // Ignore predictions based only on zero or negative time differences
        // (potentially UI time glitch or position glitch)
        if (dTTot < 0.1 || dTBefore < 0.1 || dTNow < 0.1) {
            // -1 flags "no prediction". predictedSpeed was clamped to at least 0 above, so only
            // these checks can set it.
            predictedSpeed = -1;
        }

        // Ignore predictions where dTTot or dTLast is too large
        // (more reliable to just stay at the last seen position)
        if (dTTot > DT_TOT_MAX || dTBefore > DT_LAST_MAX) {
            predictedSpeed = -1;
        }

        VehicleMotionPrediction prediction = new VehicleMotionPrediction();
        if (predictedSpeed == -1) { // flag value for none
            // The fallback keeps the last speed with no acceleration. It is not clamped to
            // MAX_SPEED or snapped by NEGLIGIBLE_SPEED.
            prediction.predictedDistance = trackedDistance;
            prediction.predictedSpeed = speedBefore;
            prediction.predictedAcceleration = 0;
            prediction.predictedSpeedCeiling = speedBefore;
            prediction.predictedSpeedFloor = speedBefore;
        } else {
            // Blend example: with trust 0.75, predicted 48 m and tracked 40 m give 46 m.
            prediction.predictedDistance = predictedDistance*trust + trackedDistance*(1 - trust);
            prediction.predictedSpeed = predictedSpeed*trust + speedBefore*(1 - trust);
            prediction.predictedAcceleration = acceleration*trust;

            if (prediction.predictedSpeed < NEGLIGIBLE_SPEED) {
                prediction.predictedSpeed = 0;
                prediction.predictedAcceleration = 0;
            }

            if (prediction.predictedSpeed > MAX_SPEED) {
                prediction.predictedSpeed = MAX_SPEED;
            }
            if (prediction.predictedSpeed < MIN_SPEED) {
                prediction.predictedSpeed = MIN_SPEED;
            }

            // Ceiling and floor follow the sign of the raw acceleration, not the trust-weighted
            // one.
            if (acceleration > 0) {
                prediction.predictedSpeedCeiling = MAX_SPEED;
                prediction.predictedSpeedFloor = prediction.predictedSpeed;
            } else if (acceleration == 0) {
                prediction.predictedSpeedCeiling = prediction.predictedSpeed;
                prediction.predictedSpeedFloor = prediction.predictedSpeed;
            } else if (acceleration < 0) {
                prediction.predictedSpeedCeiling = prediction.predictedSpeed;
                prediction.predictedSpeedFloor = MIN_SPEED;
            }

        }
        return prediction;
    }

    /**
     * Needs exactly three non-null positions, newest first; otherwise returns null. tNow/1000 is
     * long division, so it truncates to whole seconds.
     */
    public static VehicleMotionPrediction createPredictionFromRecent(VehiclePosition[] recentPositions, long tNow) {
        if (recentPositions != null && recentPositions.length == 3 && recentPositions[0] != null && recentPositions[1] != null && recentPositions[2] != null) {
            // Recent positions are ordered with the newest first
            float[] deltaDistances0 = new float[1];
            // distanceBetween gives meters at index 0.
            Location.distanceBetween(recentPositions[2].getLatitude(), recentPositions[2].getLongitude(), recentPositions[1].getLatitude(), recentPositions[1].getLongitude(), deltaDistances0);
            double deltaDistance0 = deltaDistances0[0];
            // With length 3 the array also receives bearings; only index 0, the distance, is read.
            float[] deltaDistances1 = new float[3];
            Location.distanceBetween(recentPositions[1].getLatitude(), recentPositions[1].getLongitude(), recentPositions[0].getLatitude(), recentPositions[0].getLongitude(), deltaDistances1);
            double deltaDistance1 = deltaDistances1[0];
            // Arguments are oldest time, middle time, distance oldest to middle, newest time,
            // distance middle to newest, and now.
            return getPrediction(recentPositions[2].getTimestamp()/1000, recentPositions[1].getTimestamp()/1000, deltaDistance0, recentPositions[0].getTimestamp()/1000, deltaDistance1, tNow/1000);
        } else {
            return null;
        }
    }

    /**
     * Passes tBefore2 twice with zero distance, so deltaT0 is 0 and the full overload always
     * returns the conservative result. Example: 50 m over 10 s, then 4 s to tNow, gives 20 m.
     */
    public static VehicleMotionPrediction getPrediction(double tBefore2, double tBefore, double deltaDistance, double tNow) {
        return getPrediction(tBefore2, tBefore2, 0, tBefore, deltaDistance, tNow);
    }

    /**
     * Times are in seconds. The result is the distance beyond the tNow position at tUI, plus the
     * speed at tUI.
     */
    public static VehicleMotionPrediction getPrediction(double tBefore2, double tBefore, double deltaDistance0, double tNow, double deltaDistance1, double tUI) {
        VehicleMotionPrediction prediction = new VehicleMotionPrediction();
        double deltaT0 = tBefore - tBefore2;
        double deltaT1 = tNow - tBefore;
        double deltaT2 = tUI - tNow;

        double deltaTTot = deltaT0 + deltaT1;

        // Returning a conservative prediction
        double conservativeSpeedBefore = deltaDistance1/deltaT1;
        if (conservativeSpeedBefore > MAX_SPEED) {
            conservativeSpeedBefore = MAX_SPEED;
        }
        // Uses the last interval speed held constant. Example: 50 m over 10 s is 5 m/s, and
        // deltaT2 = 4 s gives 20 m.
        double conservativeDistanceUI = conservativeSpeedBefore*deltaT2;
        // The negated comparison also maps NaN, from a zero deltaT1, to 0.
        if (!(conservativeDistanceUI > 0)) { // Avoid negative deltaDistance
            conservativeDistanceUI = 0;
        }
        // NaN also fails the comparison and becomes 0.
        double conservativeSpeedUI = conservativeSpeedBefore > 0 ? conservativeSpeedBefore : 0; // Avoid negative speed

        // These predictions are just too terrible to use !
        // Ignore predictions based only on zero or negative time differences
        // (potentially UI time glitch or position glitch)
        if (deltaTTot < 0.1 || deltaT0 < 0.1 || deltaT1 < 0.1 || deltaT2 < 0.1) {
            prediction.predictedDistance = conservativeDistanceUI;
            prediction.predictedSpeed = conservativeSpeedUI;
            prediction.predictedAcceleration = 0;
            prediction.predictedSpeedCeiling = conservativeSpeedUI;
            prediction.predictedSpeedFloor = conservativeSpeedUI;
            return prediction;
        }
        // Ignore predictions where dTTot or dTLast is too large
        // (more reliable to just stay at the last seen position)
        if (deltaTTot > DT_TOT_MAX || deltaT1 > DT_LAST_MAX) {
            prediction.predictedDistance = conservativeDistanceUI;
            prediction.predictedSpeed = conservativeSpeedUI;
            prediction.predictedAcceleration = 0;
            prediction.predictedSpeedCeiling = conservativeSpeedUI;
            prediction.predictedSpeedFloor = conservativeSpeedUI;
            return prediction;

        }

        // At this point there should be at least some trust in the predictions, but limit them in case of crazy values from terrible GPS positions
        double speedBefore2 = deltaDistance0/deltaT0;
        double speedBefore = deltaDistance1/deltaT1;
        double speedUI = speedBefore;
        // Each speed is an interval average, so it belongs to the interval midpoint, and the
        // midpoints are deltaT0/2 + deltaT1/2 apart. Example: 4 m/s then 6 m/s over two 10 s
        // intervals gives 2/10 = 0.2 m/s².
        double acceleration = (speedBefore - speedBefore2)/(deltaT0/2 + deltaT1/2);

        // Extrapolates from the last interval midpoint to tUI. Continuing the example with deltaT2
        // = 4: 6 + 0.2*9 = 7.8 m/s.
        double speedUIPredicted = speedUI + acceleration*(deltaT1/2 + deltaT2);
        if (speedUIPredicted < 0) {// Avoid negative predicted speed
            speedUIPredicted = 0;
        }
        double extrapolatedMiddleSpeedBeforeUI = speedBefore + acceleration*(deltaT1/2);
        if (extrapolatedMiddleSpeedBeforeUI < 0) {
            extrapolatedMiddleSpeedBeforeUI = 0;
        }
        // Continuing the example: the middle speed is 6 + 0.2*5 = 7, so the distance is (7.8 +
        // 7)/2 * 4 = 29.6 m.
        double accelerationDistanceUI = ((speedUIPredicted + extrapolatedMiddleSpeedBeforeUI)/2)*deltaT2; // Calculates as average of average speed during and after the last interval

        double dTTotFactor = 1 - deltaTTot/DT_TOT_MAX;
        double trust = dTTotFactor > 0 ? dTTotFactor : 0; // Prevent negative trust

        prediction.predictedAcceleration = acceleration*trust;
        prediction.predictedDistance = accelerationDistanceUI*trust + conservativeDistanceUI*(1 - trust);
        prediction.predictedSpeed = speedUIPredicted*trust + conservativeSpeedUI*(1 - trust);

        if (prediction.predictedSpeed < NEGLIGIBLE_SPEED) { // Gives the appearance of not moving if the predicted speed becomes small (also handles negative speeds)
            prediction.predictedSpeed = 0;
            prediction.predictedAcceleration = 0; // To discourage negative acceleration when predicted speed is small
        }

        if (prediction.predictedSpeed > MAX_SPEED) { // 100 km/h
            prediction.predictedSpeed = MAX_SPEED;
        }
        if (prediction.predictedSpeed < MIN_SPEED) { // Buses never go backwards
            prediction.predictedSpeed = MIN_SPEED;
        }

        // Make speed ceiling and floor
        if (acceleration > 0) {
            prediction.predictedSpeedCeiling = MAX_SPEED;
            prediction.predictedSpeedFloor = prediction.predictedSpeed;
        } else if (acceleration == 0) {
            prediction.predictedSpeedCeiling = prediction.predictedSpeed;
            prediction.predictedSpeedFloor = prediction.predictedSpeed;
        } else if (acceleration < 0) {
            prediction.predictedSpeedCeiling = prediction.predictedSpeed;
            prediction.predictedSpeedFloor = MIN_SPEED;
        }

        return prediction;
    }

    public VehicleMotionPrediction() {}

    /**
     * Clamps bias to [-1, 1]. The speed, acceleration and distance getters apply it on read.
     */
    public void setBias(double b) {
        // Limit bias to fit within range
        double bLimited = b <= 1.0 ? b : 1.0;
        bLimited = bLimited >= -1.0 ? bLimited : -1.0;
        bias = bLimited;
    }

    public double getPredictedDistance() {
        // For bias 0.25, sqrt gives 0.5, so a distance of 20 m reads as 30 m.
        double usedPowerBias = Math.signum(bias)*Math.sqrt(Math.abs(bias));
        return predictedDistance >= 0 ? predictedDistance + usedPowerBias*predictedDistance : predictedDistance - usedPowerBias*predictedDistance;
    }

    public double getPredictedSpeed() {
        // Positive bias raises the value in both branches. For bias 0.25, 10 reads as 12.5 and -10
        // reads as -7.5.
        return predictedSpeed >= 0 ? predictedSpeed + bias*predictedSpeed : predictedSpeed - bias*predictedSpeed;
    }

    public double getPredictedAcceleration() {
        return predictedAcceleration >= 0 ? predictedAcceleration + bias*predictedAcceleration : predictedAcceleration - bias*predictedAcceleration;
    }

    /**
     * Ceiling and floor are returned without bias.
     */
    public double getPredictedSpeedCeiling() {
        return predictedSpeedCeiling;
    }

    public double getPredictedSpeedFloor() {
        return predictedSpeedFloor;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. bias is not written, so a restored instance
        // has bias 0.
        dest.writeDouble(predictedDistance);
        dest.writeDouble(predictedSpeed);
        dest.writeDouble(predictedAcceleration);
        dest.writeDouble(predictedSpeedCeiling);
        dest.writeDouble(predictedSpeedFloor);
    }

    protected VehicleMotionPrediction(Parcel in) {
        this.predictedDistance = in.readDouble();
        this.predictedSpeed = in.readDouble();
        this.predictedAcceleration = in.readDouble();
        this.predictedSpeedCeiling = in.readDouble();
        this.predictedSpeedFloor = in.readDouble();
    }

    public static final Creator<VehicleMotionPrediction> CREATOR = new Creator<VehicleMotionPrediction>() {
        @Override
        public VehicleMotionPrediction createFromParcel(Parcel source) {
            return new VehicleMotionPrediction(source);
        }

        @Override
        public VehicleMotionPrediction[] newArray(int size) {
            return new VehicleMotionPrediction[size];
        }
    };



}
