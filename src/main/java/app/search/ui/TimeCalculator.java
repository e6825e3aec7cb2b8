/*
 * Supplier over three state holders whose kind chooses between resetting them and reading them.
 * Kind 0 puts default filter options in the first and a fresh TimeField in each of the other two;
 * any other kind reads all three as numbers and returns a total in seconds.
 */
package app.search.ui;

import compose.ContentState;

import core.Unit;

import input.TimeField;

import functions.Supplier;

import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions;

public final class TimeCalculator implements Supplier {
    public final int kind;
    public final ContentState tripSearchFilterOptions;
    public final ContentState hours;
    public final ContentState minutes;

    public TimeCalculator(ContentState contentState, ContentState contentState2, ContentState contentState3, int i) {
        this.kind = i;
        this.tripSearchFilterOptions = contentState;
        this.hours = contentState2;
        this.minutes = contentState3;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        ContentState contentState = this.minutes;
        ContentState contentState2 = this.hours;
        ContentState contentState3 = this.tripSearchFilterOptions;
        switch (i) {
            case 0:
                TripSearchFilterOptions.Companion.getClass();
                contentState3.setValue(TripSearchFilterOptions.getDefaultOptions());
                // Each of the two states gets its own new TimeField rather than a shared one.
                contentState2.setValue(new TimeField(null, 0L, 7));
                contentState.setValue(new TimeField(null, 0L, 7));
                return Unit.INSTANCE;
            default:
                // base value plus hours and minutes, in seconds
                long longValue = ((Number) contentState3.getValue()).longValue();
                // Multiplying by the long 3600L widens the hours before the product, so large
                // counts do not wrap as int; example: base 1000, hours 2, minutes 30 gives 1000 +
                // 7200 + 1800 = 10000.
                long withHours = ((Number) contentState2.getValue()).intValue() * 3600L + longValue;
                return Long.valueOf(((Number) contentState.getValue()).intValue() * 60L + withHours);
        }
    }
}
