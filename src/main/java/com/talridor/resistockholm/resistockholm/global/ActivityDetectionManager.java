/*
 * Keeps one process-wide ActivityDetectionConnector bound to UserActivityService, which callers
 * start and stop through this enum. The enum is also the connector's listener, so connection
 * callbacks set the flag that isApiAvailable returns. It also keeps the latest earliest-disconnect
 * time that any caller has proposed.
 */
package com.talridor.resistockholm.resistockholm.global;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.talridor.resistockholm.resistockholm.commonservice.ActivityDetectionConnector;
import com.talridor.resistockholm.resistockholm.commonservice.UserActivityService;

public enum ActivityDetectionManager implements ActivityDetectionConnector.FailureListener
{
    INSTANCE;

    private ActivityDetectionConnector activityDetectionConnector;
    /**
     * Starts at 0. start can only raise it, while the setter can also lower it.
     */
    private long earliestDisconnectDate;

    /**
     * Stays false until the first onConnected callback arrives.
     */
    private boolean isApiAvailable;

    public void startActivityDetection(Context context, int intervalToUse, long proposedEarliestDisconnectDate)
    {
        Log.d("ActivityDetection", "ActivityDetectionManager.startActivityDetection()");

        // Keeps the later of the two values: with 1000 stored, a proposal of 500 leaves 1000, and
        // a proposal of 2000 stores 2000.
        if (proposedEarliestDisconnectDate > earliestDisconnectDate)
        {
            earliestDisconnectDate = proposedEarliestDisconnectDate;
        }

        // Initiate detection
        if (activityDetectionConnector == null)
        {
            // Only the first call's context is used to build the connector; later calls reuse it.
            activityDetectionConnector = new ActivityDetectionConnector(context, UserActivityService.class);
        }

        // connect runs on every start, even one that follows an earlier start with no end in
        // between.
        activityDetectionConnector.connect(intervalToUse, this);
    }

    public void endActivityDetection()
    {
        Log.d("ActivityDetection", "ActivityDetectionManager.endActivityDetection()");

        // This is null only if start was never called. The connector is kept, so a later start
        // reuses it.
        if (activityDetectionConnector != null)
        {
            activityDetectionConnector.disconnect();
        }
    }

    public long getEarliestDisconnectDate()
    {
        return earliestDisconnectDate;
    }

    /**
     * Unlike start, this overwrites the value even when the new one is earlier.
     */
    public void setEarliestDisconnectDate(long earliestDisconnectDate) {
        this.earliestDisconnectDate = earliestDisconnectDate;
    }

    public boolean isApiAvailable() {
        return isApiAvailable;
    }

    // ActivityDetectionConnector.FailureListener
    @Override
    public void onConnected() {
        isApiAvailable = true;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only API_UNAVAILABLE clears the flag; any other error code leaves its previous value.
        if (connectionResult.getErrorCode() == ConnectionResult.API_UNAVAILABLE) {
            isApiAvailable = false;
        }
    }
}
