package com.talridor.resistockholm.resistockholm.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.google.gson.Gson;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.activity.TripInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TripReminderTest {

    static final String TRIP_JSON = "{\"LegList\":{\"Leg\":[{\"type\":\"JNY\",\"name\":\"Buss 4\",\"line\":\"4\","
            + "\"Origin\":{\"name\":\"Odenplan\",\"id\":\"300109117\",\"date\":\"2030-05-02\",\"time\":\"08:15\",\"rtTime\":\"08:17\"},"
            + "\"Destination\":{\"name\":\"Radiohuset\",\"id\":\"300101176\",\"date\":\"2030-05-02\",\"time\":\"08:40\"}}]}}";
    static final String SEARCH_JSON = "{\"originId\":\"300109117\",\"destId\":\"300101176\",\"date\":\"2030-05-02\",\"time\":\"08:00\"}";

    @Before
    public void newProcess() {
        BackgroundHost.newProcess();
    }

    /** The alarm as the trip details screen sets it goes off: the reminder opens the trip's details. */
    @Test
    public void reminderAlarmShowsNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Trip trip = new Gson().fromJson(TRIP_JSON, Trip.class);
        PendingIntent alarm = TripReminderReceiver.createIntent(context, trip.getReminderDetails(context), SEARCH_JSON, TRIP_JSON, 7, false);
        alarm.send();
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(TripReminderReceiver.ID_NOTIFICATION);
        assertEquals("Trip reminder", shadowOf(n).getContentTitle());
        // Destination, origin, then the real-time departure
        assertEquals("Your trip to Radiohuset departs from Odenplan at 08:17", shadowOf(n).getContentText());

        // Vibration and sound come from the channel
        NotificationChannel channel = nm.getNotificationChannel(n.getChannelId());
        assertTrue(channel.shouldVibrate());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), channel.getSound());

        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(TripInfoActivity.class.getName(), opened.getComponent().getClassName());
        Trip shown = opened.getParcelableExtra("trip");
        assertEquals("Radiohuset", shown.getNameOfDestination());
    }
}
