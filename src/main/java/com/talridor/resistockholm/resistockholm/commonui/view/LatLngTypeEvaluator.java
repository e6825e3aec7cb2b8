package com.talridor.resistockholm.resistockholm.commonui.view;

import android.animation.TypeEvaluator;

import com.google.android.gms.maps.model.LatLng;

// Abstraction of how to use the implementation


public class LatLngTypeEvaluator implements TypeEvaluator<LatLng> {
    //Set the implementation of your interest (linear, linearfixed. spherical)
    private LatLngInterpolator interpolator;

    /**
     * The interpolator must not be null, because every animation frame calls it directly in
     * evaluate.
     */
    public LatLngTypeEvaluator(LatLngInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
        return interpolator.interpolate(fraction, startValue, endValue);
    }

}
