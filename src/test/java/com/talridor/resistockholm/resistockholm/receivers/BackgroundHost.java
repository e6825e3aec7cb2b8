package com.talridor.resistockholm.resistockholm.receivers;

import com.talridor.resistockholm.resistockholm.ResApplication;
import com.talridor.resistockholm.resistockholm.commonmodel.alarms.AlarmSchedule;
import com.talridor.resistockholm.resistockholm.commonservice.AlarmScheduler;
import com.talridor.resistockholm.resistockholm.global.ActivityDetectionManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * What the background tests share: a trip as the backend sends it, and a new process for each test.
 */
public final class BackgroundHost {

    private BackgroundHost() {
    }

    /**
     * Each test is a new process. Robolectric gives every test a new application, notification manager and
     * alarm manager, but the app's process-wide state (static fields, singletons) stays in the JVM, so it is
     * set back to what a new process starts with.
     */
    public static void newProcess() {
        try {
            Field channelCreated = TripReminderReceiver.class.getDeclaredField("channelCreated");
            channelCreated.setAccessible(true);
            channelCreated.setBoolean(null, false);
            Field nextRequestId = AlarmScheduler.class.getDeclaredField("nextRequestId");
            nextRequestId.setAccessible(true);
            nextRequestId.setInt(AlarmScheduler.INSTANCE, 0);
            Field schedule = AlarmScheduler.class.getDeclaredField("schedule");
            schedule.setAccessible(true);
            schedule.set(AlarmScheduler.INSTANCE, new AlarmSchedule());
            Field timeToReqId = AlarmScheduler.class.getDeclaredField("timeToReqId");
            timeToReqId.setAccessible(true);
            timeToReqId.set(AlarmScheduler.INSTANCE, new HashMap<Long, Integer>());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ActivityDetectionManager.INSTANCE.setEarliestDisconnectDate(0);
        ResApplication.setRegisteredNetChange(false);
    }

    /** A trip by bus 4 from Odenplan to Radiohuset, departing at the given time and arriving 25 minutes later. */
    public static String tripJson(long departureMs) {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        Date dep = new Date(departureMs);
        Date arr = new Date(departureMs + 25 * 60000);
        return "{\"LegList\":{\"Leg\":[{\"type\":\"JNY\",\"name\":\"Buss 4\",\"line\":\"4\","
                + "\"Origin\":{\"name\":\"Odenplan\",\"id\":\"300109117\",\"date\":\"" + date.format(dep)
                + "\",\"time\":\"" + time.format(dep) + "\"},"
                + "\"Destination\":{\"name\":\"Radiohuset\",\"id\":\"300101176\",\"date\":\"" + date.format(arr)
                + "\",\"time\":\"" + time.format(arr) + "\"}}]}}";
    }
}
