/*
 * Turns a scheduled reminder broadcast into a notification and can then start activity detection.
 * createIntent packs the title, the details and JSON forms of the trip and search parameters into
 * a broadcast PendingIntent. onReceive decodes them with Gson, adds a tap action to the trip
 * screen when both objects decode, and posts the notification. A static flag makes the
 * notification channel be created once per process, before the first notification.
 */
package com.talridor.resistockholm.resistockholm.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.TripSearchParameters;
import com.talridor.resistockholm.resistockholm.global.ActivityDetectionManager;
import com.talridor.resistockholm.resistockholm.pendingintent.TripInfoIntent;

import java.util.Calendar;

/**
 * Use this broadcast receiver to intercept trip reminder broadcasts
 *
 */
public class TripReminderReceiver extends BroadcastReceiver {

  /**
   * This flag is static, so it resets when the process restarts; createChannel sets it on every
   * API level.
   */
  private static boolean channelCreated;

  public static final String EXTRA_TITLE = "extra_title";
  public static final String EXTRA_DETAILS = "extra_details";
  public static final String EXTRA_TRIP_JSON = "extra_trip_json";
  public static final String EXTRA_SEARCH_TRIP_PARAMETERS_JSON = "search_trip_params_json";
  public static final String EXTRA_DO_START_ACTIVITY_DETECTION = "extra_start_activity_dectection";

  /**
   * Every reminder uses this ID, so a new reminder replaces the notification of the previous one.
   */
  public static final int ID_NOTIFICATION = 1001;

  public static PendingIntent createIntent(
      Context context,
      String details,
      String searchTripParamsJson,
      String tripJson,
      int requestCode,
      boolean doStartActivityDetection) {
    Intent intent = new Intent(context, TripReminderReceiver.class);
    intent.putExtra(EXTRA_DO_START_ACTIVITY_DETECTION, doStartActivityDetection);
    intent.putExtra(EXTRA_SEARCH_TRIP_PARAMETERS_JSON, searchTripParamsJson);
    // The title is resolved now, in the context's current locale, and not when the broadcast
    // arrives.
    intent.putExtra(EXTRA_TITLE, context.getResources().getString(R.string.REMINDER_NOTIFICATION_TITLE));
    intent.putExtra(EXTRA_DETAILS, details);
    intent.putExtra(EXTRA_TRIP_JSON, tripJson);

    Log.d("TripReminderReceiver", "Created intent, details text: " + details);
    // With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same request code and receiver
    // is reused and its extras are overwritten with these.
    return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  public static PendingIntent createCancelIntent(
      Context context,
      String searchTripParamsJson,
      String tripJson,
      int requestCode) {

    // Extras are ignored when PendingIntents are matched, so this returns the same PendingIntent
    // as createIntent for the same request code, now holding empty details and no activity
    // detection.
    return createIntent(
        context,
        "",
        searchTripParamsJson,
        tripJson,
        requestCode,
        false);
  }

  @Override public void onReceive(Context context, Intent intent) {
    Log.d("TripReminderReceiver", "Showing alarm notification");

    /* Show alarm notification */
    try {
      String title = intent.getStringExtra(EXTRA_TITLE);
      if (title == null) {
        // An intent without a title extra falls back to the app name.
        title = context.getResources().getString(R.string.app_name);
      }

      String details = intent.getStringExtra(EXTRA_DETAILS);
      Log.d("TripReminderReceiver", "Details text: " + details);
      if (details == null) {
        details = "";
      }

      /* Fetch trip and search params (may be null) */
      Gson gson = new Gson();
      TripSearchParameters params = gson.fromJson(
          intent.getStringExtra(EXTRA_SEARCH_TRIP_PARAMETERS_JSON),
          TripSearchParameters.class);
      String tripJson = intent.getStringExtra(EXTRA_TRIP_JSON);
      Trip trip = gson.fromJson(tripJson, Trip.class);

      // The request code comes from the trip JSON, so equal JSON gives an equal code and the same
      // trip reuses one trip-info PendingIntent; with no trip JSON the code is 0.
      int rc = tripJson == null ? 0 : Math.abs(tripJson.hashCode()); // Request code

      PendingIntent pendingIntent = null;

      // Without both the trip and the parameters, the notification gets no tap action.
      if (trip != null && params != null) {
        pendingIntent = TripInfoIntent.createUnique(context, trip, params, rc, "TripReminderReceiver");
      }

      if (!channelCreated)
        createChannel(context);
      // The channel id "RiS" matches the one createChannel registers. On Android O and later the
      // channel's settings govern sound and vibration; the builder's values apply below O.
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "RiS")
          .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
          .setPriority(NotificationCompat.PRIORITY_HIGH)
          .setCategory(NotificationCompat.CATEGORY_REMINDER)
          .setColor(context.getResources().getColor(R.color.true_blue))
          .setSmallIcon(R.drawable.statusbar)
          .setContentTitle(title)
          .setContentText(details)
          .setStyle(new NotificationCompat.BigTextStyle()
              .bigText(details))
          .setVibrate(Trip.REMINDER_VIBRATION_PATTERN)
          .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
          .setAutoCancel(true);

      if (pendingIntent != null) {
        builder.setContentIntent(pendingIntent);
      }

      NotificationManagerCompat.from(context).notify(ID_NOTIFICATION, builder.build());
    } catch (Exception e) {
      // Any failure while building or posting is recorded to Crashlytics instead of propagating,
      // and the activity detection below still runs.
      FirebaseCrashlytics.getInstance().recordException(e);
    }

    if (intent.getBooleanExtra(EXTRA_DO_START_ACTIVITY_DETECTION, false)) {
      long now = Calendar.getInstance().getTimeInMillis();
      Log.d("TripReminderReceiver", "Starting activity detection.");

      ActivityDetectionManager.INSTANCE.startActivityDetection(
          context.getApplicationContext(),
          60000,
          now + (10 * 60 * 1000));
    }
  }

  private static void createChannel(Context c) {
    // Notification channels exist only from Android O; below it, only the flag is set.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager manager = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
      NotificationChannel channel = new NotificationChannel("RiS", "Res i Stockholm", NotificationManager.IMPORTANCE_DEFAULT);
      channel.enableLights(true);
      channel.setLightColor(Color.RED);
      channel.enableVibration(true);
      channel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500, 400, 300, 200, 400 });
      // Creating a channel whose id already exists keeps the settings the user changed, so calling
      // this again after a process restart leaves them in place.
      manager.createNotificationChannel(channel);
    }
    channelCreated = true;
  }
}
