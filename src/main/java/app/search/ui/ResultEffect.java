/*
 * Composable lambda that renders the trip-search time summary row from a long, two ints, a
 * modifier and two Suppliers fixed at construction; the constructor's last int is not kept.
 */
package app.search.ui;

import modifier.ModifierCompanion;

import core.Unit;

import compose.Composer;
import compose.ComposerHelper;

import functions.Function2;
import functions.Supplier;

import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchOptionsComponents;

public final class ResultEffect implements Function2 {
    public final long hours;
    public final int minutes;
    public final int locale;
    public final ModifierCompanion modifier;
    public final Supplier onEditClick;
    public final Supplier onClearClick;

    public ResultEffect(long j, int i, int i2, ModifierCompanion modifierCompanion, Supplier supplier, Supplier supplier2, int i3) {
        this.hours = j;
        this.minutes = i;
        this.locale = i2;
        this.modifier = modifierCompanion;
        this.onEditClick = supplier;
        this.onClearClick = supplier2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Flags come from a fixed constant through updateChangedFlags, so the second argument is
        // only cast to Number and otherwise ignored.
        TripSearchOptionsComponents.TimeSummaryRow(this.hours, this.minutes, this.locale, this.modifier, this.onEditClick, this.onClearClick, composer, ComposerHelper.updateChangedFlags(221185));
        return Unit.INSTANCE;
    }
}
