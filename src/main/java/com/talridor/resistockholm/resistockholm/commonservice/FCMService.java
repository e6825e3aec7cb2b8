/*
 * Receives Firebase Cloud Messaging data messages and routes them by their "type" field. Messages
 * without a type that carry "pos" are Base64-encoded gzip JSON arrays of vehicle positions, which
 * are handed to VehiclePositionManager. "trip" and "departure" messages look up a stored monitor
 * and show notifications. Static state is shared across service instances: per-topic last send
 * times, the last vehicle message arrival time, and per-session latency counters that startSession
 * resets and the getters read. subscribe seeds the per-topic send time so gap checks start from
 * the subscription moment, and token refreshes are written to the realtime database under the
 * signed-in user.
 */
package com.talridor.resistockholm.resistockholm.commonservice;

import android.app.PendingIntent;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.ResApplication;
import com.talridor.resistockholm.resistockholm.commonmodel.TripSearchParameters;
import com.talridor.resistockholm.resistockholm.commonmodel.VehiclePosition;
import com.talridor.resistockholm.resistockholm.commonmodel.WatchUpdate;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Code;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.MonitorUpdateNotification;
import com.talridor.resistockholm.resistockholm.commonui.notification.TripNotification;
import com.talridor.resistockholm.resistockholm.global.VehiclePositionManager;
import com.talridor.resistockholm.resistockholm.pendingintent.TripInfoIntent;
import com.talridor.resistockholm.resistockholm.util.DateUtil;
import com.talridor.resistockholm.resistockholm.util.GzipUtil;
import com.talridor.resistockholm.resistockholm.util.NotificationUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class FCMService extends FirebaseMessagingService {

    public static final String KEY_VEHICLE_POSITION = "key_vehicle_position";
    public static final String ACTION_VEHICLE_POSITION = "action_vehicle_position";

    /**
     * Keyed as "/topics/<topic>", the same form message.getFrom() returns for topic messages, so
     * subscribe, unsubscribe and handleBusLocation all use the same entry; values are sender-side
     * send times in epoch milliseconds, except the local clock time stored at subscription.
     */
    private static Map<String, Long> prevMsgSendTimes = new HashMap<>();

    /**
     * Local arrival time of the last vehicle-position message, used only to log the gap between
     * consecutive arrivals.
     */
    private static long prevVehicleMessageTime;

    /**
     * Session latency counters in milliseconds; they accumulate until startSession zeroes them.
     */
    private static long latencyMax = 0L;
    private static long accumulatedLatency = 0L;
    private static long numOfMessages = 0L;

    private Gson mGson;

    public static void subscribe(String topic) {
        // Resets the arrival clock so the first gap logged after subscribing is measured from now
        // rather than from an earlier topic's message.
        prevVehicleMessageTime = Calendar.getInstance().getTimeInMillis();

        FirebaseMessaging.getInstance().subscribeToTopic(topic);
        prevMsgSendTimes.put("/topics/" + topic, Calendar.getInstance().getTimeInMillis());
        Log.d("FCMService", "Subscribing to " + topic);
    }

    public static void unsubscribe(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        prevMsgSendTimes.remove("/topics/" + topic);
        Log.d("FCMService", "Unsubscribed from " + topic);
    }

    public static void unsubscribeFromAll(Set<String> topics) {
        FirebaseMessaging instance = FirebaseMessaging.getInstance();
        for (String topic : topics) {
            instance.unsubscribeFromTopic(topic);
            prevMsgSendTimes.remove("/topics/" + topic);
            Log.d("FCMService", "Unsubscribed from " + topic);
        }
    }

    /**
     * Call at the start of a measurement period; otherwise the average and maximum include
     * messages from earlier sessions.
     */
    public static void startSession() {
        numOfMessages = 0L;
        accumulatedLatency = 0L;
        latencyMax = 0L;
    }

    public static long getAvgLatencyForSession() {
        // Integer division over every vehicle message, including those that added no latency; for
        // example 2500 ms over 2 messages gives 1250, and 0 messages gives 0 instead of dividing
        // by zero.
        return numOfMessages == 0 ? 0 : accumulatedLatency / numOfMessages;
    }

    public static long getMaxLatencyForSession() {
        return latencyMax;
    }


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // Pushes each refreshed token straight to the database so the backend can address this
        // device.
        sendTokenUpdate(s);
    }

    /**
     * Fetches the current token asynchronously and forwards it only on success; a failed fetch
     * writes nothing.
     */
    public static void sendTokenUpdate() {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                FCMService.sendTokenUpdate(token);
            }
        });
    }

    public static void sendTokenUpdate(String token) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user nothing is written, so the token is stored only when this is
        // called again after sign-in.
        if (user != null) {
            String userId = user.getUid();
            Log.d("FCMService", "new token");
            DatabaseReference database = FirebaseDatabase.getInstance().getReference();
            database.child("users").child(userId).child("token").setValue(token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Log.d("FCMService", "onMessageReceived, data size: " + message.getData().size());
        for (String key : message.getData().keySet()) {
            Log.d("FCMService", "key: " + key + " value: " + message.getData().get(key));
        }

        long now = Calendar.getInstance().getTimeInMillis();
        // Messages with an empty data map are ignored here.
        if (message.getData().size() > 0) {
            String type = message.getData().get("type");
            // Untyped messages are treated as vehicle positions only when "pos" is present; other
            // untyped messages are dropped without a log line.
            if (type == null) {
                if (message.getData().get("pos") != null) {
                    Log.d("FCMService", "Vehicle position, gap " + (now - prevVehicleMessageTime) + " ms");
                    prevVehicleMessageTime = now;
                    handleBusLocation(message, now);
                }
            } else {
                switch (type) {
                    case "trip":
                        handleTrip(message.getData());
                        break;
                    case "departure":
                        handleDeparture(message.getData());
                        break;
                    default:
                        Log.d("FCMService", "Unknown message");
                }
            }
        }
    }

    private void handleBusLocation(RemoteMessage message, long now) {
        // Counted once per message, and at most one latency value is added to
        // accumulatedLatency below.
        numOfMessages++;

        // Stays 0 when "t" is missing or not a number, since Long.valueOf throws
        // NumberFormatException for both null and malformed text.
        long ts = 0L;
        String ts_str = message.getData().get("t");
        try {
            ts = Long.valueOf(ts_str);
        } catch (NumberFormatException ignored) {
        }
        // Delay from the sender's own timestamp "t" to local arrival; it is added to the totals
        // only when that timestamp was parsed.
        long rtt = now - ts;
        Log.d("FCMService", "Firebase delay " + rtt);
        if (ts > 0L) {
            accumulatedLatency += rtt;

            if (rtt > latencyMax) {
                latencyMax = rtt;
            }
        }

        // getSentTime is the send time recorded by FCM, used as the fallback latency source and as
        // the per-topic ordering key.
        long nowUTC = message.getSentTime();

        long fcmLatency = now - nowUTC;
        String topic = message.getFrom();

        // The upper bound drops bogus values: if the send time were 0, now minus 0 would be a
        // current epoch time far above 1,000,000,000 ms and would swamp the average.
        if (ts <= 0L && fcmLatency < 1000000000L) {
            accumulatedLatency += fcmLatency;
        }

        // Warns when FCM delivery took more than 10 s, for example a message sent 12,000 ms before
        // arrival; the same upper bound skips nonsensical values.
        if (fcmLatency > 10000L && fcmLatency < 1000000000L) {
            Log.w("FCMService", "Delay of " + fcmLatency + " ms detected");
        } else {
            Log.d("FCMService", "FCM message received on topic " + topic);
        }

        long prev = 0L;

        // An unknown topic leaves prev at 0, giving a huge dt that the upper bound below keeps
        // from being reported as a delay.
        Long res = prevMsgSendTimes.get(topic);
        if (res != null) {
            prev = res.longValue();
        }

        // Compares send times of consecutive messages on the same topic: a negative value means
        // this one was sent before the previous one, and more than 30 s means a long gap on the
        // topic.
        long dt = nowUTC - prev;
        if (dt < 0) {
            Log.w("FCMService", "Message out of order " + topic + " dt " + dt);
        } else if (dt > 30000 && dt < 1000000000L) {
            Log.w("FCMService", "Delay between messages on topic " + topic + " delay " + dt);
        }

        // The payload is Base64 without line wrapping, wrapping gzip-compressed JSON.
        byte[] vpData = Base64.decode(message.getData().get("pos"), Base64.NO_WRAP);
        String json = null;
        try {
            // A decompression failure drops the whole message and leaves the topic's last send
            // time unchanged.
            json = GzipUtil.decompress(vpData, 0);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            VehiclePosition[] vehiclePositions = getGson().fromJson(json, VehiclePosition[].class);

            if (vehiclePositions != null) {
                Log.d("FCMService", "Got " + vehiclePositions.length + " vehicle positions");

                // One monotonic timestamp is shared by all positions in this batch, so the manager
                // sees them as arriving together.
                long elapsed = SystemClock.elapsedRealtime();
                for (VehiclePosition vehiclePosition : vehiclePositions) {
                    vehiclePosition.speedWorkaround();
                    Log.d("FCMService", "Offering vid " + vehiclePosition.getVehicleId() + " " + DateUtil.getDateTimeStringExact(vehiclePosition.getTimestamp()) + " " + vehiclePosition.getLatLng().latitude + ", " + vehiclePosition.getLatLng().longitude);
                    if (topic != null) {
                        // Strip the "/topics/" prefix to get the route number
                        vehiclePosition.setRouteNumber(topic.substring(8));
                    }
                    VehiclePositionManager.INSTANCE.offer(vehiclePosition, elapsed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Recorded only after a successful parse, so a failed message does not move the ordering
        // baseline.
        prevMsgSendTimes.put(message.getFrom(), nowUTC);
    }

    /**
     * Runs asynchronously: the monitor with the message's "id" is loaded from the app database,
     * and only then are the "data" entries turned into notifications; without an id nothing
     * happens.
     */
    private void handleTrip(Map<String, String> data) {
        final String monitorId = data.get("id");
        if (monitorId != null) {
            MonitorManager.queryMonitor(((ResApplication) getApplication()).database().getMonitors(), monitorId, new MonitorManager.QueryListener() {
                @Override
                public void onMonitor(Monitor monitor) {
                    if (monitor != null) {
                        String jsonArray = data.get("data");
                        if (jsonArray != null) {
                            MonitorNotification[] tripUpdateNotifications = getGson().fromJson(jsonArray, MonitorNotification[].class);
                            if (tripUpdateNotifications != null) {
                                for (MonitorNotification tripUpdateNotification : tripUpdateNotifications) {
                                    WatchUpdate watchUpdate = new WatchUpdate();
                                    // Code.valueOf gives null for a code that Code does not
                                    // define; such entries are skipped.
                                    watchUpdate.code = Code.valueOf(tripUpdateNotification.code);
                                    if (watchUpdate.code == null) {
                                        Log.w("FCMService", "Unknown code " + tripUpdateNotification.code);
                                        continue;
                                    }
                                    watchUpdate.idx = tripUpdateNotification.index;
                                    watchUpdate.value = tripUpdateNotification.value;
                                    // Trip notifications need the monitor's trip; without one, the
                                    // entry is only logged.
                                    if (monitor.getTrip() != null) {
                                        List<MonitorUpdateNotification> notifications = MonitorUpdateNotification.generateNotifications(getApplicationContext(), monitor.getTrip(), monitor, watchUpdate, 0L);
                                        // The same random id serves as the notification id and for
                                        // the unique PendingIntent, so each shown notification
                                        // gets its own intent.
                                        Random random = new Random();
                                        for (MonitorUpdateNotification notification : notifications) {
                                            // generateNotifications and isStillValid both receive
                                            // 0L as their time argument.
                                            if (notification.isStillValid(0L)) {
                                                int id = random.nextInt();
                                                PendingIntent pendingIntent = TripInfoIntent.createUnique(getApplicationContext(), monitor.getTrip(), new TripSearchParameters(monitor.getSearchSpecification()), id, monitorId);
                                                // Shows the server's message text, with vibration,
                                                // actions and priority taken from the generated
                                                // notification.
                                                TripNotification.showNotification(
                                                        getApplicationContext(),
                                                        pendingIntent,
                                                        getString(R.string.app_name),
                                                        tripUpdateNotification.message,
                                                        TripNotification.getVibrationPatternForPriority(notification.getPriority()),
                                                        TripNotification.getActions(getApplicationContext(), monitor, notification.getActions(), notification.getActionIconIds(), notification.getActionPendingIntents()),
                                                        TripNotification.getPriorityForCode(notification.getPriority()),
                                                        id);
                                            }
                                        }
                                    } else {
                                        if (monitor.getType() == Monitor.Type.DEPARTURE) {
                                            Log.d("FCMService", "Monitor and Message have conflicting types. Message contains no trip");
                                        } else {
                                            Log.d("FCMService", "Message contains no trip");
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A missing monitor is reported to Crashlytics as a non-fatal exception
                        // rather than thrown.
                        FirebaseCrashlytics.getInstance().recordException(new NullPointerException("Monitor is null"));
                    }
                }
            });
        }
    }

    /**
     * Unlike handleTrip, every entry becomes a notification, with no code lookup or validity
     * check; the monitor alone builds the tap intent.
     */
    private void handleDeparture(final Map<String, String> data) {
        final String jsonArray = data.get("data");
        final String monitorId = data.get("id");
        if (monitorId != null) {
            MonitorManager.queryMonitor(((ResApplication) getApplication()).database().getMonitors(), monitorId, new MonitorManager.QueryListener() {
                @Override
                public void onMonitor(Monitor monitor) {
                    // Both the monitor and the "data" array must be present; otherwise nothing is
                    // shown.
                    if (monitor != null && jsonArray != null) {
                        MonitorNotification[] tripUpdateNotifications = getGson().fromJson(jsonArray, MonitorNotification[].class);
                        Random random = new Random();
                        for (MonitorNotification tripUpdateNotification : tripUpdateNotifications) {
                            int id = random.nextInt();
                            PendingIntent intent = TripInfoIntent.create(getApplicationContext(), id, 0, monitor);
                            NotificationUtil.showNotification(getBaseContext(), getString(R.string.app_name), tripUpdateNotification.message, 0, intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Created lazily on first use and then reused by every handler in this service instance.
     */
    private Gson getGson() {
        if (mGson == null) {
            mGson = new GsonBuilder().create();
        }
        return mGson;
    }
}
