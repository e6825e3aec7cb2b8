package com.talridor.resistockholm.resistockholm.commonservice;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.talridor.resistockholm.resistockholm.ResApplication;
import com.talridor.resistockholm.resistockholm.commonmodel.useractivity.ActivityDetected;
import com.talridor.resistockholm.resistockholm.global.ActivityDetectionManager;

import java.util.Calendar;

/**
 * Receives the activity recognition updates requested by ActivityDetectionConnector. Each result
 * is stored in the detected activities table. Once the earliest disconnect date has passed,
 * activity detection is ended.
 */
public class UserActivityService extends IntentService {

    public UserActivityService() {
        super("UserActivityService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("ActivityDetection", "UserActivityService.onHandleIntent()");

        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
            ((ResApplication) getApplication()).database().detectedActivities().write(new ActivityDetected(result));
        }

        // Wall-clock milliseconds, like the earliest disconnect date set by the receivers.
        long now = Calendar.getInstance().getTimeInMillis();
        if (now > ActivityDetectionManager.INSTANCE.getEarliestDisconnectDate()) {
            ActivityDetectionManager.INSTANCE.endActivityDetection();
        }
    }
}
