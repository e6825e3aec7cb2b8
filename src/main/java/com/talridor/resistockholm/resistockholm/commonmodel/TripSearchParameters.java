/*
 * Holds the query fields for a trip search and lets them travel in an Android Parcel. The main
 * constructor fills the fields from Stop objects, a selection of transport modes and flags, then
 * calls cullParameters, which sets all six mode flags to null when each of them is 1. A second
 * constructor copies a TripSearchSpecification field by field. Callers then adjust an instance
 * with setDepartureTime, setOriginParams, excludeRoute and excludeMode, and copy() returns an
 * instance with its own mode map. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSearchSpecification;

import java.util.HashMap;
import java.util.Map;

public class TripSearchParameters implements Parcelable {

    /**
     * Defaults to "sv". Only the Parcel constructor, the specification constructor and copy
     * replace it.
     */
    public String lang = "sv";
    public String date;
    public String time;
    /**
     * Holds SEARCH_FOR_ARRIVAL_TRUE (1) or SEARCH_FOR_ARRIVAL_FALSE (0). setDepartureTime forces
     * it to 0.
     */
    public int searchForArrival;
    /**
     * Boxed Integer fields may be null, so they go through writeValue and readValue rather than
     * writeInt, which keeps null across a round trip.
     */
    public Integer numChg;
    public Integer minChgTime;
    public String originId;
    public String originCoordLat;
    public String originCoordLong;
    public String originCoordName;
    public String destId;
    public String destCoordLat;
    public String destCoordLong;
    public String destCoordName;
    public String viaId;
    public Integer viaStopOver;
    /**
     * Set to 1 or 0 from goOnUnsharp in the main constructor and read through getUnsharp.
     */
    private int unsharp;
    public String searchFirstLastTrip;
    public Integer maxWalkDist;
    /**
     * Each mode flag is 1 when selected and 0 when not. All six become null once cullParameters
     * finds every one of them at 1.
     */
    public Integer useTrain;             // Visa tåg
    public Integer useMetro;
    public Integer useTram;
    public Integer useBus;
    public Integer useFerry;
    public Integer useShip;
    public String lineInc;
    public String lineExc;            // Exkludera linjer id anges med komma!
    public Integer numTrips;
    public String encoding;
    private boolean realtime = false;
    /**
     * Maps a mode name to 0 for each mode passed to excludeMode. It is separate from the useX
     * flags, and only copy, the Parcel code and the getter use it.
     */
    private Map<String, Integer> transportationModes = new HashMap<>();

    public TripSearchParameters() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding or reordering a field on
     * one side only would shift every later value.
     */
    protected TripSearchParameters(Parcel in) {
        lang = in.readString();
        date = in.readString();
        time = in.readString();
        searchForArrival = in.readInt();
        numChg = (Integer) in.readValue(Integer.class.getClassLoader());
        minChgTime = (Integer) in.readValue(Integer.class.getClassLoader());
        originId = in.readString();
        originCoordLat = in.readString();
        originCoordLong = in.readString();
        originCoordName = in.readString();
        destId = in.readString();
        destCoordLat = in.readString();
        destCoordLong = in.readString();
        destCoordName = in.readString();
        viaId = in.readString();
        viaStopOver = (Integer) in.readValue(Integer.class.getClassLoader());
        unsharp = in.readInt();
        searchFirstLastTrip = in.readString();
        maxWalkDist = (Integer) in.readValue(Integer.class.getClassLoader());
        useTrain = (Integer) in.readValue(Integer.class.getClassLoader());
        useMetro = (Integer) in.readValue(Integer.class.getClassLoader());
        useTram = (Integer) in.readValue(Integer.class.getClassLoader());
        useBus = (Integer) in.readValue(Integer.class.getClassLoader());
        useFerry = (Integer) in.readValue(Integer.class.getClassLoader());
        useShip = (Integer) in.readValue(Integer.class.getClassLoader());
        lineInc = in.readString();
        lineExc = in.readString();
        numTrips = (Integer) in.readValue(Integer.class.getClassLoader());
        encoding = in.readString();
        // The boolean was written as a single byte, so any nonzero byte reads back as true.
        realtime = in.readByte() != 0;
        // The entry count comes before the key/value pairs and also sizes the map. A count of 0
        // leaves the map empty and skips the loop.
        final int size = in.readInt();
        transportationModes = new HashMap<>(size);

        for (int i = 0; i < size; i++) {
            String k = in.readString();
            Integer v = (Integer) in.readValue(Integer.class.getClassLoader());
            transportationModes.put(k, v);
        }

    }

    /**
     * Required by the Parcelable contract to rebuild single instances and arrays.
     */
    public static final Creator<TripSearchParameters> CREATOR = new Creator<TripSearchParameters>() {
        @Override
        public TripSearchParameters createFromParcel(Parcel in) {
            return new TripSearchParameters(in);
        }

        @Override
        public TripSearchParameters[] newArray(int size) {
            return new TripSearchParameters[size];
        }
    };

    public static final int SEARCH_FOR_ARRIVAL_TRUE = 1;
    public static final int SEARCH_FOR_ARRIVAL_FALSE = 0;


    /**
     * startStop, endStop and transportation are dereferenced, so they must not be null. centerStop
     * may be null, which makes viaId "". numChg, minChgTime, viaStopOver, searchFirstLastTrip,
     * numTrips and encoding stay null, and lang stays "sv".
     */
    public TripSearchParameters(Stop startStop, Stop endStop, Stop centerStop, String date, String time,
                                int searchForArrival, boolean goOnUnsharp, String lineInclude, String lineExclude,
                                int maxWalkDistance, SelectedTransportations transportation, boolean isRealtime) {
        this.originId = startStop.getIdentifier();
        // An identifier of "-1" or "0" is replaced by "", so the origin is given only by its
        // coordinates and name. For example, a stop with id "0" gets originId "" but keeps its
        // latitude, longitude and name.
        if (originId.equals("-1") || originId.equals("0")) {
            this.originId = "";
        }
        this.originCoordLat = startStop.getLatitude();
        this.originCoordLong = startStop.getLongitude();
        this.originCoordName = startStop.getName();

        this.destId = endStop.getIdentifier();
        if (destId.equals("-1") || destId.equals("0")) {
            this.destId = "";
        }
        this.destCoordLat = endStop.getLatitude();
        this.destCoordLong = endStop.getLongitude();
        this.destCoordName = endStop.getName();
        this.viaId = (centerStop != null) ? centerStop.getIdentifier() : "";

        this.date = date;
        this.time = time;

        this.searchForArrival = searchForArrival;
        this.unsharp = goOnUnsharp ? 1 : 0;

        this.lineInc = lineInclude;
        this.lineExc = lineExclude;

        this.maxWalkDist = maxWalkDistance;
        useTrain = transportation.isModeSelected(Transportation.TRAIN) ? 1 : 0;
        useMetro = transportation.isModeSelected(Transportation.METRO) ? 1 : 0;
        useTram = transportation.isModeSelected(Transportation.TRAM) ? 1 : 0;
        useBus = transportation.isModeSelected(Transportation.BUS) ? 1 : 0;
        // Ferry and ship both come from the single BOAT selection, so they always get the same 0
        // or 1.
        useShip = useFerry = transportation.isModeSelected(Transportation.BOAT) ? 1 : 0;
        this.realtime = isRealtime;
        // Must run after all six flags are set. It only clears them when every flag is 1.
        cullParameters();
    }

    /**
     * Copies each scalar field. transportationModes keeps its empty initial map, and
     * cullParameters is not called, so the mode flags keep the specification's values.
     */
    public TripSearchParameters(TripSearchSpecification specification) {
        this.lang = specification.lang;
        this.date = specification.date;
        this.time = specification.time;
        this.searchForArrival = specification.searchForArrival;
        this.numChg = specification.numChg;
        this.minChgTime = specification.minChgTime;
        this.originId = specification.originId;
        this.originCoordLat = specification.originCoordLat;
        this.originCoordLong = specification.originCoordLong;
        this.originCoordName = specification.originCoordName;
        this.destId = specification.destId;
        this.destCoordLat = specification.destCoordLat;
        this.destCoordLong = specification.destCoordLong;
        this.destCoordName = specification.destCoordName;
        this.viaId = specification.viaId;
        this.viaStopOver = specification.viaStopOver;
        this.unsharp = specification.unsharp;
        this.searchFirstLastTrip = specification.searchFirstLastTrip;
        this.maxWalkDist = specification.maxWalkDist;
        this.useTrain = specification.useTrain;
        this.useMetro = specification.useMetro;
        this.useTram = specification.useTram;
        this.useBus = specification.useBus;
        this.useFerry = specification.useFerry;
        this.useShip = specification.useShip;
        this.lineInc = specification.lineInc;
        this.lineExc = specification.lineExc;
        this.numTrips = specification.numTrips;
        this.encoding = specification.encoding;
        this.realtime = specification.realtime;
    }

    /**
     * Delegates with no via stop, empty include and exclude line lists,
     * RecentTrip.MAX_WALK_DISTANCE_DEFAULT and SelectedTransportations.ALL.
     */
    public TripSearchParameters(Stop startStop, Stop endStop, String date, String time, int searchForArrival,
                                boolean goOnUnsharp, boolean isRealtime) {
        this(startStop, endStop, null, date, time, searchForArrival, goOnUnsharp, "", "", RecentTrip.MAX_WALK_DISTANCE_DEFAULT, SelectedTransportations.ALL, isRealtime);
    }

    // When every transport mode is selected, the mode parameters are dropped altogether.
    private void cullParameters() {
        // The nested ifs act as one combined AND. A single null or non-1 flag stops the chain and
        // leaves all six flags as they were.
        if (useTrain != null && useTrain == 1)
            if (useMetro != null && useMetro == 1)
                if (useTram != null && useTram == 1)
                    if (useBus != null && useBus == 1)
                        if (useFerry != null && useFerry == 1)
                            if (useShip != null && useShip == 1) {
                                useTrain = useFerry = useShip = useBus = useMetro = useTram = null;
                            }
    }

    /**
     * Returns searchForArrival unchanged, 1 or 0 as defined by the constants below the CREATOR.
     */
    public int getDateType() {
        return searchForArrival;
    }

    /**
     * Returns the live map, so a caller's changes alter this instance and what it later writes to
     * a Parcel.
     */
    public Map<String, Integer> getTransportationModes() {
        return transportationModes;
    }

    /**
     * Strings and boxed Integers are immutable, so only the map needs a new instance. Because of
     * that, excludeMode on the copy leaves the original's map unchanged.
     */
    public TripSearchParameters copy() {
        final TripSearchParameters result = new TripSearchParameters();
        result.lang = lang;
        result.date = date;
        result.time = time;
        result.searchForArrival = searchForArrival;
        result.numChg = numChg;
        result.minChgTime = minChgTime;
        result.originId = originId;
        result.originCoordLat = originCoordLat;
        result.originCoordLong = originCoordLong;
        result.originCoordName = originCoordName;
        result.destId = destId;
        result.destCoordLat = destCoordLat;
        result.destCoordLong = destCoordLong;
        result.destCoordName = destCoordName;
        result.viaId = viaId;
        result.viaStopOver = viaStopOver;
        result.unsharp = unsharp;
        result.searchFirstLastTrip = searchFirstLastTrip;
        result.maxWalkDist = maxWalkDist;
        result.useTrain = useTrain;
        result.useMetro = useMetro;
        result.useTram = useTram;
        result.useBus = useBus;
        result.useFerry = useFerry;
        result.useShip = useShip;
        result.lineExc = lineExc;
        result.lineInc = lineInc;
        result.numTrips = numTrips;
        result.encoding = encoding;
        result.realtime = realtime;

        result.transportationModes = new HashMap<>(transportationModes);
        return result;
    }

    /**
     * Also resets searchForArrival to 0 (SEARCH_FOR_ARRIVAL_FALSE), so the new date and time are
     * treated as a departure.
     */
    public void setDepartureTime(String date, String time) {
        this.date = date;
        this.time = time;
        this.searchForArrival = 0;
    }

    /**
     * Clears originId so the origin is described only by name and coordinates, the same way the
     * constructor treats ids "-1" and "0".
     */
    public void setOriginParams(String name, String latitude, String longitude) {
        this.originId = "";
        this.originCoordLat = latitude;
        this.originCoordLong = longitude;
        this.originCoordName = name;
    }

    /**
     * Builds a comma-separated list. A null or empty lineExc becomes route alone, and "4" followed
     * by "17" becomes "4,17". Duplicates are not checked.
     */
    public void excludeRoute(String route) {
        if (lineExc != null && !lineExc.isEmpty())
            lineExc = lineExc + "," + route;
        else
            this.lineExc = route;
    }

    /**
     * Calling this twice with the same mode overwrites the single entry with 0 again.
     */
    public void excludeMode(String mode) {
        transportationModes.put(mode, 0);
    }

    public int getUnsharp() {
        return unsharp;
    }

    public boolean getRealtime() {
        return realtime;
    }

    /**
     * Nothing in the written data needs special content flags, so it reports 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the format the Parcel constructor expects. Strings and boxed
     * values may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lang);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeInt(searchForArrival);
        dest.writeValue(numChg);
        dest.writeValue(minChgTime);
        dest.writeString(originId);
        dest.writeString(originCoordLat);
        dest.writeString(originCoordLong);
        dest.writeString(originCoordName);
        dest.writeString(destId);
        dest.writeString(destCoordLat);
        dest.writeString(destCoordLong);
        dest.writeString(destCoordName);
        dest.writeString(viaId);
        dest.writeValue(viaStopOver);
        dest.writeInt(unsharp);
        dest.writeString(searchFirstLastTrip);
        dest.writeValue(maxWalkDist);
        dest.writeValue(useTrain);
        dest.writeValue(useMetro);
        dest.writeValue(useTram);
        dest.writeValue(useBus);
        dest.writeValue(useFerry);
        dest.writeValue(useShip);
        dest.writeString(lineInc);
        dest.writeString(lineExc);
        dest.writeValue(numTrips);
        dest.writeString(encoding);
        dest.writeByte((byte) (realtime ? 1 : 0));

        // The size goes first so the reader knows how many key/value pairs follow.
        dest.writeInt(transportationModes.size());
        for (Map.Entry<String, Integer> entry : transportationModes.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

    }
}
