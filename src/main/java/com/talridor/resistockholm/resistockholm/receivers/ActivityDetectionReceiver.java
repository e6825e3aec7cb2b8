/*
 * A broadcast receiver that starts activity detection: createIntent wraps an earliest-disconnect
 * time in a broadcast PendingIntent, and onReceive passes that time on to
 * ActivityDetectionManager.
 */
package com.talridor.resistockholm.resistockholm.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talridor.resistockholm.resistockholm.global.ActivityDetectionManager;

import java.util.Calendar;

public class ActivityDetectionReceiver extends BroadcastReceiver {

  public static PendingIntent createIntent(Context context, long earliestDisconnectTimestamp) {
    Intent intent = new Intent(context, ActivityDetectionReceiver.class);
    intent.putExtra("earliest_disconnect", earliestDisconnectTimestamp);

    // Fixed request code 3001 with flag 0 means that if a matching PendingIntent already exists,
    // it is returned unchanged and keeps its earlier timestamp.
    return PendingIntent.getBroadcast(context, 3001, intent, 0);
  }

  @Override public void onReceive(Context context, Intent intent) {
    Log.d("ActivityDetection", "ActivityDetectionReceiver.onReceive()");

    long now = Calendar.getInstance().getTimeInMillis();
    // A missing extra gives 0, so the logged difference is negative; with earliest = now + 300000
    // it logs 300000.
    long earliestDisconnect = intent.getLongExtra("earliest_disconnect", 0);

    Log.d("ActivityDetection", "Starting activity recognition, earliest disconnect in: " + (earliestDisconnect - now));

    Log.d("ActivityDetection", "Told to start activity detection.");
    // The application context is passed rather than the receiver's context, so the manager does
    // not hold the short-lived broadcast context.
    ActivityDetectionManager.INSTANCE.startActivityDetection(context.getApplicationContext(), 60000, earliestDisconnect);
  }
}
