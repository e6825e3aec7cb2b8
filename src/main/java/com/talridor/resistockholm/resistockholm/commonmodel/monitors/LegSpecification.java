/*
 * Describes one trip leg by its transport plus origin and destination points, built from a backend
 * Leg or from parts. Besides copying and shifting in time, it scores how well detected user
 * activities fit the leg. activityMatch filters activities to the leg's time window, then averages
 * per-activity scores from match, which depend on the transport type.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.monitors;

import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Leg;
import com.talridor.resistockholm.resistockholm.commonmodel.useractivity.ActivityDetected;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class LegSpecification {
    @Expose
    public final TransportSpecification transport;
    @Expose
    public final JourneyPointSpecification origin;
    @Expose
    public final JourneyPointSpecification destination;

    /**
     * Times pass through getDateMs and back to seconds, while realtime values are copied unchanged
     * and the transport is rebuilt from its type and line number.
     */
    public static LegSpecification deepCopy(LegSpecification spec) {
        TransportSpecification transport = new TransportSpecification(spec.transport.type,
                spec.transport.lineNumber);
        JourneyPointSpecification origin = new JourneyPointSpecification(spec.origin.getDateMs(),
                spec.origin.getLat(), spec.origin.getLon(), spec.origin.getStopId(), spec
                .origin.getRealtimeDate());
        JourneyPointSpecification destination = new JourneyPointSpecification(spec.destination
                .getDateMs(), spec.destination.getLat(), spec.destination.getLon(), spec
                .destination.getStopId(), spec.destination.getRealtimeDate());
        return new LegSpecification(transport, origin, destination);
    }

    public LegSpecification(Leg leg) {
        this.transport = new TransportSpecification(leg.type, leg.line);
        // A time that fails to parse stays 0; for realtime values, activityMatch treats 0 as no
        // realtime available.
        long departure = 0;
        try {
            departure = leg.getDepartureAsCalendar().getTimeInMillis();
        } catch (ParseException e) {
        }
        long departureRealtime = 0;
        try {
            departureRealtime = leg.getDepartureAsCalendarRealtime().getTimeInMillis();
        } catch (ParseException e) {
        }
        this.origin = new JourneyPointSpecification(departure, leg.getDepartureLatitude(), leg
                .getDepartureLongitude(), leg.getOriginId(), departureRealtime);
        long arrival = 0;
        try {
            arrival = leg.getArrivalAsCalendar().getTimeInMillis();
        } catch (ParseException e) {
        }
        long arrivalRealtime = 0;
        try {
            arrivalRealtime = leg.getArrivalAsCalendarRealtime().getTimeInMillis();
        } catch (ParseException e) {
        }
        this.destination = new JourneyPointSpecification(arrival,
                leg.getArrivalLatitude(), leg.getArrivalLongitude(), leg.getDestinationId(),
                arrivalRealtime);
    }

    public LegSpecification(TransportSpecification transport, JourneyPointSpecification origin,
                            JourneyPointSpecification destination) {
        this.transport = transport;
        this.origin = origin;
        this.destination = destination;
    }

    /**
     * Uses scheduled times in whole seconds, so the result is always a multiple of 1000 ms.
     */
    public long duration() {
        return destination.getDateMs() - origin.getDateMs();
    }

    /**
     * Shifts only the scheduled times; realtime values stay where they were.
     */
    public void moveForward(long duration) {
        origin.moveForward(duration);
        destination.moveForward(duration);
    }

    public double activityMatch(List<ActivityDetected> activities, long untilDate, long
            latenessMargin) {
        long originFrom = origin.getRealtimeDate();
        if (originFrom == 0) originFrom = origin.getDateMs();
        long destinationFrom = destination.getRealtimeDate();
        if (destinationFrom == 0) destinationFrom = destination.getDateMs();

        List<ActivityDetected> validActivities = new ArrayList<>();
        for (ActivityDetected activity : activities) {
            // Keeps activities strictly after the origin time, before the destination time plus
            // latenessMargin and before untilDate, dropping any with tilting of 100 or more.
            if (activity.getTime() > originFrom && activity.getTime() < (destinationFrom +
                    latenessMargin) && activity.getTime() < untilDate) {
                if (activity.getTilting() < 100)
                    validActivities.add(activity);
            }
        }
        // Returning early also avoids dividing by zero samples below.
        if (validActivities.size() == 0) return 0;

        double goodness = 0;
        // First pass finds the best raw score; the second pass hands it to match as prevGoodness.
        // Example for a bus: samples with vehicle 80, still 5 and vehicle 10, still 85 give a best
        // of 0.8. Because the still value beats vehicle in the second sample and 0.8 exceeds 0.4,
        // that sample also scores 0.8, for an average of 0.8 instead of 0.45.
        for (ActivityDetected activity : validActivities) {
            double best = match(activity, 0);
            if (best > goodness) goodness = best;
        }

        double accumulator = 0;
        double samples = 0;
        for (ActivityDetected activity : validActivities) {
            accumulator += match(activity, goodness);
            samples++;
        }
        return accumulator / samples;
    }

    private double match(ActivityDetected activity, double prevGoodness) {
        // Activity fields are percentages scaled to 0 to 1. Walking legs use the on-foot value,
        // boat types score a fixed 0.5 and unlisted types score 0.
        switch (transport.type) {
            case "WALK":
                return activity.getOnFoot() / 100.0;

            case "BUS":
            case "TRAM":
            case "METRO":
            case "TRAIN":
                double onVehicle = activity.getVehicle() / 100.0;
                if (prevGoodness > 0.4 && (activity.getStill() / 100.0) > onVehicle) {
                    return prevGoodness;
                }
                return onVehicle;

            case "BOAT":
            case "FER":
            case "FERRY":
                return 0.5;

            default:
                return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LegSpecification that = (LegSpecification) o;

        if (!transport.equals(that.transport)) return false;
        if (!origin.equals(that.origin)) return false;
        return destination.equals(that.destination);

    }

    @Override
    public int hashCode() {
        int result = transport.hashCode();
        result = 31 * result + origin.hashCode();
        result = 31 * result + destination.hashCode();
        return result;
    }
}
