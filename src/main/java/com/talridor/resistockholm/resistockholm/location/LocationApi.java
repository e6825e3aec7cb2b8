/*
 * Wraps the Google Play services location calls in static helpers that all share one high-accuracy
 * request. checkFineLocationAvailability asks the settings API, asynchronously, whether that
 * request can be met. It reports one boolean, together with the caller's client and reference,
 * through LocationAvailableListener. getLastLocation, requestNewLocations and stopLocationUpdates
 * act only while the client is connected; otherwise they return null or do nothing, so the client
 * must be connected before they are used.
 */
package com.talridor.resistockholm.resistockholm.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;

/**
 * For easier integration with the Google Play API.
 * Takes care of the pipeline for fetching sufficiently correct location.
 */
class LocationApi {

    /**
     * The client and requestRef are handed back unchanged so the receiver can match the answer to
     * its own pending request.
     */
    public interface LocationAvailableListener {
        void onAvailabilityResponse(GoogleApiClient googleApiClient, boolean available, int requestRef );
    }

    /**
     * One object serves both the settings check and the update subscription, so the check tests
     * exactly what requestNewLocations later asks for.
     */
    private static final LocationRequest REQUEST_FINE_LOCATION_HIGH_PRIO;

    static {
        REQUEST_FINE_LOCATION_HIGH_PRIO = new LocationRequest();
        // Both intervals are 100 ms, so updates may arrive up to ten times per second.
        REQUEST_FINE_LOCATION_HIGH_PRIO.setInterval(100);
        REQUEST_FINE_LOCATION_HIGH_PRIO.setFastestInterval(100);
        REQUEST_FINE_LOCATION_HIGH_PRIO.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    static void checkFineLocationAvailability(final GoogleApiClient googleApiClient, final LocationAvailableListener listener, final int requestRef) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(REQUEST_FINE_LOCATION_HIGH_PRIO);

        // The method returns at once; the answer arrives later through the callback.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @SuppressWarnings("NullableProblems")
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
               LocationSettingsStates states = locationSettingsResult.getLocationSettingsStates();

                // Null states count as unavailable. The final answer is true only when both GPS
                // and device location are present and usable; for example, usable GPS with
                // location turned off gives false.
                boolean gps = (states != null &&
                        states.isGpsPresent() &&
                        states.isGpsUsable());
                boolean android = (states != null &&
                        states.isLocationPresent() &&
                        states.isLocationUsable());

                //Callback with final result
                listener.onAvailabilityResponse(googleApiClient, gps && android, requestRef);
            }
        });
    }

    /**
     * A disconnected client yields null, which callers handle the same way as having no cached
     * fix. The declared SecurityException passes straight up to the caller.
     */
    static Location getLastLocation(GoogleApiClient googleApiClient ) throws SecurityException {
        if (googleApiClient.isConnected()) {
            return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        } else {
            return null;
        }
    }

    /**
     * On a disconnected client nothing is registered and the listener is never called.
     */
    static void requestNewLocations( GoogleApiClient googleApiClient, LocationListener listener ) throws SecurityException {
        if ( googleApiClient.isConnected() ) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, REQUEST_FINE_LOCATION_HIGH_PRIO, listener);
        }
    }

    /**
     * The listener must be the same instance that was passed to requestNewLocations for the
     * updates to be removed.
     */
    static void stopLocationUpdates( GoogleApiClient googleApiClient, LocationListener listener ) {
        if ( googleApiClient.isConnected() ) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, listener);
        }
    }
}
