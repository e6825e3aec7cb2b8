/*
 * Gets a Location for one request, working through an ordered list of standards that run from
 * strict with short waits to lenient with long waits. fetchLocation first tests the cached last
 * location against standard 0. If that fails, it subscribes to updates and posts a give-up timer
 * for one second after the last standard's wait. Each update is accepted by the first standard it
 * meets once that standard's wait has passed since startTime; after the last wait, the last
 * standard alone decides success or give-up. The client, handler, startTime and requestRef stored
 * by fetchLocation are read later by the listener and the timer.
 */
package com.talridor.resistockholm.resistockholm.location;

import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import java.util.Calendar;

/**
 * Fetches location with variable precision levels.
 * If the first location asked for isn't good enough,
 * the fetcher will continue listening until a more
 * lenient standard is reached, or we give up.
 */
public class LocationFetcher {
    public interface LocationFetcherListener {
        void locationFetched(LocationFetcher fetcher, Location location, int requestRef);
        /**
         * The location is the last fix seen when the final standard rejects it, or null when the
         * timer expires first.
         */
        void gaveUpFetchingLocation(LocationFetcher fetcher, Location location, int requestRef);
    }

    private LocationFetcherListener listener;

    /**
     * Taken from the caller's requestTimeMs but compared with Calendar time in the listener, so
     * both must use the same wall clock.
     */
    private long startTime;
    private GoogleApiClient googleApiClient;
    private Handler handler;
    private int requestRef;

    /**
     * At least one entry is needed, since index 0 and the last index are read directly.
     */
    private LocationStandard[] locationStandards;

    public static class LocationStandard {
        public LocationRequirement requirement;
        public long validAfterWaitTime; // Wait this long, then return the result if it's good enough
        public LocationStandard( LocationRequirement requirement, long validAfterWaitTime ) {
            this.requirement = requirement;
            this.validAfterWaitTime = validAfterWaitTime;
        }
    }

    public LocationFetcher( LocationFetcherListener listener, LocationStandard ... locationStandards ) {
        this.listener = listener;
        this.locationStandards = locationStandards;
    }

    /**
     * With these values, any fix accurate to 25 m and 10 s old is taken after a moment. After 1 s
     * the limits relax to 75 m and 60 s, after 5 s to 225 m and 180 s, and after 10 s to 500 m and
     * 300 s. The timer fires at 11 s.
     */
    static LocationFetcher getStandardFetcher( LocationFetcherListener listener ) {

        LocationRequirement requirement = new LocationRequirement(LocationRequirement.NO_AGE, LocationRequirement.PERFECT_ACCURACY );
        LocationStandard imAlreadyFine = new LocationStandard( requirement, 0 );

        requirement = new LocationRequirement(LocationRequirement.GOOD_AGE, LocationRequirement.GOOD_ACCURACY );
        LocationStandard comeOnITryLittle = new LocationStandard( requirement, 1000 );

        requirement = new LocationRequirement(LocationRequirement.DECENT_AGE, LocationRequirement.DECENT_ACCURACY );
        LocationStandard iWasImpatient = new LocationStandard( requirement, 5000 );

        requirement = new LocationRequirement(LocationRequirement.SEMI_DECENT_AGE, LocationRequirement.SEMI_DECENT_ACCURACY );
        LocationStandard justSendSomething = new LocationStandard( requirement, 10000 );

        return new LocationFetcher( listener, imAlreadyFine, comeOnITryLittle, iWasImpatient, justSendSomething );
    }

    /**
     * Fast but less exact location determination.
     */
    static LocationFetcher getInexactFastFetcher( LocationFetcherListener listener ) {

        LocationRequirement requirement = new LocationRequirement(LocationRequirement.NO_AGE, LocationRequirement.PERFECT_ACCURACY );
        LocationStandard imAlreadyFine = new LocationStandard( requirement, 0 );

        requirement = new LocationRequirement(LocationRequirement.GOOD_AGE, LocationRequirement.GOOD_ACCURACY );
        // The thresholds match the standard fetcher, but the waits are 100, 1000 and 1500 ms, so
        // the timer fires at 2.5 s.
        LocationStandard comeOnITryLittle = new LocationStandard( requirement, 100 );

        requirement = new LocationRequirement(LocationRequirement.DECENT_AGE, LocationRequirement.DECENT_ACCURACY );
        LocationStandard iWasImpatient = new LocationStandard( requirement, 1000 );

        requirement = new LocationRequirement(LocationRequirement.SEMI_DECENT_AGE, LocationRequirement.SEMI_DECENT_ACCURACY );
        LocationStandard justSendSomething = new LocationStandard( requirement, 1500 );

        return new LocationFetcher( listener, imAlreadyFine, comeOnITryLittle, iWasImpatient, justSendSomething );
    }

    /**
     * The waits are 5 s, 30 s and 60 s, so the timer fires at 61 s.
     */
    static LocationFetcher getExactSlowFetcher( LocationFetcherListener listener ) {

        LocationRequirement requirement = new LocationRequirement(LocationRequirement.NO_AGE, LocationRequirement.PERFECT_ACCURACY );
        LocationStandard imAlreadyFine = new LocationStandard( requirement, 0 );

        requirement = new LocationRequirement(LocationRequirement.GOOD_AGE, LocationRequirement.GOOD_ACCURACY );
        LocationStandard comeOnITryLittle = new LocationStandard( requirement, 5000 );

        requirement = new LocationRequirement(LocationRequirement.DECENT_AGE, LocationRequirement.DECENT_ACCURACY );
        LocationStandard iWasImpatient = new LocationStandard( requirement, 30000 );

        requirement = new LocationRequirement(LocationRequirement.SEMI_DECENT_AGE, LocationRequirement.SEMI_DECENT_ACCURACY );
        LocationStandard justSendSomething = new LocationStandard( requirement, 60000 );

        return new LocationFetcher( listener, imAlreadyFine, comeOnITryLittle, iWasImpatient, justSendSomething );
    }



    /**
     * requestTimeMs is used both as the age reference for the cached fix and as startTime for
     * measuring the waits.
     */
    public void fetchLocation( Handler handler, GoogleApiClient googleApiClient, long requestTimeMs, int requestRef) {
        this.requestRef = requestRef;
        this.googleApiClient = googleApiClient;
        this.handler = handler;
        // Try to find a last location satisfying the first standard
        Location location = LocationApi.getLastLocation(googleApiClient);
        // Only the first standard is applied to the cached fix. Success is reported before
        // fetchLocation returns, and no updates or timer are started.
        if ( location != null && locationStandards[0].requirement.isSatisfied(location, requestTimeMs)) {
            Log.d("LocationFetch", "lastLocation acc: " + location.getAccuracy() + " age: " + ( requestTimeMs - location.getTime() ));
            Log.d("LocationFetch", "lastLocation ok");
            listener.locationFetched( this, location, requestRef );
        } else {
            // Run the new-location pipeline
            Log.d("LocationFetch", "requestNewLocations");
            startTime = requestTimeMs;
            LocationApi.requestNewLocations(googleApiClient, locationListener);
            // The extra second lets an update arriving just after the last wait be judged by the
            // listener before the timer gives up.
            handler.postDelayed( giveUpRunnable, locationStandards[locationStandards.length-1].validAfterWaitTime + 1000 );
        }
    }
    
    /**
     * Runs only if no update has ended the fetch first, and reports no location.
     */
    private Runnable giveUpRunnable = new Runnable() {
        @Override
        public void run() {
            LocationApi.stopLocationUpdates(googleApiClient, locationListener);
            listener.gaveUpFetchingLocation( LocationFetcher.this, null, requestRef );
        }
    };

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Elapsed time is measured from the device clock against startTime.
            long nowMs = Calendar.getInstance().getTimeInMillis();
            Log.d("LocationFetch", "onLocationChanged " + location.getAccuracy() + " " + (nowMs-startTime));
            LocationStandard lastLocationStandard = locationStandards[locationStandards.length - 1];

            // Once past the last wait, any update ends the fetch: it succeeds if the last standard
            // is met, otherwise it gives up and reports this fix.
            if (nowMs - startTime > lastLocationStandard.validAfterWaitTime ) {
                if ( lastLocationStandard.requirement.isSatisfied(location, nowMs) ) {
                    listener.locationFetched(LocationFetcher.this, location, requestRef);
                } else {
                    listener.gaveUpFetchingLocation(LocationFetcher.this, location, requestRef);
                }
                LocationApi.stopLocationUpdates(googleApiClient, this);
                handler.removeCallbacks(giveUpRunnable);
            } else {
                // Standards are tried in order, and the first one that is both satisfied and past
                // its wait wins. For example, with the standard fetcher, a 100 m fix 30 s old at 2
                // s fails the 25 m and 75 m limits, and standard 2 is not yet due, so listening
                // continues. The comparison is strict, so a fix at exactly the wait time does not
                // pass.
                for (LocationStandard locationStandard : locationStandards) {
                    Log.d("LocationFetch", "Satisfied " + locationStandard.requirement.isSatisfied(location, nowMs));
                    Log.d("LocationFetch", "Waited long enough " + (nowMs - startTime > locationStandard.validAfterWaitTime) );

                    if (locationStandard.requirement.isSatisfied(location, nowMs) && nowMs - startTime > locationStandard.validAfterWaitTime) {
                        // Updates and the timer are stopped before notifying, so this fetch
                        // produces no further callbacks.
                        LocationApi.stopLocationUpdates(googleApiClient, this);
                        handler.removeCallbacks(giveUpRunnable);
                        listener.locationFetched(LocationFetcher.this, location, requestRef);
                        return;
                    }
                }
            }
        }
    };
}
