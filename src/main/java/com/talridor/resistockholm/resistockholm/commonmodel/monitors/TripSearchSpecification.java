/*
 * Holds the query for a monitored trip search as a flat set of nullable fields that Gson can
 * serialize. An instance is filled either from TripSearchParameters or field by field through the
 * no-argument constructor. deepCopy makes an independent duplicate. isValidTripMonitor decides
 * whether the instance has enough to watch a trip: a date, a time and both endpoints given as
 * named coordinates.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.monitors;

import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.commonmodel.TripSearchParameters;
import com.talridor.resistockholm.resistockholm.util.StringUtil;

public class TripSearchSpecification {

    @Expose
    public String lang;
    @Expose
    public String date;
    @Expose
    public String time;
    /**
     * A primitive int, so it defaults to 0 and can never be null, unlike the Integer options,
     * where null means the option was not given.
     */
    @Expose
    public int searchForArrival;
    @Expose
    public Integer numChg;
    @Expose
    public Integer minChgTime;
    @Expose
    public String originId;
    @Expose
    public String originCoordLat;
    @Expose
    public String originCoordLong;
    @Expose
    public String originCoordName;
    @Expose
    public String destId;
    @Expose
    public String destCoordLat;
    @Expose
    public String destCoordLong;
    @Expose
    public String destCoordName;
    @Expose
    public String viaId;
    @Expose
    public Integer viaStopOver;
    /**
     * A primitive like searchForArrival, so it always has a value. It is filled through
     * parameters.getUnsharp() rather than read directly.
     */
    @Expose
    public int unsharp;
    @Expose
    public String searchFirstLastTrip;
    @Expose
    public Integer maxWalkDist;
    @Expose
    public Integer useTrain;
    @Expose
    public Integer useMetro;
    @Expose
    public Integer useTram;
    @Expose
    public Integer useBus;
    @Expose
    public Integer useFerry;
    @Expose
    public Integer useShip;
    @Expose
    public String lineInc;
    @Expose
    public String lineExc;
    @Expose
    public Integer numTrips;
    @Expose
    public String encoding;
    /**
     * A primitive boolean that defaults to false. It is filled through parameters.getRealtime().
     */
    @Expose
    public boolean realtime;

    /**
     * Copies every field one by one. The fields are Strings, boxed Integers or primitives, all
     * immutable, so sharing the references still leaves the copy independent. A field added to the
     * class must also be added here, or the copy will silently leave it at its default.
     */
    public static TripSearchSpecification deepCopy(TripSearchSpecification specification) {
        TripSearchSpecification clone = new TripSearchSpecification();

        clone.lang = specification.lang;
        clone.date = specification.date;
        clone.time = specification.time;
        clone.searchForArrival = specification.searchForArrival;
        clone.numChg = specification.numChg;
        clone.minChgTime = specification.minChgTime;
        clone.originId = specification.originId;
        clone.originCoordLat = specification.originCoordLat;
        clone.originCoordLong = specification.originCoordLong;
        clone.originCoordName = specification.originCoordName;
        clone.destId = specification.destId;
        clone.destCoordLat = specification.destCoordLat;
        clone.destCoordLong = specification.destCoordLong;
        clone.destCoordName = specification.destCoordName;
        clone.viaId = specification.viaId;
        clone.viaStopOver = specification.viaStopOver;
        clone.unsharp = specification.unsharp;
        clone.searchFirstLastTrip = specification.searchFirstLastTrip;
        clone.maxWalkDist = specification.maxWalkDist;
        clone.useTrain = specification.useTrain;
        clone.useMetro = specification.useMetro;
        clone.useTram = specification.useTram;
        clone.useBus = specification.useBus;
        clone.useFerry = specification.useFerry;
        clone.useShip = specification.useShip;
        clone.lineInc = specification.lineInc;
        clone.lineExc = specification.lineExc;
        clone.numTrips = specification.numTrips;
        clone.encoding = specification.encoding;
        clone.realtime = specification.realtime;

        return clone;
    }

    public TripSearchSpecification() {
    }

    /**
     * Copies the matching fields from the parameters object. Only unsharp and realtime go through
     * getters, so any conversion for those two happens inside TripSearchParameters.
     */
    public TripSearchSpecification(TripSearchParameters parameters) {
        lang = parameters.lang;
        date = parameters.date;
        time = parameters.time;
        searchForArrival = parameters.searchForArrival;
        numChg = parameters.numChg;
        minChgTime = parameters.minChgTime;
        originId = parameters.originId;
        originCoordLat = parameters.originCoordLat;
        originCoordLong = parameters.originCoordLong;
        originCoordName = parameters.originCoordName;
        destId = parameters.destId;
        destCoordLat = parameters.destCoordLat;
        destCoordLong = parameters.destCoordLong;
        destCoordName = parameters.destCoordName;
        viaId = parameters.viaId;
        viaStopOver = parameters.viaStopOver;
        unsharp = parameters.getUnsharp();
        searchFirstLastTrip = parameters.searchFirstLastTrip;
        maxWalkDist = parameters.maxWalkDist;
        useTrain = parameters.useTrain;
        useMetro = parameters.useMetro;
        useTram = parameters.useTram;
        useBus = parameters.useBus;
        useFerry = parameters.useFerry;
        useShip = parameters.useShip;
        lineInc = parameters.lineInc;
        lineExc = parameters.lineExc;
        numTrips = parameters.numTrips;
        encoding = parameters.encoding;
        realtime = parameters.getRealtime();
    }

    /**
     * The checks run in a fixed order and the first failure returns false. The ids, via stop and
     * transport options are never checked, so a spec with only originId and destId set and no
     * coordinates fails. For example, originCoordLat "59.33" passes the numeric check, while "abc"
     * or an empty string fails it whenever StringUtil.isDouble rejects that text.
     */
    public boolean isValidTripMonitor() {
        if (date == null || date.isEmpty()) {
            return false;
        }

        if (time == null || time.isEmpty()) {
            return false;
        }

        // The null test must come first so that isDouble is never given null.
        if (originCoordLat == null || !StringUtil.isDouble(originCoordLat)) {
            return false;
        }

        if (originCoordLong == null || !StringUtil.isDouble(originCoordLong)) {
            return false;
        }

        if (originCoordName == null || originCoordName.isEmpty()) {
            return false;
        }

        if (destCoordLat == null || !StringUtil.isDouble(destCoordLat)) {
            return false;
        }

        if (destCoordLong == null || !StringUtil.isDouble(destCoordLong)) {
            return false;
        }

        // The last check returns its result directly: true only when destCoordName is non-null and
        // non-empty.
        if (destCoordName == null) {
            return false;
        } else return !destCoordName.isEmpty();
    }


}
