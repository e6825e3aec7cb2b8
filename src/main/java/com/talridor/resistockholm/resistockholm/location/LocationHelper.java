package com.talridor.resistockholm.resistockholm.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The point of this class is to allow "simple" use of
 * the android location API, while still allowing for
 * variable precision requirements. 
 */
public class LocationHelper {

    private static final String TAG = "LocationHelper";
    public static final int FAILURE_REASON_UNABLE_TO_CONNECT = 0;
    public static final int FAILURE_REASON_LOCATION_DISABLED = 1;
    public static final int FAILURE_REASON_LOCATION_UNSATISFACTORY = 2;

    public static final int REQUEST_BALANCED = 0;
    public static final int REQUEST_INEXACT_FAST = 1;
    public static final int REQUEST_EXACT_SLOW = 2;

    public interface LocationResponseListener {
        void onLocationFetched( Location location, int externalReference );
        void onLocationFailure( Location lastFetchedLocation, int errorCode, int externalReference );
    }

    /**
     * Grows by one per request and is never reused. The request and fetcher maps share it as their
     * key.
     */
    private int internalRequestId;

    private Map<Integer, Request> pendingRequests;
    private Map<Integer, LocationFetcher> pendingFetchers;
    private LocationApiConnector locationApiConnector;

    @SuppressLint("UseSparseArrays")
    public LocationHelper(Context context){
        pendingRequests = new HashMap<Integer, Request>();
        pendingFetchers = new HashMap<Integer, LocationFetcher>();
        locationApiConnector = new LocationApiConnector( context, connectionListener );
    }

    /**
     * Only the request whose id the connector currently holds gets its availability check here.
     */
    private LocationApiConnector.ConnectionListener connectionListener = new LocationApiConnector.ConnectionListener() {
        @Override
        public void onConnected(LocationApiConnector locationApi, int requestRef ) {
            Request request = pendingRequests.get(requestRef);
            if ( request != null ) {
                LocationApi.checkFineLocationAvailability(locationApi.getGoogleApiClient(), locationAvailableListener, requestRef);
            }
        }

        @Override
        public void onConnectionFailed(LocationApiConnector locationApi, ConnectionResult connectionResult, int requestRef) {
            Request request = pendingRequests.get(requestRef);
            if ( request != null ) {
                request.listener.onLocationFailure( null, FAILURE_REASON_UNABLE_TO_CONNECT, request.externalReference );
                cleanUp( requestRef );
            }
        }
    };
    
    private LocationApi.LocationAvailableListener locationAvailableListener = new LocationApi.LocationAvailableListener() {
        @Override
        public void onAvailabilityResponse(GoogleApiClient googleApiClient, boolean available, int requestRef) {
            Request request = pendingRequests.get(requestRef);
            // A fetcher always exists when a request does, because both are added together and
            // cleanUp removes both.
            if (available){
                if ( request != null )
                    pendingFetchers.get(requestRef).fetchLocation(new Handler(Looper.getMainLooper()), googleApiClient, request.requestTimeMs, requestRef );
            } else {
                if ( request != null ) {
                    request.listener.onLocationFailure( null, FAILURE_REASON_LOCATION_DISABLED, request.externalReference );
                    cleanUp( requestRef );
                    if ( pendingRequests.isEmpty() )
                        locationApiConnector.disconnect();
                }
            }
        }
    };

    /**
     * A null request means the request already ended. The late result is dropped, but the client
     * is still disconnected once no other requests are pending.
     */
    private LocationFetcher.LocationFetcherListener locationFetcherListener = new LocationFetcher.LocationFetcherListener() {
        @Override
        public void locationFetched(LocationFetcher gmsLocationFetcher, Location location, int requestRef ) {
            Request request = pendingRequests.get(requestRef);
            if ( request != null ) {
                request.listener.onLocationFetched( location, request.externalReference );
                cleanUp(requestRef);
            }
            if ( pendingRequests.isEmpty() )
                locationApiConnector.disconnect();
        }

        @Override
        public void gaveUpFetchingLocation(LocationFetcher gmsLocationFetcher, Location location, int requestRef) {
            Request request = pendingRequests.get(requestRef);
            if ( request != null ) {
                request.listener.onLocationFailure( location, FAILURE_REASON_LOCATION_UNSATISFACTORY, request.externalReference );
                cleanUp(requestRef);
            }
            if ( pendingRequests.isEmpty() )
                locationApiConnector.disconnect();
        }
    };

    /**
     * Requests a location fetch.
     * 
     * @param listener The listener for the location response
     * @param requestTimeMs Timestamp for the request, to compute location validity
     * @param externalReference An integer reference used to keep track of requests
     */
    public synchronized void requestLocation(LocationResponseListener listener, long requestTimeMs, int externalReference) {
        // Uses the balanced fetcher.
        requestLocation( listener, requestTimeMs, externalReference, REQUEST_BALANCED );
    }

    /**
     * Requests a location fetch.
     * <br/><br/>
     * The request types are used in the same order as the fetchers.<br/>
     * {@link #REQUEST_BALANCED}<br/>
     * {@link #REQUEST_INEXACT_FAST}<br/>
     * {@link #REQUEST_EXACT_SLOW}
     * 
     * @param listener The listener for the location response
     * @param requestTimeMs Timestamp for the request, to compute location validity
     * @param externalReference An integer reference used to keep track of requests
     * @param requestType The type of request, unknown types fall back to {@link #REQUEST_BALANCED}
     */
    public synchronized void requestLocation(LocationResponseListener listener, long requestTimeMs, int externalReference, int requestType) {
        // The request is stored before connecting, so the connection and availability callbacks
        // can look it up by id.
        Request request = new Request(listener, requestTimeMs, externalReference);
        pendingRequests.put(internalRequestId, request);
        switch (requestType) {
            case REQUEST_INEXACT_FAST:
                pendingFetchers.put(internalRequestId, LocationFetcher.getInexactFastFetcher(locationFetcherListener));
                break;
            case REQUEST_EXACT_SLOW:
                pendingFetchers.put(internalRequestId, LocationFetcher.getExactSlowFetcher(locationFetcherListener));
                break;
            // The default label sits above REQUEST_BALANCED, so unknown types fall through to the
            // balanced fetcher.
            default:
            case REQUEST_BALANCED:
                // We'll take the default fetcher
                pendingFetchers.put(internalRequestId, LocationFetcher.getStandardFetcher(locationFetcherListener));
                break;
        }

        // Both branches lead to the availability check under this id: directly, or through
        // onConnected.
        if (!locationApiConnector.isConnected()) {
            locationApiConnector.connect(internalRequestId);
        } else {
            LocationApi.checkFineLocationAvailability(locationApiConnector.getGoogleApiClient(), locationAvailableListener, internalRequestId);
        }
        // Incremented only after every use of the current id, so all callbacks carry the id the
        // maps were filled with.
        internalRequestId++;
    }

    /**
     * Removes the pending request and fetcher for the given reference.
     */
    private void cleanUp( int requestRef ) {
        // After removal, later callbacks for this ref find no request and do nothing.
        pendingRequests.remove(requestRef);
        pendingFetchers.remove(requestRef);
    }

    private static class Request {
        LocationResponseListener listener;
        long requestTimeMs;
        int externalReference;
        public Request(LocationResponseListener listener, long requestTimeMs, int externalReference) {
            this.listener = listener;
            this.requestTimeMs = requestTimeMs;
            this.externalReference = externalReference;
        }
    }
}
