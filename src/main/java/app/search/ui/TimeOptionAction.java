/*
 * Supplier that, when invoked, passes its stored time option to the one-argument callback and
 * returns Unit.
 */
package app.search.ui;

import core.Unit;

import functions.Function1;
import functions.Supplier;

import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchTimeOptions;

public final class TimeOptionAction implements Supplier {
    public final int kind;
    public final Function1 onFilterByModeChanged;
    /**
     * The option handed over unchanged on each invocation.
     */
    public final TripSearchTimeOptions.TimeOption option;

    public TimeOptionAction(Function1 function1, TripSearchTimeOptions.TimeOption timeOption, int i) {
        this.kind = i;
        this.onFilterByModeChanged = function1;
        this.option = timeOption;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Function1 function1 = this.onFilterByModeChanged;
        TripSearchTimeOptions.TimeOption timeOption = this.option;
        // Both branches make the same call, so the kind value has no effect on the outcome.
        switch (i) {
            case 0:
                function1.invoke(timeOption);
                break;
            default:
                function1.invoke(timeOption);
                break;
        }
        return Unit.INSTANCE;
    }
}
