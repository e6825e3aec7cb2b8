/*
 * Composable lambda with two shapes chosen by constructor: the first (kind 0) renders a
 * time-of-day picker from two ints, a Function2 and a Supplier, and the second (kind 1) renders
 * localized text from a modifier and a named resource. The two int fields and the two Object
 * fields are shared by both shapes and mean different things in each.
 */
package app.search.ui;

import app.helpers.NamedSetResource;

import modifier.Modifier;

import core.Unit;

import compose.Composer;
import compose.ComposerHelper;

import functions.Function2;
import functions.Supplier;

import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchOptionsComponents;

import app.ui.journey2.JourneyComposables;

public final class LayoutEffect implements Function2 {
    public final int kind;
    public final int primaryValue;
    public final int secondaryValue;
    public final Object primaryContent;
    public final Object secondaryContent;

    /**
     * The fifth argument is not stored; this constructor sets kind 0.
     */
    public LayoutEffect(int i, int i2, Function2 function2, Supplier supplier, int i3) {
        this.kind = 0;
        this.primaryValue = i;
        this.secondaryValue = i2;
        this.primaryContent = function2;
        this.secondaryContent = supplier;
    }

    public LayoutEffect(Modifier modifier, NamedSetResource namedSetResource, int i, int i2) {
        this.kind = 1;
        this.primaryContent = modifier;
        this.secondaryContent = namedSetResource;
        this.primaryValue = i;
        this.secondaryValue = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                int updateChangedFlags = ComposerHelper.updateChangedFlags(3457);
                TripSearchOptionsComponents.TimeOfDayPicker(this.primaryValue, this.secondaryValue, (Function2) this.primaryContent, (Supplier) this.secondaryContent, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                // primaryValue serves as the caller's change flags with the lowest bit forced on,
                // so 6 becomes 7, and secondaryValue goes in the last argument slot.
                int updateChangedFlags2 = ComposerHelper.updateChangedFlags(this.primaryValue | 1);
                JourneyComposables.LocalizedText((Modifier) this.primaryContent, (NamedSetResource) this.secondaryContent, composer2, updateChangedFlags2, this.secondaryValue);
                return Unit.INSTANCE;
        }
    }
}
