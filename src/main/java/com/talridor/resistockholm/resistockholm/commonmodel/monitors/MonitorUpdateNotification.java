/*
 * Turns one trip update into a list of user-facing notifications. generateNotifications gets a
 * sorted set of consequences from MonitorUpdateConsequence.resolveConsequences and scans it once
 * for a missed or too-short transfer. It then builds one notification per consequence through
 * getNotification, dropping good news if a transfer was missed, and stamps each with the
 * consequence's expiry. getNotification picks the title, body, priority and an optional
 * trip-search action from the message code. Codes without a case get an empty, low-priority
 * notification. Callers can use isStillValid to drop expired notifications.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.monitors;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Leg;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.Transport;
import com.talridor.resistockholm.resistockholm.commonmodel.TripSearchParameters;
import com.talridor.resistockholm.resistockholm.commonmodel.WatchUpdate;
import com.talridor.resistockholm.resistockholm.pendingintent.TripSearchIntent;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;

public class MonitorUpdateNotification {
    /**
     * A lower number means more urgent: 0 is the most urgent level and 3 the least.
     */
    public static int PRIORITY_VERY_HIGH = 0;
    public static int PRIORITY_HIGH = 1;
    public static int PRIORITY_MEDIUM = 2;
    public static int PRIORITY_LOW = 3;

    private String title;
    private String body;
    private int priority;

    /** Labels of the actions. */
    private List<String> actions;
    /** Icon IDs for the actions. */
    private List<Integer> actionIconIds;
    /** Pending intents for the actions. */
    private List<PendingIntent> pendingIntents;

    /**
     * generateNotifications overwrites this sentinel with the consequence's validUntil, so only
     * notifications built elsewhere keep -1.
     */
    private long validUntil = -1; // -1 means forever

    /**
     * The three lists are parallel, so index i of each describes one action. The builders here
     * pass either single-element lists or three nulls. The lists are stored as given.
     */
    public MonitorUpdateNotification(String title, String body, int priority, List<String> actions, List<Integer> actionIconIds, List<PendingIntent> pendingIntents) {
        this.title = title;
        this.body = body;
        this.priority = priority;
        this.actions = actions;
        this.actionIconIds = actionIconIds;
        this.pendingIntents = pendingIntents;
    }

    /**
     * Creates a monitor update notification with no actions. Use
     * {@link #MonitorUpdateNotification(String, String, int, List, List, List)} if you
     * want to specify actions.
     */
    public MonitorUpdateNotification(String title, String body, int priority) {
        // All three action lists are null here, so the action getters return null rather than an
        // empty list.
        this(title, body, priority, null, null, null);
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public int getPriority() {
        return priority;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    /**
     * The expiry is inclusive. For example, with validUntil 1000, a currentTime of 1000 is still
     * valid and 1001 is not.
     */
    public boolean isStillValid(long currentTime) {
        if (validUntil == -1) return true;

        // Expires after validUntil.
        return currentTime <= validUntil;
    }

    public List<String> getActions() {
        return actions;
    }

    public List<Integer> getActionIconIds() {
        return actionIconIds;
    }

    public List<PendingIntent> getActionPendingIntents() {
        return pendingIntents;
    }


    /**
     * Generates detailed messages for a user wrt. an update to a trip.
     * This function makes use of {@link MonitorUpdateConsequence}s
     * to resolve consequences from an update.
     * @param context the context
     * @param trip the trip tied to the update
     * @param monitor the monitor requesting the message
     * @param update an update to the trip
     * @param currentTime current time in ms
     * @return a watch update message describing the update.
     */
    public static List<MonitorUpdateNotification> generateNotifications(Context context, Trip trip, Monitor monitor, WatchUpdate update, long currentTime) {
        List<MonitorUpdateNotification> notifications = new ArrayList<>();

        // The TreeSet orders by compareTo, which compares only the message-code values. So two
        // consequences with the same code collapse into one, and iteration runs in code-value
        // order.
        SortedSet<MonitorUpdateConsequence> consequences = MonitorUpdateConsequence.resolveConsequences(trip, update);
        boolean missedTransfer = false;
        // This flag needs a full pass before any notification is built, because a good-news
        // consequence can sort before the transfer problem that should suppress it.
        for (MonitorUpdateConsequence consequence : consequences) {
            if (consequence.getMessageCode() == Code.MESSAGE_CHANGE_IMPOSSIBLE ||
                    consequence.getMessageCode() == Code.MESSAGE_CHANGE_TOO_SHORT) {
                missedTransfer = true;
            }
        }
        if (missedTransfer) {
            Log.d("MonitorNotification", "User may have missed their transfer");
        }


        for (MonitorUpdateConsequence consequence : consequences) {
            try {
                Log.d("MonitorNotification", "Message code " + consequence.getMessageCode());

                // A good-news message is contradictory once a transfer may be lost, so it is
                // skipped and all other consequences still produce notifications.
                if (missedTransfer && consequence.isGoodNews()) {
                    Log.d("MonitorNotification", "Ignoring good news due to missed transfer");

                    continue;
                }

                Log.d("MonitorNotification", "Time until consequence " +
                        (consequence.getTime() - currentTime));

                MonitorUpdateNotification msg = getNotification(context,
                        trip, monitor, consequence, currentTime);
                // The notification expires exactly when its consequence does, for example at
                // arrival plus ten minutes for a trip that was not found.
                msg.setValidUntil(consequence.getValidUntil());

                notifications.add(msg);
            } catch (IndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return notifications;
    }

    private static MonitorUpdateNotification getNotification(
            Context context, Trip trip, Monitor monitor,
            MonitorUpdateConsequence consequence, long currentTime)
    {
        // Whether the first leg has started or not
        long departureMillis = trip.getDepartureAsCalendar().getTimeInMillis();

        Log.d("MonitorNotification", "Time until trip departure: " + (departureMillis - currentTime));

        // The comparison is strict, so at exactly the departure time the trip still counts as not
        // started. This flag only changes the arrival-delay search below.
        boolean tripStarted = currentTime > departureMillis;


        switch (consequence.getMessageCode()) {
            case CodeTripNotFound: {
                // The string uses the timetable departure time, not a realtime one, because no
                // realtime data exists for a trip that was not found.
                String body = context.getResources().getString(
                        R.string.MONITORED_TRIP_NOT_FOUND,
                        trip.getNameOfOrigin(),
                        trip.getNameOfDestination(),
                        trip.getTimeOfDepartureTimeTable());

                // The search action reruns the monitor's stored search unchanged.
                return new MonitorUpdateNotification(
                        context.getResources().getString(R.string.TRIP_WAS_NOT_FOUND),
                        body,
                        PRIORITY_VERY_HIGH,
                        Collections.singletonList(context.getResources().getString(
                                R.string.SEARCH_TRIP)),
                        Collections.singletonList(R.drawable.search),
                        Collections.singletonList(TripSearchIntent.create(context,
                                new TripSearchParameters(monitor.getSearchSpecification())
                        )));
            }
            case CodeTripCancelled: {
                // For cancellations the leg index comes from the update's index. An index outside
                // the list throws here, and the caller catches it.
                Leg leg = trip.getTransportLegs().get(consequence.getLegIndex());
                String body = context.getString(
                        R.string.MONITORED_DEPARTURE_CANCELLED,
                        leg.getTransport().getTypeName(context),
                        leg.getLineNumber(),
                        leg.getOriginName(),
                        leg.getTableTimeOfDeparture());

                return new MonitorUpdateNotification(
                        context.getString(R.string.CANCELLED_DEPARTURE),
                        body,
                        PRIORITY_VERY_HIGH,
                        Collections.singletonList(context.getResources().getString(
                                R.string.FIND_ALTERNATIVES)),
                        Collections.singletonList(R.drawable.search),
                        Collections.singletonList(TripSearchIntent.create(context,
                                new TripSearchParameters(
                                        monitor.getSearchSpecification()
                                ))));
            }
            // This case has no braces, so leg, transport and body are scoped to the whole switch.
            // The next case reuses transport and body by plain reassignment. Wrapping this case in
            // a block would break that case. No actions are attached to a departure delay.
            case CodeTripDepartureDelayed:
                Leg leg = trip.getFirstTransportLeg();
                Transport transport = leg.getTransport();


                String body = context.getString(
                        R.string.MONITORED_ORIGIN_LATE,
                        transport.getTypeName(context),
                        leg.getLineNumber(),
                        leg.getOriginName(),
                        leg.getRealTimeOfDeparture(),
                        consequence.getMinutes(),
                        transport.getDefiniteTypeName(context).toLowerCase());

                return new MonitorUpdateNotification(
                        context.getResources().getString(R.string.DELAYED_DEPARTURE),
                        body,
                        PRIORITY_HIGH,
                        null,
                        null,
                        null);
            // The final transport leg is used because a trip can have several transport legs, and
            // the body names the vehicle the rider arrives on.
            case CodeTripArrivalDelayed:
                // Could have multiple transport arrival legs; we want that of the transport type
                // to get the name of the transport. Use the last transport leg to do this.
                Leg finalTransportLeg = trip.getFinalTransportLeg();
                transport = finalTransportLeg.getTransport();

                body = context.getString(
                        R.string.MONITORED_DESTINATION_LATE,
                        consequence.getMinutes(),
                        finalTransportLeg.getDestinationName(),
                        transport.getTypeName(context).toLowerCase(),
                        finalTransportLeg.getLineNumber());

                TripSearchParameters searchParams = new TripSearchParameters(monitor.getSearchSpecification());

                // If the trip has started, search from the final transport leg at the current time
                if (tripStarted) {
                    Log.d("MonitorNotification", "Trip ongoing, search from " +
                            finalTransportLeg.getOriginName());
                    LatLng locationOfDeparture = finalTransportLeg.getOrigin().getLatLng();
                    searchParams.setOriginParams(
                            finalTransportLeg.getOriginName(),
                            String.valueOf(locationOfDeparture.latitude),
                            String.valueOf(locationOfDeparture.longitude)
                    );
                    searchParams.setDepartureTime(
                            DateUtil.getDateString(currentTime),
                            DateUtil.getTimeString(currentTime));
                }

                return new MonitorUpdateNotification(
                        context.getResources().getString(R.string.DELAYED_ARRIVAL),
                        body,
                        PRIORITY_HIGH,
                        Collections.singletonList(context.getResources().getString(
                                R.string.FIND_ALTERNATIVES)),
                        Collections.singletonList(R.drawable.search),
                        Collections.singletonList(TripSearchIntent.create(context, searchParams)));
            default:
                break;
        }

        // Codes without a case, including the MESSAGE_ codes, end up here with an empty title and
        // body, low priority and no actions.
        return new MonitorUpdateNotification("", "", PRIORITY_LOW);
    }
}
