/*
 * Owns one lazily built GoogleApiClient for the location API and forwards its connection outcomes
 * to a single ConnectionListener, tagged with the stored requestRef. connect records the reference
 * and then connects only if needed. A suspended connection is reconnected straight away, and the
 * next onConnected reports the same reference again.
 */
package com.talridor.resistockholm.resistockholm.location;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

class LocationApiConnector implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private Context context;
    private GoogleApiClient googleApiClient;
    private ConnectionListener listener;
    /**
     * Only one reference is kept, and each connect call overwrites it, so an outcome always
     * carries the most recently stored value.
     */
    private int requestRef;

    interface ConnectionListener {
        void onConnected(LocationApiConnector locationApi, int requestRef );
        void onConnectionFailed( LocationApiConnector locationApi, ConnectionResult connectionResult, int requestRef );
    }

    LocationApiConnector( Context context, ConnectionListener listener ) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Connects if not already connected.
     * @param requestRef reference passed back to the listener once connected or failed
     */
    void connect(int requestRef) {
        // When the client is already connected no callback follows, so this reference is never
        // reported; callers check isConnected first.
        this.requestRef = requestRef;
        // The client is built on the first call and reused for every later connect.
        if ( googleApiClient == null ) {
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        if ( !googleApiClient.isConnected() ) {
            googleApiClient.connect();
        }
    }

    void disconnect() {
        // The client is created in connect, so connect must have run at least once before this is
        // called.
        if ( googleApiClient.isConnected() ) {
            googleApiClient.disconnect();
        }
    }

    boolean isConnected() {
        // Null-checked so it can be called before connect has ever run.
        return googleApiClient != null && googleApiClient.isConnected();
    }

    GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    
    @Override
    public void onConnected(Bundle bundle) {
        listener.onConnected(this, requestRef);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // When this reconnect succeeds, onConnected fires again with the stored requestRef.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        listener.onConnectionFailed(this, connectionResult, requestRef);
    }
}
