/*
 * Draws a circle on a Google map and pulses it by animating its radius from zero up to the given
 * size, restarting every three seconds forever. The constructor adds the circle and sets up the
 * animator but does not start it. startAnimation begins the pulsing and endAnimation stops it.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.talridor.resistockholm.resistockholm.R;

/**
 * Maintain an animated circle to show as a beacon on the map.
 */

public class MapBeaconHolder {

    private ValueAnimator animator;

    public MapBeaconHolder(Context context, GoogleMap map, LatLng center, int radius) {
        final Circle circle = map.addCircle(new CircleOptions()
                .center(center)
                .radius(0)
                .strokeColor(context.getResources().getColor(R.color.true_blue)));

        animator = new ValueAnimator();
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // The map's circle radius is in meters, so radius here is meters too, and IntEvaluator
        // steps it in whole meters.
        animator.setIntValues(0, radius);
        animator.setDuration(3000);
        animator.setEvaluator(new IntEvaluator());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value comes back as an Object boxing an Integer, so it is cast
                // before being passed to setRadius.
                circle.setRadius((int)valueAnimator.getAnimatedValue());
            }
        });
    }

    public void startAnimation() {
        animator.start();
    }

    public void endAnimation() {
        // end() jumps to the final value, so the circle stays on the map at full radius rather
        // than being removed.
        animator.end();
    }
}
