/*
 * Maps each TimeOption ordinal to a case number: DEPART_NOW to 1, DEPART_AFTER to 2, ARRIVE_BEFORE
 * to 3. The array is sized from values(), so every ordinal has a slot.
 */
package com.talridor.resistockholm.ui.features.trip_search_options;

public abstract class TimeOptionOrderSwitchMap {
    public static final int[] $SwitchMap$com$talridor$resistockholm$ui$features$trip_search_options$TripSearchTimeOptions$TimeOption;

    static {
        int[] iArr = new int[TripSearchTimeOptions.TimeOption.values().length];
        // Catching NoSuchFieldError lets the table still build if a constant is absent at run
        // time. That slot, like any unlisted ordinal, stays 0.
        try {
            iArr[TripSearchTimeOptions.TimeOption.DEPART_NOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[TripSearchTimeOptions.TimeOption.DEPART_AFTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[TripSearchTimeOptions.TimeOption.ARRIVE_BEFORE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$talridor$resistockholm$ui$features$trip_search_options$TripSearchTimeOptions$TimeOption = iArr;
    }
}
