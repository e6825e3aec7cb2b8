/*
 * Enumerates monitor status and message codes, each carrying an integer value. A table filled once
 * when the enum loads maps integers back to constants.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.monitors;

import java.util.HashMap;
import java.util.Map;

public enum Code {
    Unknown(-1),

    CodeDepartureOnTime(10),
    CodeDepartureDelayed(11),
    CodeDepartureDeviationInfo(12),
    CodeTripDelayed(20),
    CodeTripNotFound(21),
    CodeTripNotValid(22),
    CodeTripNotReachable(23),
    CodeTripCancelled(24),
    CodeTripNote(25),
    CodeTripDepartureDelayed(26),
    CodeTripArrivalDelayed(27),

    // Messages
    MESSAGE_ALTERNATIVE_TRIP_NOT_FOUND(201),
    MESSAGE_CHANGE_IMPOSSIBLE(210),
    MESSAGE_CHANGE_TOO_SHORT(220),

    MESSAGE_DESTINATION_LATE(300),
    MESSAGE_DESTINATION_ON_TIME(301),

    MESSAGE_ORIGIN_EARLY(310),
    MESSAGE_ORIGIN_ON_TIME(311),

    MESSAGE_MESSAGE_UPDATE(330),
    MESSAGE_MESSAGE_REMOVED(331),

    MESSAGE_ORIGIN_LATE(340),

    MESSAGE_CHANGE_UNUSUALLY_SHORT(400),
    MESSAGE_NOTE_UPDATE(410),
    MESSAGE_NOTE_REMOVED(411),

    MESSAGE_CHANGE_UNUSUALLY_LONG(500),
    MESSAGE_DESTINATION_EARLY(510);




    /**
     * Raw map keyed by boxed int values, hence the cast in valueOf.
     */
    private static Map mMap = new HashMap();

    static {
        for (Code c : Code.values()) {
            mMap.put(c.mValue, c);
        }
    }

    /**
     * Overloads the built-in valueOf(String). An unregistered number such as 99 yields null, not
     * Unknown; only -1 yields Unknown.
     */
    public static Code valueOf(int c) {
        return (Code) mMap.get(c);
    }

    private int mValue;

    private Code(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
