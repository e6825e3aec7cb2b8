/*
 * Composable lambda that renders the trip-search date-time picker from a duration, a change
 * callback and a dismiss action captured at construction; the constructor's int argument is not
 * stored.
 */
package app.search.ui;

import core.Unit;

import compose.Composer;
import compose.ComposerHelper;

import functions.Function1;
import functions.Function2;
import functions.Supplier;

import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchOptionsComponents;

public final class DurationEffect implements Function2 {
    public final long currentDurationMillis;
    public final Function1 onDurationChanged;
    public final Supplier onDismiss;

    public DurationEffect(long j, Function1 function1, Supplier supplier, int i) {
        this.currentDurationMillis = j;
        this.onDurationChanged = function1;
        this.onDismiss = supplier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).getClass();
        // Change flags come from a fixed constant through updateChangedFlags, so the caller's
        // second argument does not affect them.
        TripSearchOptionsComponents.DateTimePicker(this.currentDurationMillis, this.onDurationChanged, this.onDismiss, composer, ComposerHelper.updateChangedFlags(433));
        return Unit.INSTANCE;
    }
}
