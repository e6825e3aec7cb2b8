/*
 * Connects a GoogleApiClient with the ActivityRecognition API and, once connected, requests
 * activity updates delivered to the given IntentService through a PendingIntent. connect can be
 * called repeatedly: the client is built once and connected only if it is not already connected.
 * The listener hears about successful and failed connections. disconnect removes the update
 * request before disconnecting, and both request and removal results are only logged in onResult.
 */
package com.talridor.resistockholm.resistockholm.commonservice;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;

public class ActivityDetectionConnector implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {
    /**
     * Despite its name, the listener also receives onConnected, and it must be passed to connect
     * before any callback fires.
     */
    public interface FailureListener{
        void onConnectionFailed(ConnectionResult connectionResult);
        void onConnected();
    }

    private final Context context;
    private final Class<? extends IntentService> receiver;
    private GoogleApiClient googleApiClient;
    /**
     * Stored by connect and read in onConnected as the detection interval in milliseconds.
     */
    private long updateInterval;
    private FailureListener failureListener;

    public ActivityDetectionConnector(Context context,Class<? extends IntentService> receiver) {
        this.context = context;
        this.receiver = receiver;
    }

    public void connect(long updateInterval, FailureListener failureListener){
        // Replaced on every connect, so only the latest listener receives callbacks.
        this.failureListener=failureListener;
        Log.d("ActivityDetection","ActivityDetectionConnector.connect()");
        this.updateInterval=updateInterval;
        if(googleApiClient==null){
            googleApiClient=new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(ActivityRecognition.API)
                    .build();
        }
        // When already connected, onConnected does not fire again, so a new updateInterval takes
        // effect only after a reconnect.
        if(!googleApiClient.isConnected()){
            googleApiClient.connect();
        }
    }

    public void disconnect(){
        Log.d("ActivityDetection","ActivityDetectionConnector.disconnect()");
        if(googleApiClient!=null && googleApiClient.isConnected()){
            // Builds the same PendingIntent used for the request, so the removal matches the
            // registered updates.
            ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(googleApiClient,getActivityDetectionPendingIntent()).setResultCallback(this);
            if(googleApiClient.isConnected()){
                googleApiClient.disconnect();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("ActivityDetection","ActivityDetectionConnector.onConnected()");
        ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(googleApiClient,updateInterval,getActivityDetectionPendingIntent()).setResultCallback(this);
        // Notified as soon as the request is issued, before its result arrives in onResult.
        failureListener.onConnected();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("ActivityDetection","ActivityDetectionConnector.onConnectionSuspended()");
        // Reconnects on suspension, and the resulting onConnected requests updates again.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("ActivityDetection","ActivityDetectionConnector.onConnectionFailed()");
        failureListener.onConnectionFailed(connectionResult);
    }

    private PendingIntent getActivityDetectionPendingIntent() {
        Intent intent = new Intent(context, receiver);
        // A fixed request code of 0 and FLAG_UPDATE_CURRENT give every call the same PendingIntent
        // identity.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onResult(Status status) {
        // Serves as the result callback for both requesting and removing updates; the status is
        // only logged.
        Log.d("ActivityDetection","ActivityDetectionConnector.onResult()");
    }

    public boolean isConnected() {
        return googleApiClient!=null && googleApiClient.isConnected();
    }
}
