package com.talridor.resistockholm.resistockholm.feature.tripinfo;

import android.animation.TimeInterpolator;

/**
 * Converts elapsed time into distance travelled for motion that starts at a given speed,
 * accelerates uniformly, and is clamped to stay between speedFloor and speedCeiling. Call
 * setTarget or setTargetAndInterval before animating, since getInterpolation uses the values those
 * compute.
 */
public class AcceleratingInterpolator implements TimeInterpolator {

    private double acceleration;
    private double speed;
    private double speedFloor;
    private double speedCeiling;
    private double targetDistance;
    private boolean violatesSpeedFloor;
    private boolean violatesSpeedCeiling;
    private double finalSpeed;
    private double timeToSpeedFloor;
    private double distanceToSpeedFloor;
    private double timeToSpeedCeiling;
    private double distanceToSpeedCeiling;
    private double actualDistance;
    private double duration;

    public AcceleratingInterpolator(double speedFloor, double speedCeiling) {
        if (speedFloor < 0.0) {
            throw new IllegalArgumentException("speedFloor must not be negative. Received " + speedFloor);
        } else if (speedCeiling < speedFloor) {
            throw new IllegalArgumentException("speedCeiling must not be greater than or equal to speedFloor. Received speedFloor " + speedFloor + " speedCeiling " + speedCeiling);
        }

        this.speedFloor = speedFloor;
        this.speedCeiling = speedCeiling;
    }

    /**
     * Takes a distance, starting speed, and acceleration, and uses the current speed interval.
     * @param targetDistance Distance to interpolate over
     * @param speed The initial speed
     * @param acceleration Speed acceleration (could be negative)
     */
    public void setTarget(double targetDistance, double speed, double acceleration) {
        setTargetAndInterval(targetDistance, speed, acceleration, speedFloor, speedCeiling);
    }

    /**
     * Takes a distance, starting speed, acceleration, speed floor, and speed ceiling,
     * and calculates the duration, distance and final speed of the movement.
     * @param targetDistance Distance to interpolate over
     * @param speed The initial speed
     * @param acceleration Speed acceleration (could be negative)
     * @param speedFloor Lower bound of the interval of speeds to play
     * @param speedCeiling Upper bound of the interval of speeds to play
     */
    public void setTargetAndInterval(double targetDistance, double speed, double acceleration, double speedFloor, double speedCeiling) {
        this.targetDistance = targetDistance;
        this.speed = speed;
        this.acceleration = acceleration;

        if (speedFloor < 0.0) {
            throw new IllegalArgumentException("speedFloor must not be negative. Received " + speedFloor);
        } else if (speedCeiling < speedFloor) {
            throw new IllegalArgumentException("speedCeiling must not be greater than or equal to speedFloor. Received speedFloor " + speedFloor + " speedCeiling " + speedCeiling);
        }

        this.speedFloor = speedFloor;
        this.speedCeiling = speedCeiling;

        calculateValues();
    }

    public double getDistance() {
        return actualDistance;
    }

    public double getDuration() {
        return duration;
    }

    public double getFinalSpeed() {
        return finalSpeed;
    }

    private void calculateValues() {
        violatesSpeedFloor = false;
        violatesSpeedCeiling = false;

        // Branch order matters. By the final else, acceleration is never zero, so dividing by it
        // is safe. Negative acceleration there implies speed above the floor, and positive
        // acceleration implies speed below the ceiling.
        if (speed < 0.0 || (speed == 0.0 && acceleration <= 0.0)) {

            // The bus isn't moving, so its final speed is zero
            duration = 0.0;
            actualDistance = 0.0;
            // Duration is zero, so the movement is over immediately.
            violatesSpeedFloor = true;
            finalSpeed = 0.0;

        } else if (speed >= speedFloor && speed <= speedCeiling && acceleration == 0.0) {

            // We have a valid interval and we aren't accelerating
            duration = targetDistance / speed;
            actualDistance = targetDistance;
            finalSpeed = speed;

        } else if (speed <= speedFloor && acceleration <= 0.0) {

            // We're violating the speed floor with no positive acceleration
            duration = targetDistance / speedFloor;
            actualDistance = targetDistance;
            timeToSpeedFloor = 0.0;
            distanceToSpeedFloor = 0.0;
            violatesSpeedFloor = true;
            finalSpeed = speedFloor;

        } else if (speed >= speedCeiling && acceleration >= 0.0) {

            // We're violating the speed ceiling with no negative acceleration
            duration = targetDistance / speedCeiling;
            actualDistance = targetDistance;
            timeToSpeedCeiling = 0.0;
            distanceToSpeedCeiling = 0.0;
            violatesSpeedCeiling = true;
            finalSpeed = speedCeiling;

        } else {

            // Perform calculations to determine if we violate speedFloor or speedCeiling
            double timeOfTargetDistance = 1/acceleration * (1/acceleration) * speed * speed + (2/acceleration * targetDistance);

            if (timeOfTargetDistance < 0.0 || (acceleration < 0.0 && (speedFloor * speedFloor - speed * speed) / (2 * acceleration) < targetDistance)) {

                violatesSpeedFloor = true;
                finalSpeed = speedFloor;
                double negativeAcceleration = -acceleration;

                if (speedFloor == 0.0) {

                    // The motion stops short. For v=10, a=-2 it takes t=5 and covers 50 - 25 = 25,
                    // which is less than targetDistance.
                    double t = speed / negativeAcceleration;
                    duration = t;
                    actualDistance = speed * t - 0.5 * negativeAcceleration * t * t;
                    timeToSpeedFloor = t;
                    distanceToSpeedFloor = actualDistance;

                } else {

                    // Calculate time and distance to reach the speed floor
                    // Calculate duration for remaining distance traveling at the speed floor
                    double t = (speed - speedFloor)/ negativeAcceleration;
                    timeToSpeedFloor = t;
                    distanceToSpeedFloor = (speed * t - 0.5 * negativeAcceleration * t * t);
                    duration = t + (targetDistance - distanceToSpeedFloor) / speedFloor;
                    actualDistance = targetDistance;
                }
            } else {

                // This takes the positive root. For v=10, a=2, d=24: 7 - 5 = 2, and 10·2 + 2²=24
                // checks out.
                double t1 = (acceleration >= 0 ? 1 : -1) * Math.sqrt(timeOfTargetDistance) - 1 / acceleration * speed;

                // Checks whether the unclamped final speed would pass the ceiling. For v=10, a=2,
                // d=24 with ceiling 12: it reaches 12 after t=1 and 11 units, and the remaining 13
                // units at speed 12 give a duration of 1 + 13/12.
                if(acceleration > 0.0 && acceleration * t1 + speed > speedCeiling) {

                    // Calculate time and distance to reach the speed ceiling
                    // Calculate duration for remaining distance traveling at the speed ceiling
                    double t = (speedCeiling - speed)/acceleration;
                    timeToSpeedCeiling = t;
                    distanceToSpeedCeiling = (speed * t + 0.5 * acceleration * t * t);
                    duration = t + (targetDistance - distanceToSpeedCeiling) / speedCeiling;
                    actualDistance = targetDistance;
                    violatesSpeedCeiling = true;
                    finalSpeed = speedCeiling;

                } else {

                    actualDistance = targetDistance;
                    duration = t1;
                    finalSpeed = speed + acceleration * t1;
                }
            }
        }
    }

    @Override
    public float getInterpolation(float input) {

        // Scale input to fit duration in this interval
        double t = input * duration;
        double distanceTravelled = 0.0;

        if (violatesSpeedFloor) {
            if (t <= timeToSpeedFloor) {

                // We haven't reached the speed floor, use the accelerated movement
                distanceTravelled = speed * t + 0.5 * acceleration * t * t;

            } else {

                // We have reached the speed floor and need to travel the rest of the distance at this speed
                distanceTravelled = distanceToSpeedFloor + (t - timeToSpeedFloor) * speedFloor;
            }

        } else if (violatesSpeedCeiling) {
            if (t <= timeToSpeedCeiling) {

                // We haven't reached the speed ceiling, use the accelerated movement
                distanceTravelled = speed * t + 0.5 * acceleration * t * t;

            } else {

                // We have reached the speed ceiling and need to travel the rest of the distance at this speed
                distanceTravelled = distanceToSpeedCeiling + (t - timeToSpeedCeiling) * speedCeiling;
            }

        } else {

            // The whole movement stays within the interval, use the accelerated movement
            distanceTravelled = speed * t + 0.5 * acceleration * t * t;
        }

        return (float)distanceTravelled;
    }
}
