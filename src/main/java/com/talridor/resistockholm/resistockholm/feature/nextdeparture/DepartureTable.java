/*
 * Holds the departures fetched in one update, split into five per-mode lists with a traffic
 * message per mode, and turns one mode at a time into a flat display list for a list view. Callers
 * fill the table with the add and set methods, then call updateList with a mode and an optional
 * line filter. Only after that call do getRow, getCount and getTrafficStatusMessage reflect that
 * mode. adjustTimes later rewrites the minute counts of the shown rows from the time elapsed since
 * updateTime. The whole state, including the built display list, travels through a Parcel in a
 * fixed field order.
 */
package com.talridor.resistockholm.resistockholm.feature.nextdeparture;

import android.os.Parcel;
import android.os.Parcelable;

import com.talridor.resistockholm.resistockholm.backend.model.departures.BTST;
import com.talridor.resistockholm.resistockholm.backend.model.departures.Bus;
import com.talridor.resistockholm.resistockholm.backend.model.departures.Metro;
import com.talridor.resistockholm.resistockholm.backend.model.departures.Ship;
import com.talridor.resistockholm.resistockholm.backend.model.departures.Train;
import com.talridor.resistockholm.resistockholm.backend.model.departures.Tram;
import com.talridor.resistockholm.resistockholm.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Table to keep all the departures in.
 */
public class DepartureTable implements Parcelable {

    /**
     * One instance built with the no-argument constructor and shared by every caller; its lists
     * start empty and its update time string is null.
     */
    public static final DepartureTable EMPTY = new DepartureTable();

    /*
     * Bus departures. Only used internally.
     */
    private ArrayList<Bus> mBuses = new ArrayList<>();

    /*
     * Tram departures. Only used internally.
     */
    private ArrayList<Tram> mTrams = new ArrayList<>();

    /*
     * Metro departures. Only used internally.
     */
    private ArrayList<Metro> mMetros = new ArrayList<>();

    /*
     * Train departures. Only used internally.
     */
    private ArrayList<Train> mTrains = new ArrayList<>();

    /*
     * Ship departures. Only used internally.
     */
    private ArrayList<Ship> mShips = new ArrayList<>();

    /*
     * Traffic status message for buses.
     */
    private String busMessage = "";

    /*
     * Traffic status message for trams.
     */
    private String tramMessage = "";

    /*
     * Traffic status message for trains.
     */
    private String trainMessage = "";

    /*
     * Traffic status message for metros.
     */
    private String metroMessage = "";

    /**
     * Time for latest update.
     */
    private String mTime;
    /**
     * Defaults to the moment of construction. The Parcel constructor relies on this object already
     * existing, because it only sets its millis. The two-argument constructor replaces it with the
     * caller's Calendar.
     */
    private Calendar updateTime = Calendar.getInstance();

    /*
     * Traffic status message for ships.
     */
    private String shipMessage = "";

    /**
     * Message for current traffic status.
     */
    private String mTrafficStatusMessage = "";

    /**
     * The rows currently shown. After updateList it mixes StopHeader items and departure rows;
     * before any updateList call it is empty, so getCount returns 0.
     */
    private List<Object> departureList = new ArrayList<>();

    private List<String> headerTexts = new ArrayList<>();

    /**
     * Passing this empty filter to updateList keeps every line of the chosen mode.
     */
    public static final String LINE_FILTER_NONE = "";

    /**
     * Mode codes accepted by updateList, hasDeparturesForType and setTravelTypeAvailable; other
     * ints match none of their cases.
     */
    public static final int BUSES = 1;
    public static final int TRAMS = 2;
    public static final int METROS = 3;
    public static final int TRAINS = 4;
    public static final int SHIPS = 5;

    /**
     * Given milliseconds constants.
     */
    private static final int HALF_MINUTE_MS = 30 * 1000;
    private static final int MINUTE_MS = 60 * 1000;
    /**
     * Subtracted from the elapsed time before it is turned into minutes in adjustTimes; added to
     * the half minute, it places the start of the adjustment window at 50 seconds.
     */
    private static final int MINUTE_DECREASE_MARGIN_MS = 20 * 1000;
    private static final int MINUTE_DECREASE_UPPER_LIMIT_MS = 5 * 60 * 1000;

    /**
     * Creates a new instance of {@link DepartureTable}
     *
     * @param updateTime update time.
     * @param time       given time.
     */
    public DepartureTable(Calendar updateTime, String time) {
        // The Calendar is stored by reference, not copied, so if the caller later changes it, this
        // table's update time changes too.
        this.updateTime = updateTime;
        this.mTime = time;
    }

    public DepartureTable() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field. The display list is restored as it was built, so a recreated
     * table shows the same rows without another updateList call.
     */
    protected DepartureTable(Parcel in) {
        mBuses = in.createTypedArrayList(Bus.CREATOR);
        mTrams = in.createTypedArrayList(Tram.CREATOR);
        mMetros = in.createTypedArrayList(Metro.CREATOR);
        mTrains = in.createTypedArrayList(Train.CREATOR);
        mShips = in.createTypedArrayList(Ship.CREATOR);
        departureList = new ArrayList();
        // Uses this class's loader so the Parcel can resolve the row classes stored in the list.
        in.readList(departureList, DepartureTable.class.getClassLoader());
        headerTexts = in.createStringArrayList();
        busMessage = in.readString();
        tramMessage = in.readString();
        trainMessage = in.readString();
        metroMessage = in.readString();
        shipMessage = in.readString();
        mTime = in.readString();
        // Works because the field initializer has already created a Calendar before this
        // constructor body runs.
        updateTime.setTimeInMillis(in.readLong());
        mTrafficStatusMessage = in.readString();
    }

    public String getTrafficStatusMessage() {
        return mTrafficStatusMessage;
    }

    /**
     * Adjusts every timely departure so it looks like time is advancing.
     *
     * @param newTime time for the table.
     */
    public void adjustTimes(Calendar newTime) {
        long timeSinceAdjustment = newTime.getTimeInMillis() - updateTime.getTimeInMillis();

        // Acts only when more than 50 seconds and less than 5 minutes have passed since
        // updateTime; outside that window rows keep their current text. This method never moves
        // updateTime, so every call measures from the same start.
        if (timeSinceAdjustment > HALF_MINUTE_MS + MINUTE_DECREASE_MARGIN_MS && timeSinceAdjustment < 5 * MINUTE_MS) {
            // Inside the window this gives 1 to 5. For 90 000 ms, 70 000 / 60 000 = 1.17 rounds to
            // 1; for 290 000 ms, 270 000 / 60 000 = 4.5 rounds to 5.
            long minutesPassed = Math.round((timeSinceAdjustment - MINUTE_DECREASE_MARGIN_MS) / ((double) MINUTE_MS));

            if (minutesPassed > 0) {
                for (int i = 0; i < departureList.size(); i++) {
                    // StopHeader rows are skipped; only departure rows carry a display time.
                    if (departureList.get(i) instanceof BTST) {
                        BTST row = (BTST) departureList.get(i);

                        String displayTime = row.getDisplayTime();
                        // Only one- or two-character integers count as minute values; "Nu" and
                        // longer strings keep their text.
                        if (displayTime != null && (displayTime.length() == 1 || (displayTime.length() == 2 && !displayTime.equals("Nu"))) && StringUtil.isInt(displayTime)) {
                            // Subtracts from the value of getDisplayTime, which this method never
                            // sets; it writes only the adjusted display time.
                            long previousDisplayTime = StringUtil.asInt(displayTime);
                            int currentTime = (int) (previousDisplayTime - minutesPassed);

                            // A count of zero or below shows as "Nu". For example, 2 with 3
                            // minutes passed gives -1 and shows "Nu", while 7 with 1 minute passed
                            // shows "6".
                            if (currentTime < 1) {
                                row.setAdjustedDisplayTime("Nu");
                            } else {
                                row.setAdjustedDisplayTime(currentTime + "");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a bus to the table.
     *
     * @param bus {@link Bus} to add
     */
    public void addBus(Bus bus) {
        // Adding only fills the per-mode list; the shown rows change on the next updateList call.
        mBuses.add(bus);
    }

    /**
     * Adds a tram to the table.
     *
     * @param tram {@link Tram} to add
     */
    public void addTram(Tram tram) {
        mTrams.add(tram);
    }

    /**
     * Adds a metro to the table.
     *
     * @param metro {@link Metro} to add
     */
    public void addMetro(Metro metro) {
        mMetros.add(metro);
    }

    /**
     * Adds a train to the table.
     *
     * @param train {@link Train} to add
     */
    public void addTrain(Train train) {
        mTrains.add(train);
    }

    /**
     * Adds a ship to the table.
     *
     * @param ship {@link Ship} to add
     */
    public void addShip(Ship ship) {
        mShips.add(ship);
    }

    /**
     * Sets the bus message for the table.
     *
     * @param message a {@link String} containing the message
     */
    public void setBusMessage(String message) {
        // Messages are stored per mode; updateList copies the chosen mode's message into the
        // traffic status message.
        busMessage = message;
    }

    /**
     * Sets the tram message for the table.
     *
     * @param message a {@link String} containing the message
     */
    public void setTramMessage(String message) {
        tramMessage = message;
    }

    /**
     * Sets the train message for the table.
     *
     * @param message a {@link String} containing the message
     */
    public void setTrainMessage(String message) {
        trainMessage = message;
    }

    /**
     * Sets the metro message for the table.
     *
     * @param message a {@link String} containing the message
     */
    public void setMetroMessage(String message) {
        metroMessage = message;
    }

    /**
     * Sets the ship message for the table.
     *
     * @param message a {@link String} containing the message
     */
    public void setShipMessage(String message) {
        shipMessage = message;
    }

    public String toString() {
        // Writes the update time, then buses, trains, trams and metros in that order, each through
        // its own toString.
        StringBuffer buffer = new StringBuffer();

        buffer.append(mTime + "\n");

        for (Bus bus : mBuses)
            buffer.append(bus.toString());

        for (Train train : mTrains)
            buffer.append(train.toString());

        for (Tram tram : mTrams)
            buffer.append(tram.toString());

        for (Metro metro : mMetros)
            buffer.append(metro.toString());

        return buffer.toString();
    }

    /**
     * If a departure array exists and its size is above zero.
     *
     * @param type transport type.
     * @return has departures or not.
     */
    public boolean hasDeparturesForType(int type) {
        // Checks the full per-mode list and ignores any line filter applied to the display list;
        // unknown codes give false.
        switch (type) {
            case BUSES:
                return mBuses.size() > 0;
            case TRAMS:
                return mTrams.size() > 0;
            case METROS:
                return mMetros.size() > 0;
            case TRAINS:
                return mTrains.size() > 0;
            case SHIPS:
                return mShips.size() > 0;
        }

        return false;
    }

    /**
     * Maps a stored identifier string to a mode code, the reverse of getIdentifierForType for
     * codes 1 to 5; an unrecognised string yields BUSES.
     */
    public static int getTypeForIdentifier(String profileType) {
        switch (profileType) {
            case "departures_type_buses":
                return BUSES;
            case "departures_type_trams":
                return TRAMS;
            case "departures_type_metros":
                return METROS;
            case "departures_type_trains":
                return TRAINS;
            case "departures_type_ships":
                return SHIPS;
            default:
                return BUSES; // Fixme does not match default identifier
        }
    }

    /**
     * Searches every mode's list, not only the mode currently shown, and returns true at the first
     * departure whose line number is equal.
     */
    public boolean hasDeparturesForLineNumber(String lineNumber) {
        for (Bus b : mBuses)
            if (b.getLineNumber().equals(lineNumber))
                return true;

        for (Metro m : mMetros)
            if (m.getLineNumber().equals(lineNumber))
                return true;

        for (Tram t : mTrams)
            if (t.getLineNumber().equals(lineNumber))
                return true;

        for (Train t : mTrains)
            if (t.getLineNumber().equals(lineNumber))
                return true;

        for (Ship s : mShips)
            if (s.getLineNumber().equals(lineNumber))
                return true;

        return false;
    }

    public Object getRow(int position) {
        // Positions past the end return null instead of throwing.
        if (position > departureList.size() - 1)
            return null;

        return departureList.get(position);
    }

    public int getCount() {
        return departureList.size();
    }

    public String getLatestUpdate() {
        return mTime;
    }

    /**
     * Rebuilds the display list for one mode. It groups the departures under headers sorted by
     * line group and direction, drops lines that do not match lineFilter, and picks that mode's
     * traffic message. An unknown type returns at once, leaving the previous rows and message in
     * place. lineFilter must not be null, since equals is called on it.
     */
    public void updateList(int type, String lineFilter) {
        switch (type) {
            case BUSES:
                // Copies into a new list so the removals below never touch the per-mode lists.
                departureList = new ArrayList<>(mBuses.size());
                departureList.addAll(mBuses);
                break;
            case TRAMS:
                departureList = new ArrayList<>(mTrams.size());
                departureList.addAll(mTrams);
                break;
            case METROS:
                departureList = new ArrayList<>(mMetros.size());
                departureList.addAll(mMetros);
                break;
            case TRAINS:
                departureList = new ArrayList<Object>(mTrains.size());
                departureList.addAll(mTrains);
                break;
            case SHIPS:
                departureList = new ArrayList<>(mShips.size());
                departureList.addAll(mShips);
                break;
            default:
                return;
        }

        // Headers are built from every departure before filtering, so a rail header's destination
        // text also names destinations of lines the filter later removes. Each header key gets one
        // Header, created from the first departure that carries it.
        Map<String, Header> headerMap = new HashMap<String, Header>();
        for (Object o : this.departureList) {
            if (!(o instanceof BTST)) continue;
            BTST btst = (BTST) o;
            String headerKey = btst.getHeaderKey();
            if (headerMap.get(headerKey) == null) {
                int type2 = Header.typeForTransport(btst);
                headerMap.put(headerKey, new Header(btst.getStopAreaName(), btst.getGroupOfLine(), btst.getJourneyDirection(), type2));
            }
            headerMap.get(headerKey).addDestination(btst.getDestination());
        }

        // An empty filter keeps everything; otherwise only departures whose line number equals the
        // filter exactly stay.
        boolean useLineFilter = !lineFilter.equals(LINE_FILTER_NONE);

        // remove departures not matching linefilter
        {
            for (Iterator<Object> it = this.departureList.iterator(); it.hasNext(); ) {
                Object o = it.next();
                if (!(o instanceof BTST)) {
                    continue;
                }

                BTST btst = (BTST) o;
                if (useLineFilter && !btst.getLineNumber().equals(lineFilter)) {
                    it.remove();
                }
            }
        }

        // Collects, once each, only the headers that still have a departure after filtering, in
        // order of first appearance, before sorting.
        List<Header> headers = new ArrayList<Header>(headerMap.size());
        {
            for (Iterator<Object> it = this.departureList.iterator(); it.hasNext(); ) {
                Object o = it.next();
                if (!(o instanceof BTST)) {
                    continue;
                }

                BTST btst = (BTST) o;

                Header header = headerMap.get(btst.getHeaderKey());
                if (!headers.contains(header)) {
                    headers.add(header);
                }
            }
        }

        // Sorts with Header.compareTo: by line group text, then by direction number.
        Collections.sort(headers);

        // Each header becomes a StopHeader row followed by its departures. Matched rows are
        // removed from departureList, so only unmatched rows remain afterwards.
        ArrayList<Object> arrayWithNewItems = new ArrayList<>();
        for (Header h : headers) {
            String key = h.getKey();
            arrayWithNewItems.add(new StopHeader(h.getHeaderText()));

            for (Iterator<Object> it = departureList.iterator(); it.hasNext(); ) {
                BTST btst = (BTST) it.next();

                // Matches on Header.getKey, while the map was keyed by BTST.getHeaderKey. A row is
                // placed here only if the two keys agree; otherwise it stays behind for the step
                // below.
                if (btst.getHeaderKey().equals(key)) {
                    arrayWithNewItems.add(btst);
                    it.remove();
                }
            }
        }

        // Departures without a matching header are placed first
        if (departureList.size() > 0) {
            // Leftover rows are inserted at index 0, 1, 2 and so on, keeping their original order
            // ahead of all headers.
            int i = 0;
            for (Object o : departureList) {
                arrayWithNewItems.add(i, o);
                i++;
            }
        }
        departureList = arrayWithNewItems;

        // Shows the traffic message stored for the mode that was just built.
        switch (type) {
            case BUSES:
                mTrafficStatusMessage = busMessage;
                break;
            case TRAMS:
                mTrafficStatusMessage = tramMessage;
                break;
            case METROS:
                mTrafficStatusMessage = metroMessage;
                break;
            case TRAINS:
                mTrafficStatusMessage = trainMessage;
                break;
            case SHIPS:
                mTrafficStatusMessage = shipMessage;
                break;
            default:
                mTrafficStatusMessage = "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order. writeList stores the
        // StopHeader rows through Serializable.
        dest.writeTypedList(mBuses);
        dest.writeTypedList(mTrams);
        dest.writeTypedList(mMetros);
        dest.writeTypedList(mTrains);
        dest.writeTypedList(mShips);
        dest.writeList(departureList);
        dest.writeStringList(headerTexts);
        dest.writeString(busMessage);
        dest.writeString(tramMessage);
        dest.writeString(trainMessage);
        dest.writeString(metroMessage);
        dest.writeString(shipMessage);
        dest.writeString(mTime);
        // Only the millis are stored; the reading side puts them into its own Calendar.
        dest.writeLong(updateTime.getTimeInMillis());
        dest.writeString(mTrafficStatusMessage);
    }

    /**
     * Recreates tables through the Parcel constructor.
     */
    public static final Creator<DepartureTable> CREATOR = new Creator<DepartureTable>() {
        @Override
        public DepartureTable createFromParcel(Parcel in) {
            return new DepartureTable(in);
        }

        @Override
        public DepartureTable[] newArray(int size) {
            return new DepartureTable[size];
        }
    };

    /**
     * The reverse of getTypeForIdentifier for codes 1 to 5; any other code gives
     * "departures_type_unknown", which getTypeForIdentifier maps to BUSES.
     */
    public static String getIdentifierForType(int currentTransportType) {
        switch (currentTransportType) {
            case BUSES:
                return "departures_type_buses";
            case TRAMS:
                return "departures_type_trams";
            case METROS:
                return "departures_type_metros";
            case TRAINS:
                return "departures_type_trains";
            case SHIPS:
                return "departures_type_ships";
        }

        return "departures_type_unknown";
    }

    /**
     * Stands for one section of the display list and supplies its key, text and sort order; the
     * kind of transport decides how finely departures are grouped.
     */
    private static class Header implements Comparable<Header> {
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_BUS = 1;
        public static final int TYPE_RAIL = 2;
        public static final int TYPE_SHIP = 3;

        private final String stopAreaName;
        private final String lineGroup;
        private final int direction;
        private final int type;
        /**
         * Collects the destinations of all departures under this header; as a set, it keeps each
         * destination once.
         */
        private final Set<String> destinations;

        public Header(String stopAreaName, String lineGroup, int direction, int type) {
            this.stopAreaName = stopAreaName;
            this.lineGroup = lineGroup;
            this.direction = direction;
            this.type = type;
            this.destinations = new HashSet<String>();
        }

        public void addDestination(String destination) {
            destinations.add(destination);
        }

        /**
         * Buses group by stop area only, ships and unknown kinds by stop area plus line group, and
         * rail by stop area, line group and direction, all lowercased. For example, a rail header
         * at "Central", group "Red", direction 2 gives "centralred2".
         */
        public String getKey() {
            switch (type) {
                default:
                case TYPE_DEFAULT:
                case TYPE_SHIP:
                    return (stopAreaName + lineGroup).toLowerCase();
                case TYPE_BUS:
                    return stopAreaName.toLowerCase();
                case TYPE_RAIL:
                    return (stopAreaName + lineGroup + direction).toLowerCase();
            }
        }

        /**
         * Bus, ship and default headers show the capitalized stop area; rail headers show their
         * destinations instead.
         */
        public String getHeaderText() {
            switch (type) {
                default:
                case TYPE_DEFAULT:
                case TYPE_BUS:
                case TYPE_SHIP:
                    return StringUtil.capitalize(stopAreaName);
                case TYPE_RAIL:
                    return getRailInfo();
            }
        }

        public String getLineGroup() {
            return lineGroup;
        }

        /**
         * Builds "Mot" followed by the destinations separated by commas, such as "Mot A, B"; with
         * no destinations it returns just "Mot". The order comes from the HashSet, so it is not
         * fixed.
         */
        public String getRailInfo() {
            String str = "Mot";
            int j = 0;
            for (String destination : destinations) {
                if (j == 0) {
                    str += " " + destination;
                } else {
                    str += ", " + destination;
                }
                j++;
            }
            return str;
        }

        /**
         * Checks Bus and Ship first, then treats Train, Metro and Tram as rail; any other
         * departure class gets TYPE_DEFAULT.
         */
        public static int typeForTransport(BTST transport) {
            if (transport instanceof Bus) {
                return TYPE_BUS;
            }
            if (transport instanceof Ship) {
                return TYPE_SHIP;
            }
            if (transport instanceof Train ||
                    transport instanceof Metro ||
                    transport instanceof Tram) {
                return TYPE_RAIL;
            }

            return TYPE_DEFAULT;
        }

        /**
         * Orders by line group using String.compareTo, then by ascending direction; headers with
         * equal group and direction compare as equal.
         */
        @Override
        public int compareTo(Header header) {
            int lineComparison = lineGroup.compareTo(header.getLineGroup());
            if (lineComparison == 0) {
                return direction - header.direction;
            }
            return lineComparison;
        }
    }
}
