/*
 * Posts status-bar notifications on one channel with id RiS, creating that channel lazily the
 * first time a notification is shown in the process. Every notification uses the app's small icon
 * and accent color and expands long text with BigTextStyle. The integer reference is the
 * notification id, so posting again with the same id replaces the earlier notification.
 */
package com.talridor.resistockholm.resistockholm.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.talridor.resistockholm.resistockholm.R;

public class NotificationUtil {

    /**
     * Process-wide flag, so the channel is set up at most once per process instead of on every
     * notification.
     */
    private static boolean channelCreated = false;

    /**
     * Ids set aside for debug notifications, kept apart from the 0 used by the short
     * showNotification overload.
     */
    public static final int NOTIFICATION_REF_DEBUG_DEFAULT = 20000,
            NOTIFICATION_REF_DEBUG_0 = 20001,
            NOTIFICATION_REF_DEBUG_1 = 20002,
            NOTIFICATION_REF_DEBUG_2 = 20003;



    public static void showNotification(Context context, String title, String text){
        // Uses id 0 and no content intent, so each call replaces the previous id-0 notification
        // and tapping it opens nothing.
        showNotification(context, title, text, 0, null);
    }

    /** Displays a notification in the quick bar. */
    public static void showNotification(final Context context, String title, String text, int notificationReference, PendingIntent pendingIntent) {

        if (!channelCreated) {
            createChannel(context);
        }

        // The channel id must match the one created in createChannel; below Android O it is
        // ignored.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "RiS")
                        .setContentIntent(pendingIntent)
                        .setColor(context.getResources().getColor(R.color.true_blue))
                        .setSmallIcon(R.drawable.statusbar)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(text));
        NotificationManagerCompat.from(context).notify(notificationReference, builder.build());
    }

    public static void showNotificationDebug(Context context, String title, String text, int notificationReference) {
    }

    public static void showNotificationDebug(Context context, String title, String text) {
        showNotificationDebug(context, title, text, NOTIFICATION_REF_DEBUG_DEFAULT);
    }

    private static void createChannel(Context context) {

        // Notification channels exist only from Android O; on older versions the flag is still set
        // so this check is skipped next time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("RiS", "Res i Stockholm", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // Alternating off and on durations in milliseconds, beginning with a wait before the
            // first vibration.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        channelCreated = true;
    }
}
