/*
 * Holds one journey read from a JSON trip-planner response, with its legs in LegList and its fare
 * data in PriceInfo. Most getters read the first or last entry of LegList.Leg and fall back to "-"
 * when there are no legs. getLegsMergeWalks builds a second view of the legs in which runs of
 * walking are merged, and caches that view. Ticket type, reminder choices, map bounds and share
 * text are all worked out from the legs and the tariff data on demand. Computed getters and the
 * local watched and reminder flags carry Firebase's @Exclude. Parcelling writes and reads the
 * fields in one fixed order.
 */
package com.talridor.resistockholm.resistockholm.backend.model.trips;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.database.Exclude;
import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.slapi.Message;
import com.talridor.resistockholm.resistockholm.commonmodel.Position;
import com.talridor.resistockholm.resistockholm.commonmodel.Transport;
import com.talridor.resistockholm.resistockholm.commonmodel.TripSearchParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The trip class contains all the necessary data for travelling. Such as legs and places.
 */
public class Trip implements Parcelable {
    private static final String TAG = "Trip";

    private static final String ZONE_P = "P";
    private static final String ZONE_L = "L";

    private static final String ARLANDA_C = "400105001";

    private static final String ARLANDA_PASSAGE = "Arlanda passage";
    private static final String ARLANDA_STRING = "Arlanda";
    private static final String KNIVSTA_STRING = "Knivsta";
    private static final String UPPSALA_STRING = "Uppsala";
    private static final String BALSTA_STRING = "Bålsta";
    private static final String GNESTA_STRING = "Gnesta";
    private static final String LANSGRANS = "Länsgräns";
    private static final String LLANSGRANS = "länsgräns";
    private static final String ABCPASSAGE_TICKET = "ABCP";

    public static final String TICKET_NONE = "";
    public static final String TICKET_SL = "enkel_sl";
    public static final String TICKET_ARLANDA = "arlanda";
    public static final String TICKET_UL = "ul";

    /**
     * Each pattern starts with 0 and then alternates durations, so the reminder pattern gives two
     * pulses (400 and 800), the problem pattern two (300 and 300) and the cancelled pattern three
     * (600 each).
     */
    public static final long[] REMINDER_VIBRATION_PATTERN = {0, 400, 400, 800};
    public static final long[] PROBLEM_VIBRATION_PATTERN = {0, 300, 200, 300};
    public static final long[] CANCELLED_VIBRATION_PATTERN = {0, 600, 300, 600, 300, 600};

    /**
     * If tracks can not be shown for this trip default zoom value is 0.3
     */
    private static final double GAMLA_STAN_LATITUDE = 59.3233;
    private static final double GAMLA_STAN_LONGITUDE = 18.0671;
    private static final double DEFAULT_ZOOM_FACTOR = 0.3;

    /**
     * A box reaching 0.3 degrees from the centre in each direction, so latitude runs from 59.0233
     * to 59.6233 and longitude from 17.7671 to 18.3671; getBounds returns it when the tracks hold
     * fewer than two points.
     */
    public static final LatLngBounds BOUNDS_STOCKHOLM = new LatLngBounds(
            new LatLng(GAMLA_STAN_LATITUDE - DEFAULT_ZOOM_FACTOR, GAMLA_STAN_LONGITUDE - DEFAULT_ZOOM_FACTOR),
            new LatLng(GAMLA_STAN_LATITUDE + DEFAULT_ZOOM_FACTOR, GAMLA_STAN_LONGITUDE + DEFAULT_ZOOM_FACTOR));

    /**
     * Not written by writeToParcel, so this field does not travel with a parcelled Trip.
     */
    public TripSearchParameters parameters;

    /**
     * Raw strings from the response. dur is read as whole minutes by getTravelTime. valid and
     * alternative are read with Boolean.parseBoolean, so null or any text other than "true" (in
     * any case) counts as false.
     */
    @Expose
    public String dur, chg, co2, valid, alternative;

    @Expose
    public LegList LegList;

    @Expose
    public PriceInfo PriceInfo;

    /**
     * Exposed to Gson and also written to the parcel; TripList sets it on every trip in a
     * response.
     */
    @Expose private boolean didRequestRealtime;

    /**
     * tripLink heads the text built by getTextMessage. Both values are parcelled but are not
     * exposed to Gson.
     */
    private String tripLink;
    private String tripLinkId;

    /**
     * Filled on the first call to getLegsMergeWalks and returned as is on later calls; it is also
     * carried through the parcel.
     */
    @Exclude private List<Leg> legsMergedWalks;

    /**
     * Local UI state kept out of Firebase but kept in the parcel.
     */
    @Exclude private boolean isWatched;
    @Exclude private boolean hasAlarm;

    /**
     * Empty constructor for mappers that create the object and then set its fields; Firebase's
     * database mapping needs a no-argument constructor.
     */
    public Trip() {

    }

    public void setDidRequestRealtime(boolean requested) {
        didRequestRealtime = requested;
    }

    public boolean didRequestRealtime() {
        return didRequestRealtime;
    }

    /** Whether the trip is valid. */
    @Exclude
    public boolean isValid() {
        // Only the string "true", in any case, makes the trip valid.
        return Boolean.parseBoolean(valid);
    }

    /** Whether the trip is an alternative to an invalid trip. */
    @Exclude
    public boolean isAlternativeToInvalidTrip() {
        return Boolean.parseBoolean(alternative);
    }

    /** Whether at least one leg of the trip is cancelled. */
    @Exclude
    public boolean isCancelled() {
        // Returns on the first cancelled leg; a trip with no legs is never cancelled.
        for (Leg leg : getLegs()) {
            if (leg.isCancelled()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the trip contains any information notes. */
    public boolean hasNotes() {
        for (Leg leg : getLegs()) {
            if (leg.hasNotes()) return true;
        }
        return false;
    }
    /**
     * Whether any leg of the trip has remarks.
     */
    public boolean hasRemarks() {
        for (Leg leg : getLegs()) {
            if (leg.hasRemarks()) return true;
        }
        return false;
    }

    /** Returns the day of the week at the departure time of the first leg (1-7). */
    @Exclude
    public int getDepartureDayOfWeek() {
        // Uses Calendar numbering, where 1 is Sunday and 7 is Saturday.
        return getDepartureAsCalendar().get(Calendar.DAY_OF_WEEK);
    }

    /** Returns the hour during which the trip starts. */
    @Exclude
    public String getDepartureHour() {
        String hour = "??";
        if (LegList.Leg != null && LegList.Leg.size() > 0) {
            String timeStr = LegList.Leg.get(0).getTableTimeOfDeparture();
            // Needs at least five characters, e.g. "08:15", from which the first two give "08";
            // shorter or null times leave "??".
            if (timeStr != null && timeStr.length() >= 5) {
                hour = timeStr.substring(0, 2);
            }
        }
        return hour;
    }

    /** The total travel time in milliseconds. */
    @Exclude
    public long getTravelTime() {
        // dur is in minutes, so "45" gives 45 * 60 * 1000 = 2,700,000 ms; Integer.valueOf throws
        // NumberFormatException if dur is null or not a number.
        return Integer.valueOf(dur) * 60 * 1000;
    }

    @Exclude
    public String getTimeOfDepartureTimeTable() {
        // Timetable departure of the first leg, or "-" when there are no legs.
        if (LegList.Leg != null && LegList.Leg.size() > 0) {
            Leg leg = LegList.Leg.get(0);
            return leg.getTableTimeOfDeparture();
        }
        return "-";
    }

    @Exclude
    public String getTimeOfDepartureRealTime() {
        if (LegList.Leg != null && LegList.Leg.size() > 0) {
            Leg leg = LegList.Leg.get(0);
            return leg.getRealTimeOfDeparture();
        }
        return "-";
    }

    @Exclude
    public String getTimeOfArrivalTimeTable() {
        if (LegList.Leg != null && LegList.Leg.size() > 0) {
            Leg leg = LegList.Leg.get(LegList.Leg.size() - 1);
            return leg.getTableTimeOfArrival();
        }
        return "-";
    }

    @Exclude
    public String getTimeOfArrivalRealTime() {
        // Unlike the other first and last leg getters, this one returns null rather than "-" when
        // there are no legs.
        if (LegList.Leg != null && LegList.Leg.size() > 0) {
            Leg leg = LegList.Leg.get(LegList.Leg.size() - 1);
            return leg.getRealTimeOfArrival();
        }
        return null;
    }

    @Exclude
    public String getNameOfOrigin() {
        if (LegList.Leg != null && LegList.Leg.size() > 0) {
            Leg leg = LegList.Leg.get(0);
            return leg.getOriginName();
        }
        return "-";
    }

    @Exclude
    public String getNameOfDestination() {
        if (LegList.Leg != null && LegList.Leg.size() > 0) {
            Leg leg = LegList.Leg.get(LegList.Leg.size() - 1);
            return leg.getDestinationName();
        }
        return "-";
    }

    @Exclude
    public List<Leg> getLegs() {
        // Returns the live list from LegList, not a copy.
        return LegList.Leg;
    }

    /**
     * Merge walk legs that are neighbours.
     *
     * @return list of legs where consecutive walk legs are merged into one.
     */
    @Exclude
    public List<Leg> getLegsMergeWalks() {
        // The cached result is returned without looking at LegList again.
        if (legsMergedWalks != null) return legsMergedWalks;

        List<List<Leg>> legLists = new ArrayList<>();
        List<Leg> currentLegs = null;
        String currentTransportType = null;


        // Divide legs into lists where each list has legs with the same transport type.
        for (Leg leg : LegList.Leg) {
            if (currentTransportType == null) {
                currentLegs = new ArrayList<>();
                currentLegs.add(leg);
                currentTransportType = leg.transportType();
            } else {
                if (!currentTransportType.equals(leg.transportType())) {
                    legLists.add(currentLegs);
                    currentLegs = new ArrayList<>();

                    currentLegs.add(leg);
                    currentTransportType = leg.transportType();
                } else if (currentTransportType.equals(leg.transportType())) {
                    currentLegs.add(leg);
                }
            }
        }
        // The last run is only closed inside the loop when the type changes, so it is added here
        // after the loop.
        legLists.add(currentLegs);

        // Merge each list of walks into a single leg, keep other legs as they are.
        List<Leg> mergedLegs = new ArrayList<>();
        for (List<Leg> sequentialLegs : legLists) {
            // A run shares a single transport type, so checking its first leg decides for the
            // whole run.
            if (sequentialLegs.get(0).isWalk()) {
                // Merges into the leg returned by copy() rather than into the first leg of LegList
                // itself; each later walk in the run is merged in order. For WALK, WALK, BUS, WALK
                // the result is one merged walk, the bus and the last walk.
                Leg walk = sequentialLegs.get(0).copy();
                if (sequentialLegs.size() > 1) {
                    for (int i = 1; i < sequentialLegs.size(); i++) {
                        walk.merge(sequentialLegs.get(i));
                    }
                }

                mergedLegs.add(walk);
            } else {
                // Non-walk legs are kept one by one, so two buses in a row stay two legs.
                for (Leg leg : sequentialLegs) {
                    mergedLegs.add(leg);
                }
            }
        }

        legsMergedWalks = mergedLegs;
        return mergedLegs;
    }

    @Exclude
    public List<Leg> getTransportLegs() {
        // Builds a new list on each call, dropping every leg whose isWalk() is true.
        List<Leg> transportLegs = new ArrayList<>();
        for (Leg l : LegList.Leg) {
            if (!l.isWalk()) transportLegs.add(l);
        }
        return transportLegs;
    }

    public boolean hasInitialWalk() {
        // Checks the type string "WALK" from getTransport(), while getLegsMergeWalks groups by
        // transportType().
        return (LegList.Leg.size() > 0 && LegList.Leg.get(0).getTransport().getType().equals("WALK"));
    }

    public boolean hasEndWalk() {
        return (LegList.Leg.size() > 0 &&
                LegList.Leg.get(LegList.Leg.size() - 1).getTransport().getType().equals("WALK"));
    }

    @Exclude
    public Leg getFirstTransportLeg() {
        for (Leg leg : LegList.Leg) {
            // Returns the first non-walk leg, or null when every leg is a walk.
            if (!leg.getTransport().getType().equals("WALK")) return leg;
        }
        return null;
    }

    @Exclude
    public Leg getFirstTransportLegMergeWalks() {
        // Same search as getFirstTransportLeg, but run over the merged list, which also fills its
        // cache.
        for (Leg leg : getLegsMergeWalks()) {
            if (!leg.getTransport().getType().equals("WALK")) return leg;
        }
        return null;
    }

    @Exclude
    public Leg getFinalTransportLeg() {
        Leg lastTransportLeg = null;
        for (Leg leg : LegList.Leg) {
            // Keeps overwriting, so the last non-walk leg is the one returned; null if all legs
            // are walks.
            if (!leg.getTransport().getType().equals("WALK")) lastTransportLeg = leg;
        }
        return lastTransportLeg;
    }

    @Exclude
    public Calendar getDepartureAsCalendar() {
        Calendar cal = null;
        // An exception from the leg's date parsing is logged and swallowed, and the method returns
        // null; it also returns null when there are no legs.
        try {
            if (LegList.Leg != null && LegList.Leg.size() > 0) {
                cal = LegList.Leg.get(0).getDepartureAsCalendar();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse date", e);
        }

        return cal;
    }

    @Exclude
    public Calendar getArrivalAsCalendar() {
        Calendar cal = null;
        try {
            if (LegList.Leg != null && LegList.Leg.size() > 0) {
                cal = LegList.Leg.get(LegList.Leg.size() - 1).getArrivalAsCalendar();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse date", e);
        }

        return cal;
    }

    @Exclude
    public String getTicket() {
        // Precedence is none, then SL when tariff zone text is present, then Arlanda if any tariff
        // message mentions Arlanda, otherwise UL if one mentions Uppsala or Knivsta. With zone
        // text and a message naming both Arlanda and Uppsala the result is TICKET_ARLANDA.
        String ticket = TICKET_NONE;

        if (PriceInfo != null && PriceInfo.TariffZones != null && !PriceInfo.TariffZones.getText().isEmpty()) {
            ticket = TICKET_SL;
        }

        boolean hasArlanda = false;
        boolean hasUl = false;
        for (Message m : getTariffMessages()) {
            if (m.getText().contains(ARLANDA_STRING)) {
                hasArlanda = true;
            }
            if (m.getText().contains(UPPSALA_STRING) || m.getText().contains(KNIVSTA_STRING)) {
                hasUl = true;
            }
        }

        if(hasArlanda) {
            ticket = TICKET_ARLANDA;
        }else if(hasUl) {
            ticket = TICKET_UL;
        }

        return ticket;
    }

    @Exclude
    public String getTicketName() {
        // TICKET_NONE is the empty string and falls to the default branch, giving "".
        switch (getTicket()) {
            case TICKET_SL:
                return "SL";
            case TICKET_ARLANDA:
                return "Arlanda";
            case TICKET_UL:
                return "UL";

            default:
                return "";
        }
    }

    @Exclude
    public String getDateOfDeparture() {
        if (LegList.Leg != null && LegList.Leg.size() > 0) {
            return LegList.Leg.get(0).getDateOfDeparture();
        }
        return "-";
    }

    @Exclude
    public String getDateOfArrival() {
        if (LegList.Leg != null && LegList.Leg.size() > 0) {
            Leg leg = LegList.Leg.get(LegList.Leg.size() - 1);
            return leg.getDateOfArrival();
        }
        return "-";
    }

    @Exclude
    public List<Message> getTariffMessages() {
        // Falls back to a new empty list, so callers such as getTicket can loop without null
        // checks.
        if (PriceInfo != null && PriceInfo.TariffMessages != null && PriceInfo.TariffMessages.TariffMessage != null) {
            return PriceInfo.TariffMessages.TariffMessage;
        }
        return new ArrayList<>();
    }

    @Exclude
    public LatLngBounds getBounds() {
        List<Leg> legs = getLegs();
        int totalPositions  = 0;
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        // Adds every track point of every leg to the builder and counts them.
        for (Leg leg : legs) {
            for (Position pos : leg.getTrack()) {
                boundsBuilder.include(pos.getLatLng());
                totalPositions++;
            }
        }

        // Set minimum number of positions to 2.
        if (totalPositions < 2) {
            return BOUNDS_STOCKHOLM;
        } else {
            return boundsBuilder.build();
        }
    }

    public int getMapPadding(Context context) {
        // getDimension returns pixels for the current screen as a float; the cast drops the
        // fraction.
        return (int) context.getResources().getDimension(R.dimen.map_padding);
    }

    @Exclude
    public String[] getReminderAheadOfTimeOptionStrings(Context context, long timeDeviation) {
        // Departure time in epoch milliseconds minus timeDeviation is read as the time left before
        // departure. Each branch only offers lead times strictly below that value; 18 minutes
        // (1,080,000 ms) gives 5, 10 and 15, while exactly 15 minutes gives only 5 and 10.
        long timeUntilTrip = getDepartureAsCalendar().getTimeInMillis() - timeDeviation;
        String minutesString = context.getString(R.string.minutes);
        String beforeString = context.getString(R.string.BEFORE);

        if (timeUntilTrip > 25 * 60 * 1000) {
            return new String[]{
                    "5 " + minutesString + " " + beforeString,
                    "10 " + minutesString + " " + beforeString,
                    "15 " + minutesString + " " + beforeString,
                    "20 " + minutesString + " " + beforeString,
                    "25 " + minutesString + " " + beforeString
            };
        } else if (timeUntilTrip > 20 * 60 * 1000) {
            return new String[]{
                    "5 " + minutesString + " " + beforeString,
                    "10 " + minutesString + " " + beforeString,
                    "15 " + minutesString + " " + beforeString,
                    "20 " + minutesString + " " + beforeString
            };
        } else if (timeUntilTrip > 15 * 60 * 1000) {
            return new String[]{
                    "5 " + minutesString + " " + beforeString,
                    "10 " + minutesString + " " + beforeString,
                    "15 " + minutesString + " " + beforeString
            };
        } else if (timeUntilTrip > 10 * 60 * 1000) {
            return new String[]{
                    "5 " + minutesString + " " + beforeString,
                    "10 " + minutesString + " " + beforeString
            };
        } else if (timeUntilTrip > 5 * 60 * 1000) {
            return new String[]{
                    "5 " + minutesString + " " + beforeString,
            };
        }
        // Five minutes or less before departure yields no choices.
        return new String[]{};
    }

    @Exclude
    public List<Integer> getReminderAheadOfTimeOptions(long timeDeviation) {
        // Uses the same thresholds as getReminderAheadOfTimeOptionStrings, so entry i here is the
        // millisecond value of label i there, e.g. index 2 is 15 * 60000 = 900,000.
        long timeUntilTrip = getDepartureAsCalendar().getTimeInMillis() - timeDeviation;

        if (timeUntilTrip > 25 * 60 * 1000) {
            return Arrays.asList(
                    (5 * 60000),
                    (10 * 60000),
                    (15 * 60000),
                    (20 * 60000),
                    (25 * 60000)
            );
        } else if (timeUntilTrip > 20 * 60 * 1000) {
            return Arrays.asList(
                    (5 * 60000),
                    (10 * 60000),
                    (15 * 60000),
                    (20 * 60000)
            );
        } else if (timeUntilTrip > 15 * 60 * 1000) {
            return Arrays.asList(
                    (5 * 60000),
                    (10 * 60000),
                    (15 * 60000)
            );
        } else if (timeUntilTrip > 10 * 60 * 1000) {
            return Arrays.asList(
                    (5 * 60000),
                    (10 * 60000)
            );
        } else if (timeUntilTrip > 5 * 60 * 1000) {
            // Arrays.asList and singletonList return lists that cannot grow, while the empty case
            // below returns an ArrayList.
            return Collections.singletonList(
                    (5 * 60000)
            );
        }
        return new ArrayList<Integer>();
    }

    @Exclude
    public String getReminderDetails(Context context) {
        // The format arguments are passed as destination, origin and then real-time departure, in
        // that order.
        return String.format(context.getString(
                R.string.YOUR_TRIP_TO_DEPARTURE_FROM_AT_JAVA),
                getNameOfDestination(),
                getNameOfOrigin(),
                getTimeOfDepartureRealTime()
        );
    }

    @Exclude
    public String getTextMessage(Context context) {
        // A trip without legs produces an empty message.
        if (LegList.Leg == null || LegList.Leg.size() == 0) return "";

        Leg firstLeg = LegList.Leg.get(0);
        Leg lastLeg = LegList.Leg.get(LegList.Leg.size() - 1);

        StringBuilder message = new StringBuilder();

        message.append(tripLink);

        // The header gives the first origin, the last destination and the first leg's departure
        // date.
        message
                .append("\n\n").append(context.getString(R.string.FROM)).append(" ").append(firstLeg.getOriginName())
                .append("\n").append(context.getString(R.string.TO)).append(" ").append(lastLeg.getDestinationName())
                .append("\n").append(firstLeg.getDateOfDeparture());

        for (Leg leg : LegList.Leg) {
            // Hidden legs and legs without transport are left out; each leg that is shown starts
            // with a blank line.
            if (leg.hide()) continue;

            Transport transport = leg.getTransport();
            if (transport == null) continue;

            message.append("\n");

            if (leg.hasEntrance()) {
                message.append("\n")
                        .append(context.getString(R.string.TRANSPORT_ENTRANCE))
                        .append(" ").append(leg.getEntrance().getName());
            }

            message
                    .append("\n").append(leg.getTableTimeOfDeparture())
                    .append(" ").append(leg.getOriginName());

            // Walk legs show a distance, and other legs show the transport name plus a "towards"
            // line when one is known.
            if (transport.getType().equals("WALK")) {
                message
                        .append("\n").append(context.getString(R.string.WALK_1))
                        .append(" ").append(leg.getDistanceAsText(context));
            } else {
                message.append("\n").append(transport.getName(context));
                if (leg.getTransport().getTowards() != null) {
                    message.append("\n").append(context.getResources().getText(R.string.towards)).append(" ").append(leg.getTransport().getTowards());
                }
            }

            message
                    .append("\n").append(leg.getTableTimeOfArrival())
                    .append(" ").append(leg.getDestinationName());

            if (leg.hasExit()) {
                message.append("\n")
                        .append(context.getString(R.string.TRANSPORT_EXIT))
                        .append(" ").append(leg.getExit().getName());
            }
        }

        // A hidden last leg was skipped in the loop, so its arrival time and destination are added
        // here to end the message at the trip's goal.
        if (lastLeg.hide()) {
            message
                    .append("\n")
                    .append("\n").append(lastLeg.getTableTimeOfArrival())
                    .append(" ").append(lastLeg.getDestinationName());
        }

        return message.toString();
    }

    /** Returns all unique transport types of the cancelled legs. */
    @Exclude
    public List<String> getCancelledModes() {

        // The set drops duplicates; the list's order follows the HashSet, not the order of the
        // legs.
        Set<String> modes = new HashSet<>();
        for (Leg leg : getLegs()) {
            if (leg.isCancelled()) {
                modes.add(leg.getTransport().getType());
            }
        }

        return new ArrayList<>(modes);
    }

    /** Returns all unique line numbers of the cancelled legs. */
    @Exclude
    public List<String> getCancelledRoutes() {
        // One entry per distinct line number among cancelled legs, in set order.
        Set<String> lineNumbers = new HashSet<>();
        for (Leg leg : getLegs()) {
            if (leg.isCancelled()) {
                lineNumbers.add(leg.getLineNumber());
            }
        }

        return new ArrayList<>(lineNumbers);
    }

    public boolean isSameAs(Trip other) {
        List<Leg> tripLegs = this.getLegs();
        List<Leg> otherLegs = other.getLegs();

        // Two trips match only with the same leg count and, leg by leg, the same line, origin,
        // destination and timetable times. Real-time times are not compared, so a delayed copy of
        // the same trip still matches.
        if (tripLegs == null || otherLegs == null) return false;
        if (tripLegs.size() != otherLegs.size()) return false;

        for (int i = 0; i < tripLegs.size(); i++) {
            Leg leg = tripLegs.get(i);
            Leg legToCompare = otherLegs.get(i);

            if (!leg.getLineNumber().equals(legToCompare.getLineNumber())) return false;
            if (!leg.getOriginName().equals(legToCompare.getOriginName())) return false;
            if (!leg.getDestinationName().equals(legToCompare.getDestinationName())) return false;
            if (!leg.getTableTimeOfDeparture().equals(legToCompare.getTableTimeOfDeparture())) return false;
            if (!leg.getTableTimeOfArrival().equals(legToCompare.getTableTimeOfArrival())) return false;
        }

        return true;
    }

    public boolean areAllLineMapsAttached() {
        boolean attachedAllTracks = true;

        for (Leg leg : getLegsMergeWalks()) {
            // Walk legs are skipped, and &= turns the result false as soon as one transport leg
            // lacks a track; a trip with only walks gives true.
            if (!leg.transportType().equals("WALK")) attachedAllTracks &= leg.didAttachTrack();
        }

        return attachedAllTracks;
    }

    public void setTripLinkId(String tripLinkId) {
        this.tripLinkId = tripLinkId;
    }

    public String getTripLinkId() {
        return tripLinkId;
    }

    public boolean hasTripLinkId() {
        // Both a null and an empty id count as absent.
        return tripLinkId != null && !tripLinkId.isEmpty();
    }

    public void setLink(String link) {
        tripLink = link;
    }

    public String getLink() {
        return tripLink;
    }

    public boolean hasLink() {
        return tripLink != null && !tripLink.isEmpty();
    }

    public void moveForward(long timeDeviation) {
        // Passes the same value to each leg in LegList.
        for (Leg leg : getLegs()) {
            leg.moveForward(timeDeviation);
        }
    }

    public void setWatched(boolean watched) {
        isWatched = watched;
    }

    @Exclude
    public boolean isWatched() {
        return isWatched;
    }

    public void setHasReminder(boolean hasReminder) {
        hasAlarm = hasReminder;
    }

    public boolean hasReminder() {
        return hasAlarm;
    }

    @Override
    public String toString() {
        String ret = "Trip from "
                + getNameOfOrigin()
                + " " + getTimeOfDepartureTimeTable()
                + " to " + getNameOfDestination()
                + " "
                + getTimeOfArrivalTimeTable()
                + " legs: ";

        // Uses the merged legs, so calling toString also fills the merge cache.
        for (Leg l : getLegsMergeWalks()) {
            ret += " l: " + l.transportType() + " " + l.getLineNumber();
        }

        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go first, then the two parcelables, then the three flags as bytes 1 or 0, then
        // the merge cache and the link fields; Trip(Parcel) must read in exactly this order.
        dest.writeString(this.dur);
        dest.writeString(this.chg);
        dest.writeString(this.co2);
        dest.writeString(this.valid);
        dest.writeString(this.alternative);
        dest.writeParcelable(this.LegList, flags);
        dest.writeParcelable(this.PriceInfo, flags);
        dest.writeByte(this.didRequestRealtime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWatched ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasAlarm ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.legsMergedWalks);
        dest.writeString(this.tripLink);
        dest.writeString(this.tripLinkId);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    protected Trip(Parcel in) {
        this.dur = in.readString();
        this.chg = in.readString();
        this.co2 = in.readString();
        this.valid = in.readString();
        this.alternative = in.readString();
        // Fully qualified names keep these class literals apart from the fields of the same names.
        this.LegList = in.readParcelable(com.talridor.resistockholm.resistockholm.backend.model.trips.LegList.class.getClassLoader());
        this.PriceInfo = in.readParcelable(com.talridor.resistockholm.resistockholm.backend.model.trips.PriceInfo.class.getClassLoader());
        this.didRequestRealtime = in.readByte() != 0;
        this.isWatched = in.readByte() != 0;
        this.hasAlarm = in.readByte() != 0;
        // A merge cache that was null when written comes back null, so getLegsMergeWalks will
        // rebuild it.
        this.legsMergedWalks = in.createTypedArrayList(Leg.CREATOR);
        this.tripLink = in.readString();
        this.tripLinkId = in.readString();
    }

    /**
     * Android finds this field by its name to rebuild trips, including those inside TripList's
     * typed list.
     */
    public static final Parcelable.Creator<Trip> CREATOR = new Parcelable.Creator<Trip>() {
        @Override
        public Trip createFromParcel(Parcel source) {
            return new Trip(source);
        }

        @Override
        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };
}
