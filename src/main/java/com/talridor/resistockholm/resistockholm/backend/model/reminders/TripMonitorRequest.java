/*
 * Builds the Gson-serialized body of a trip monitor request from a TripSearchSpecification and a
 * list of timings. The timings are copied and converted from milliseconds to seconds. The origin
 * and destination fields are then copied over, and their coordinate strings are parsed into
 * doubles.
 */
package com.talridor.resistockholm.resistockholm.backend.model.reminders;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSearchSpecification;

import java.util.ArrayList;
import java.util.List;

public class TripMonitorRequest {

    @Expose public List<Long> timings;

    public TripMonitorRequest(TripSearchSpecification tripSearchSpecification, List<Long> timings) {

        // Works on a copy so that the conversion below leaves the caller's list unchanged.
        this.timings = new ArrayList<>(timings);

        // Convert timings from milliseconds to seconds
        for (int i = 0; i < this.timings.size(); i++) {
            Long timing = this.timings.get(i);
            // Long division truncates, so 1500 ms becomes 1 second. A null element throws when it
            // is unboxed.
            this.timings.set(i, timing / 1000);
        }

        // The fields are assigned in order, so a NumberFormatException stops the copy partway. For
        // example, a bad originCoordLong leaves lang, originId and originCoordLat set, but
        // originCoordName and every destination field stay null or 0. The exception is reported to
        // Crashlytics and the object is still constructed.
        try {
            lang = tripSearchSpecification.lang;

            originId = tripSearchSpecification.originId;
            originCoordLat = Double.valueOf(tripSearchSpecification.originCoordLat);
            originCoordLong = Double.valueOf(tripSearchSpecification.originCoordLong);
            originCoordName = tripSearchSpecification.originCoordName;

            destId = tripSearchSpecification.destId;
            destCoordLat = Double.valueOf(tripSearchSpecification.destCoordLat);
            destCoordLong = Double.valueOf(tripSearchSpecification.destCoordLong);
            destCoordName = tripSearchSpecification.destCoordName;
        } catch (NumberFormatException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Expose public String lang;

    @Expose public String originId;

    @Expose public double originCoordLat;

    @Expose public double originCoordLong;

    @Expose public String originCoordName;

    @Expose public String destId;

    @Expose public double destCoordLat;

    @Expose public double destCoordLong;

    @Expose public String destCoordName;



}
