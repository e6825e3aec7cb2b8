/*
 * Builds a table, sized to all TimeOption values, from ordinal to case number. ARRIVE_BEFORE maps
 * to 1, DEPART_AFTER to 2 and DEPART_NOW to 3, the reverse of the order in
 * TimeOptionOrderSwitchMap.
 */
package com.talridor.resistockholm.ui.features.trip_search_options;

public abstract class TimeOptionSwitchMap {
    public static final int[] $SwitchMap$com$talridor$resistockholm$ui$features$trip_search_options$TripSearchTimeOptions$TimeOption;

    static {
        int[] iArr = new int[TripSearchTimeOptions.TimeOption.values().length];
        // A missing constant raises NoSuchFieldError, which is caught so the remaining entries are
        // still filled and the unset slot stays 0.
        try {
            iArr[TripSearchTimeOptions.TimeOption.ARRIVE_BEFORE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[TripSearchTimeOptions.TimeOption.DEPART_AFTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[TripSearchTimeOptions.TimeOption.DEPART_NOW.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$talridor$resistockholm$ui$features$trip_search_options$TripSearchTimeOptions$TimeOption = iArr;
    }
}
