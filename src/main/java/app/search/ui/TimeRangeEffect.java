/*
 * Composable lambda with two shapes chosen by constructor. The list-taking constructor sets kind 1
 * and renders map content from a modifier, two lists, a flag and a Supplier; the time-options
 * constructor sets kind 0 and renders the time options section with a loading flag, a modifier and
 * two Suppliers. Both pass the stored changed value, lowest bit forced on, through
 * updateChangedFlags and forward defaults unchanged.
 */
package app.search.ui;

import modifier.Modifier;

import core.Unit;

import compose.Composer;
import compose.ComposerHelper;

import functions.Function2;
import functions.Supplier;

import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchOptionsSection;
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchTimeOptions;

import java.util.List;

import app.map2.MapComposables;

public final class TimeRangeEffect implements Function2 {
    public final int kind;
    public final Modifier modifier;
    /**
     * Holds the TripSearchTimeOptions in kind 0 and the first List in kind 1.
     */
    public final Object content;
    /**
     * Holds the second Supplier in kind 0 and the second List in kind 1.
     */
    public final Object onShowTimeRangeFilters;
    public final boolean isLoading;
    public final Supplier onSearchClick;
    public final int changed;
    public final int defaults;

    public TimeRangeEffect(Modifier modifier, List list, List list2, boolean z, Supplier supplier, int i, int i2) {
        this.kind = 1;
        this.modifier = modifier;
        this.content = list;
        this.onShowTimeRangeFilters = list2;
        this.isLoading = z;
        this.onSearchClick = supplier;
        this.changed = i;
        this.defaults = i2;
    }

    public TimeRangeEffect(TripSearchTimeOptions tripSearchTimeOptions, boolean z, Modifier modifier, Supplier supplier, Supplier supplier2, int i, int i2) {
        this.kind = 0;
        this.content = tripSearchTimeOptions;
        this.isLoading = z;
        this.modifier = modifier;
        this.onSearchClick = supplier;
        this.onShowTimeRangeFilters = supplier2;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (i) {
            case 0:
                // Example: a stored changed of 4 goes in as 5; bit 0 is set regardless of what the
                // caller passed at invoke time.
                int updateChangedFlags = ComposerHelper.updateChangedFlags(this.changed | 1);
                TripSearchOptionsSection.renderSection((TripSearchTimeOptions) this.content, this.isLoading, this.modifier, this.onSearchClick, (Supplier) this.onShowTimeRangeFilters, composer, updateChangedFlags, this.defaults);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags2 = ComposerHelper.updateChangedFlags(this.changed | 1);
                MapComposables.mapContent(this.modifier, (List) this.content, (List) this.onShowTimeRangeFilters, this.isLoading, this.onSearchClick, composer, updateChangedFlags2, this.defaults);
                return Unit.INSTANCE;
        }
    }
}
