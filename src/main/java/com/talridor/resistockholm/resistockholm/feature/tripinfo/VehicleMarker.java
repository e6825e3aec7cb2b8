/*
 * Animates one vehicle's map marker along its route. Each new position message starts a short
 * linear jump of the position animator to the predicted location. When that jump ends, the shared
 * end listener chains one animation per route segment, using an accelerating interpolator fed with
 * the message's predicted speed, acceleration and speed bounds. A separate animator turns the
 * marker toward each segment's bearing, and the icon switches between right- and left-facing
 * bitmaps from its on-screen angle. The update listener calls the activity with no null check, so
 * setActivity and setRoute have to come before the first position message.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talridor.resistockholm.resistockholm.commonmodel.Position;
import com.talridor.resistockholm.resistockholm.commonmodel.RouteDirection;
import com.talridor.resistockholm.resistockholm.commonmodel.RoutePoint;
import com.talridor.resistockholm.resistockholm.commonmodel.vehiclepositions.VehiclePositionMessage;
import com.talridor.resistockholm.resistockholm.commonui.view.LatLngInterpolator;

/**
 * Handles position updates for a vehicle shown on the map.
 */
@SuppressWarnings("WeakerAccess")
public class VehicleMarker {
    private static final String TAG = "VehicleMarker";
    /**
     * Turning speed is 11 ms per degree with a 200 ms floor: a 90° turn takes 990 ms, while a 10°
     * turn (110 ms) is raised to 200 ms.
     */
    private static final long ROT_DURATION_MIN = 200;   //Milliseconds
    private static final double ROT_MS_PER_DEG = 11.0; //Milliseconds per degree
    private static final boolean DEBUG_GRAPHICS = false;
    /**
     * Floor for segment lengths, so that the progress fraction computed by dividing by a length
     * never divides by zero.
     */
    private static final double DISTANCE_STEP_MIN = 1.0;    //Meters
    /**
     * Limits for the jump to a freshly predicted position; the remaining play time of the running
     * animation is clamped into this range.
     */
    private static final int DURATION_JUMP_MIN = 100;       //Milliseconds
    private static final int DURATION_JUMP_MAX = 1000;      //Milliseconds

    private Handler mainHandler;
    /**
     * Set true at the end of the constructor and false in destroy; the end listener and
     * onNewVehiclePosition both check it before doing anything.
     */
    private boolean allowToRun = false;
    private boolean paused;

    private Marker marker;
    private ObjectAnimator posAnimator;
    private ObjectAnimator rotAnimator;
    /**
     * True from a new position message until its jump animation ends, and picks which branch the
     * end listener runs.
     */
    private boolean jumpingToPosition;
    private LatLngInterpolator interpolator;
    private RouteDirection route;
    private RoutePoint prevRoutePoint;
    private RoutePoint nextRoutePoint;
    private LatLng nextLatLon;
    /**
     * Last message received; its prediction values drive every segment animated until the next
     * message arrives.
     */
    private VehiclePositionMessage prevPosition;
    private Position nextPosition;
    /**
     * Cached so the rotation end listeners can recheck the icon side with the current camera
     * bearing.
     */
    private float mapCameraBearing;
    private Bitmap bitmapRight;
    private Bitmap bitmapLeft;
    /**
     * The marker is assumed to start with the right-facing bitmap; the icon is only replaced when
     * this value flips.
     */
    private boolean facingRight = true;
    private MapMarkerActivity activity;

    private LinearInterpolator linearInterpolator = new LinearInterpolator();
    /**
     * Used only to compute each segment's distance and duration, not set on the animator; its
     * final speed after one segment seeds the next, so it carries state across segments.
     */
    private AcceleratingInterpolator acceleratingInterpolator = new AcceleratingInterpolator(0.0, 30.0);
    private long durationJump;
    /**
     * Set on each new position and cleared on cancel; gates chaining in the end listener.
     */
    private boolean allowAnimateToNext;
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {}

        @Override
        public void onAnimationEnd(Animator animation) {
            // A paused or destroyed marker, or a cancelled animation, ends the chain here until
            // the next position message.
            if (allowToRun && !paused && allowAnimateToNext) {
                if (jumpingToPosition) {
                    // Jump finished: continue from the predicted position towards the next route point
                    jumpingToPosition = false;
                    // Distance from the predicted point to the route point ahead, floored at 1 m
                    // so the progress division below stays defined.
                    double distance = nextPosition.getLocation()
                            .distanceTo(nextRoutePoint.getLocation());
                    if (distance <= DISTANCE_STEP_MIN)
                        distance = DISTANCE_STEP_MIN;

                    double nextSpeed = 0.0;
                    double nextAcceleration = 0.0;
                    // Speed bounds are always read, but speed and acceleration stay 0 unless the
                    // message carries a prediction, so the vehicle then starts this stretch from
                    // rest.
                    double speedFloor = prevPosition.getPredictedSpeedFloor();
                    double speedCeiling = prevPosition.getPredictedSpeedCeiling();
                    if (prevPosition.hasPrediction()) {
                        nextSpeed = prevPosition.getPredictedSpeed();
                        nextAcceleration = prevPosition.getPredictedAcceleration();
                    }

                    acceleratingInterpolator.setTargetAndInterval(distance, nextSpeed,
                            nextAcceleration, speedFloor, speedCeiling);
                    // Fraction of the way to the route point the interpolator covers, e.g. it
                    // moves 20 m of a 50 m stretch, so the target is 0.4 along the line.
                    double moveProgress = acceleratingInterpolator.getDistance() / distance;
                    Position targetPosition = Position.onLine(nextPosition.getLatitude(),
                            nextPosition.getLongitude(),
                            nextRoutePoint.getLatitude(),
                            nextRoutePoint.getLongitude(), moveProgress);
                    // Interpolator duration is in seconds: 2.5 s becomes 2500 ms.
                    long durationTime = (long)(acceleratingInterpolator.getDuration() * 1000);
                    posAnimator.setObjectValues(targetPosition.getLatLng());
                    posAnimator.setDuration(durationTime);
                    // Posted rather than started directly, so the restart runs after this end
                    // callback has returned.
                    mainHandler.postDelayed(startAnimator, 1L);
                }
                else
                {
                    // Continue from the route point the previous animation headed for to the one
                    // after it.
                    RoutePoint startPoint = nextRoutePoint;
                    RoutePoint endPoint = route.getNextPoint(startPoint);
                    if (endPoint != RoutePoint.NONE) {
                        double targetDistance = startPoint.getLocation().distanceTo(endPoint.getLocation());
                        if (targetDistance <= DISTANCE_STEP_MIN)
                            targetDistance = DISTANCE_STEP_MIN;

                        // The final speed of the previous stretch becomes the start speed here,
                        // keeping speed continuous across segments.
                        double nextSpeed = acceleratingInterpolator.getFinalSpeed();
                        double nextAcceleration = prevPosition.getPredictedAcceleration();
                        double speedFloor = prevPosition.getPredictedSpeedFloor();
                        double speedCeiling = prevPosition.getPredictedSpeedCeiling();
                        acceleratingInterpolator.setTargetAndInterval(targetDistance, nextSpeed,
                                nextAcceleration, speedFloor, speedCeiling);
                        // When the interpolator covers less than the whole segment, the target
                        // stops short of endPoint by that fraction.
                        double targetTotalDistance = acceleratingInterpolator.getDistance();
                        Position targetPosition = Position.onLine(startPoint.getLatitude(),
                                startPoint.getLongitude(),
                                endPoint.getLatitude(),
                                endPoint.getLongitude(), targetTotalDistance / targetDistance);

                        long durationTime = (long)(acceleratingInterpolator.getDuration() * 1000);
                        // Zero distance means the predicted motion has stopped; no animation
                        // starts and the chain halts until the next message.
                        if (targetTotalDistance > 0.0) {
                            posAnimator.setObjectValues(targetPosition.getLatLng());
                            posAnimator.setDuration(durationTime);
                            mainHandler.postDelayed(startAnimator, 1L);
                            // Route points advance only when an animation is actually started, so
                            // update callbacks report the segment being drawn.
                            prevRoutePoint = startPoint;
                            nextRoutePoint = endPoint;
                            animateRotation(marker.getRotation(), prevRoutePoint.getBearingTo(nextRoutePoint));
                        }
                    }
                    else
                    {
                        // The chain stops at the last route point.
                        Log.d("TrackingExperiment", "vid:" + prevPosition.getVehicleId() + " reached the end of the route!");
                    }
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Android calls onAnimationEnd after onAnimationCancel; clearing the flag keeps that
            // end callback from chaining a new segment.
            Log.d("TrackingExperiment", "vid:" + prevPosition.getVehicleId() + " onAnimationCancel");
            allowAnimateToNext = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {}
    };

    /**
     * Registers the chaining listener and a progress listener on the given position animator; the
     * rotation animator is built here on the marker's rotation property.
     */
    public VehicleMarker(Handler mainHandler,
                         Marker marker, ObjectAnimator animator,
                         Bitmap bitmapRight, Bitmap bitmapLeft) {
        this.mainHandler = mainHandler;
        this.marker = marker;
        this.posAnimator = animator;
        this.bitmapRight = bitmapRight;
        this.bitmapLeft = bitmapLeft;
        animator.addListener(animatorListener);

        this.posAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                // Reports progress through the current segment; skipped until both route points
                // are known.
                if (prevRoutePoint!=null && nextRoutePoint !=null && posAnimator != null) {
                    activity.onAnimationUpdate(VehicleMarker.this,
                            prevRoutePoint, nextRoutePoint,
                            posAnimator.getAnimatedFraction());
                }
            }
        });

        // Created with a placeholder value; animateRotation sets the real start and end values
        // before each start.
        rotAnimator = ObjectAnimator.ofFloat(
                marker, "rotation", 0);

        allowToRun = true;
    }

    /**
     * Clearing allowToRun and both listener sets stops any further chaining; the marker stays on
     * the map until remove is called.
     */
    public void destroy() {
        allowToRun = false;
        posAnimator.removeAllListeners();
        posAnimator.removeAllUpdateListeners();
        activity = null;
    }

    public void setActivity(MapMarkerActivity activity) {
        this.activity = activity;
    }

    public void setMapCameraBearing(float mapCameraBearing) {
        this.mapCameraBearing = mapCameraBearing;
        updateFacingRight(mapCameraBearing, marker.getRotation());
    }

    /**
     * Decides whether the vehicle points to the right half of the screen, once camera rotation is
     * taken into account.
     */
    private void updateFacingRight(float mapCameraBearing, float iconBearing) {
        boolean olderfacingRight = facingRight;
        // Maps rotation from about -180..180 onto 0..360, so -90 becomes 270.
        float iconRotation = iconBearing > 0.0f ? iconBearing : 360.0f + iconBearing;
        // Subtracts the camera bearing (the added 360 keeps the sum positive): icon 45 with camera
        // 0 gives 45, right-facing; icon 45 with camera 90 gives 315, left-facing.
        float iconRotationOnMap = (iconRotation + -(mapCameraBearing - 360.0f)) % 360;
        facingRight = iconRotationOnMap < 180.0f;
        // The bitmap is swapped only when the side changes, not on every call.
        if (facingRight != olderfacingRight) {
            try {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                        facingRight ? bitmapRight : bitmapLeft));
            }
            catch (IllegalArgumentException e) {
                // A failed bitmap conversion is reported and the previous icon stays in place.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    public void setRoute(RouteDirection route) {
        this.route = route;
    }

    public RouteDirection getRoute() {
        // Callers get the NONE sentinel instead of null.
        return route == null ? RouteDirection.NONE : route;
    }

    public boolean hasRoute() {
        return  route != null && route != RouteDirection.NONE;
    }

    public RoutePoint getPreviousRoutePoint() {
        return prevRoutePoint == null ? RoutePoint.NONE : prevRoutePoint;
    }

    public long lastSeen() {
        // Returns 0 until the first message has arrived.
        return prevPosition != null ? prevPosition.getLastKnownPositionTimestamp() : 0;
    }

    public boolean isPaused() { return paused; }

    public void setPaused(boolean value) { paused = value; }

    public boolean isVisible() {
        return marker.isVisible();
    }

    public void setVisible(boolean value) {
        marker.setVisible(value);
    }

    public void remove() {
        marker.remove();
    }

    /**
     * Restarts the marker's motion from a new message: jumps linearly to the predicted position,
     * then lets the end listener chain route segments from there.
     */
    public void onNewVehiclePosition(VehiclePositionMessage position) {
        Log.d("TrackingExperiment", "New position, vid " + position.getVehicleId());
        if (allowToRun && !paused) {
            if (route == RouteDirection.NONE) {
                Log.d("TrackingExperiment", "Position has no route direction, vid " + position.getVehicleId());
                return;
            }

            // Jump duration follows the remaining time of the running animation, kept within limits
            long durationPrev = posAnimator.getDuration() - posAnimator.getCurrentPlayTime();
            if (durationPrev >= DURATION_JUMP_MIN && durationPrev <= DURATION_JUMP_MAX) {
                durationJump = durationPrev;
            }
            else if (durationPrev < DURATION_JUMP_MIN) {
                durationJump = DURATION_JUMP_MIN;
            }
            else if (durationPrev > DURATION_JUMP_MAX) {
                durationJump = DURATION_JUMP_MAX;
            }

            nextLatLon = position.getPredictedPosition();
            nextPosition = new Position(nextLatLon.latitude, nextLatLon.longitude);
            // The route point ahead of the prediction becomes the target, and its predecessor
            // defines the current segment and bearing.
            RoutePoint newPoint = route.findNextRoutePoint(nextLatLon);
            nextRoutePoint = newPoint;
            prevRoutePoint = route.getRoutePointPrevTo(newPoint);
            // The jump always runs linearly; nothing else sets an interpolator on this animator.
            posAnimator.setInterpolator(linearInterpolator);
            posAnimator.setObjectValues(nextLatLon);
            posAnimator.setDuration(durationJump);
            posAnimator.start();
            // These are set after start(); the end listener reads them when the jump finishes.
            allowAnimateToNext = true;
            jumpingToPosition = true;
            prevPosition = position;
            // Rotation needs both route points; without a previous point the marker keeps its
            // heading.
            if (prevRoutePoint != null)
                animateRotation(marker.getRotation(), prevRoutePoint.getBearingTo(nextRoutePoint));
        }
    }

    /**
     * Turns the marker toward nextBearing, with angles kept around -180..180. A turn across the
     * ±180 seam is split into two legs through 180, so the marker takes the short way instead of
     * sweeping through 0. For example, going from 170 to -170 runs 170→180 (10° → 110 ms, raised
     * to 200), sets -180 (the same heading), then runs -180→-170.
     */
    private void animateRotation(float prevRotation, float nextBearing) {
        if (prevRotation > 90.0f && nextBearing < -90.0f) {
            rotAnimator.setFloatValues(prevRotation, 180.0f);
            // Duration of the first leg covers only the degrees up to 180.
            long durationTime = (long)((180.0f - prevRotation) * ROT_MS_PER_DEG);
            rotAnimator.setDuration(durationTime > ROT_DURATION_MIN ?
                    durationTime : ROT_DURATION_MIN);
            rotAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    // 180 and -180 are the same heading, so this set does not visibly move the
                    // marker.
                    marker.setRotation(-180.0f);
                    // This listener removes itself, so the second leg's end does not start another
                    // leg.
                    rotAnimator.removeAllListeners();
                    long durationTime = (long)((nextBearing + 180.0f) * ROT_MS_PER_DEG);
                    rotAnimator.setDuration(durationTime > ROT_DURATION_MIN ?
                            durationTime : ROT_DURATION_MIN);
                    rotAnimator.setFloatValues(-180.0f, nextBearing);
                    rotAnimator.start();
                    // Checked once the second leg starts, using the target bearing instead of
                    // waiting for the turn to finish.
                    updateFacingRight(mapCameraBearing, nextBearing);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
        } else if (prevRotation < -90.0f && nextBearing > 90.0f) {
            // Mirror case: turning from the west side across the seam, through -180 to a bearing
            // on the east side.
            rotAnimator.setFloatValues(prevRotation, -180.0f);
            long durationTime = (long)((prevRotation + 180.0f) * ROT_MS_PER_DEG);
            rotAnimator.setDuration(durationTime > ROT_DURATION_MIN ?
                    durationTime : ROT_DURATION_MIN);
            rotAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    marker.setRotation(180.0f);
                    rotAnimator.removeAllListeners();
                    long durationTime = (long)((180.0f - nextBearing) * ROT_MS_PER_DEG);
                    rotAnimator.setDuration(durationTime > ROT_DURATION_MIN ?
                            durationTime : ROT_DURATION_MIN);
                    rotAnimator.setFloatValues(180.0f, nextBearing);
                    rotAnimator.start();
                    updateFacingRight(mapCameraBearing, nextBearing);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
        } else {
            // Removes any seam listener left from an earlier turn, so a stale second leg does not
            // fire when this turn ends.
            rotAnimator.removeAllListeners();
            // Direct turn time: from 30 to 75 is 45° × 11 = 495 ms.
            long durationTime = (long)(Math.abs(nextBearing - prevRotation) * ROT_MS_PER_DEG);
            rotAnimator.setDuration(durationTime > ROT_DURATION_MIN ?
                    durationTime : ROT_DURATION_MIN);
            rotAnimator.setFloatValues(prevRotation, nextBearing);
            rotAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    rotAnimator.removeAllListeners();
                    updateFacingRight(mapCameraBearing, nextBearing);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
        }
        // Starts the first leg, or the only leg for a direct turn.
        rotAnimator.start();
    }

    public void setTitle(String title) {
        marker.setTitle(title);
    }

    public void setSnippet(String region) {
        marker.setSnippet(region);
    }

    public float getBearing() {
        return marker.getRotation();
    }

    /**
     * Callbacks the marker's owner provides; of these, only onAnimationUpdate is invoked in this
     * class.
     */
    public interface MapMarkerActivity {
        void onAnimationUpdate(VehicleMarker instance,
                               RoutePoint prev, RoutePoint next, float fraction);

        void drawIcon(LatLng markerPosition, BitmapDescriptor icon);

        void drawPolyline(PolylineOptions polyline);

        void drawMarker(MarkerOptions options);

        Resources getResources();
    }

    /**
     * Restarts the position animator with values and duration already set by the end listener.
     */
    private Runnable startAnimator = new Runnable() {
        @Override
        public void run() {
            posAnimator.start();
        }
    };
}
