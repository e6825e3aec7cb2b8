/*
 * Builds and posts app notifications on the "RiS" channel, and creates that channel the first time
 * anything is posted. The short showNotification overload forwards to the full one with no action
 * buttons and priority 0. getActions turns parallel lists of titles, icons and PendingIntents into
 * notification buttons. getPriorityForCode maps a code to priority 1 or 0, and
 * getVibrationPatternForPriority picks a pattern from Trip; callers can pass these results to the
 * full overload. The static channelCreated flag is shared by every call in the process.
 */
package com.talridor.resistockholm.resistockholm.commonui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.MonitorUpdateNotification;

import java.util.ArrayList;
import java.util.List;

public class TripNotification {

    private static final String TAG = "TripNotification";

    /**
     * getPriorityForCode raises only codes 0 to 2, the trip-level failures, to priority 1; codes 3
     * to 12 map to 0 there.
     */
    private static final int TRIP_NOT_FOUND = 0;
    private static final int TRIP_INVALID = 1;
    private static final int TRIP_CANCELLED = 2;
    private static final int MESSAGE_CHANGED = 3;
    private static final int MESSAGE_NEW = 4;
    private static final int MESSAGE_REMOVED = 5 ;
    private static final int NOTE_CHANGED = 6;
    private static final int NOTE_NEW = 7;
    private static final int NOTE_REMOVED = 8;
    private static final int DEPARTURE_TIME_CHANGED = 9;
    private static final int ARRIVAL_TIME_CHANGED = 10;
    private static final int ORIGIN_TIME_CHANGED = 11;
    private static final int DESTINATION_TIME_CHANGED = 12;

    /**
     * Set by the first createChannel call so that later posts skip channel creation. It is static,
     * so it lasts for the process, and it is set even below Android O, where no channel is made.
     */
    private static boolean channelCreated;

    public static final int ID_NOTIFICATION = 2001;

    public static void showNotification(Context context, PendingIntent pendingIntent, String title,
                                                 String description,long[] vibrationPattern, int notificationId){
        // Null actions make the notification auto-cancel when tapped, and priority 0 equals
        // NotificationCompat.PRIORITY_DEFAULT.
        showNotification(context, pendingIntent, title, description, vibrationPattern, null, 0, notificationId);

    }


    public static void showNotification(Context context, PendingIntent pendingIntent, String title,
                                        String description,long[] vibrationPattern,
                                        List<NotificationCompat.Action> actions, int priority, int notificationId) {
        // On Android O and later the channel must exist before notify, or the system drops
        // notifications posted to an unknown channel id.
        if (!channelCreated) {
            createChannel(context);
        }

        Log.d(TAG, "showNotification " + notificationId);

        // "RiS" must match CHANNEL_ID in createChannel. Priority, vibration and sound set here
        // take effect before Android O; from O on, the channel's importance and vibration pattern
        // govern instead. Auto-cancel is on only when there are no buttons, so a notification with
        // actions stays until it is dismissed or cancelled by its id.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "RiS").setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setPriority(priority)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setColor(context.getResources().getColor(R.color.true_blue))
                .setSmallIcon(R.drawable.statusbar)
                .setContentTitle(title)
                .setContentText(description)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setVibrate(vibrationPattern)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(actions == null || actions.size() == 0);
        if (actions != null) {
            for (NotificationCompat.Action action : actions) {
                notification.addAction(action);
            }
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Posting again with the same notificationId replaces the earlier notification with that
        // id instead of adding a second one.
        notificationManager.notify(notificationId, notification.build());
    }

    /**
     * Only PRIORITY_VERY_HIGH gets the cancelled pattern; every other value, including unknown
     * ones, gets the problem pattern.
     */
    public static long[] getVibrationPatternForPriority(int priority){
        if (priority == MonitorUpdateNotification.PRIORITY_VERY_HIGH){
            return Trip.CANCELLED_VIBRATION_PATTERN;
        } else {
            return Trip.PROBLEM_VIBRATION_PATTERN;
        }
    }

    /**
     * The three lists are read by the same index, so icons and presses need at least as many
     * entries as titles, or get throws. A null titles list returns null, which the full
     * showNotification treats as no actions.
     */
    public static List<NotificationCompat.Action> getActions(Context context, Monitor monitor, List<String> titles, List<Integer> icons, List<PendingIntent> presses) {
        if(titles == null){
            return null;
        }

        List<NotificationCompat.Action> result = new ArrayList<>(titles.size());

        for (int i = 0; i < titles.size(); ++i) {
            result.add(new NotificationCompat.Action(icons.get(i), titles.get(i), presses.get(i)));
        }

        return result;
    }

    private static void createChannel(Context context){
        // NotificationChannel exists only from API 26 (O); on older versions this method only sets
        // the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String CHANNEL_ID = "RiS";
            String name = "Res i Stockholm";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // The array alternates wait and vibrate durations in milliseconds, beginning with a
            // wait.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // Creating a channel whose id already exists does not reset the settings the user has
            // chosen for it, so repeating this in a new process keeps those settings.
            notificationManager.createNotificationChannel(mChannel);
        }
        channelCreated = true;
    }

    /**
     * Example: code 2 (TRIP_CANCELLED) returns 1 and code 9 returns 0. Passed as a priority to
     * showNotification, these equal NotificationCompat PRIORITY_HIGH and PRIORITY_DEFAULT.
     */
    public static int getPriorityForCode(int code){
        if (code == TRIP_NOT_FOUND
                || code == TRIP_INVALID
                || code == TRIP_CANCELLED){
            return 1;
        } else {
            return 0;
        }
    }

}
