/*
 * Composable lambda with two shapes chosen by constructor: kind 0 renders the trip filter sheet
 * from filter options, a SheetState, a change callback and two Suppliers, while kind 1 renders a
 * time option row from a label, two TimeOptions, a callback and a ComposableLambda. Both forward
 * changed with its lowest bit forced on and defaults as given.
 */
package app.search.ui;

import material.SheetState;

import functions.Function1;
import functions.Function2;
import functions.Supplier;

import lambda.ComposableLambda;

import core.Function;
import core.Unit;

import compose.Composer;
import compose.ComposerHelper;

import app.ui.util.UiHelpers;

import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions;
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchOptionsComponents;
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchTimeOptions;

public final class TripSearchAction implements Function2 {
    public final int kind;
    public final Object target;
    /**
     * SheetState in kind 0, the first TimeOption in kind 1.
     */
    public final Object modeFilters;
    public final Function1 sortOrder;
    /**
     * Holds a Supplier in kind 0 and the second TimeOption in kind 1.
     */
    public final Object onFilterByModeChanged;
    /**
     * A Supplier in kind 0 and a ComposableLambda in kind 1; typed as Function so both fit.
     */
    public final Function onClearFilters;
    public final int changed;
    public final int defaults;

    public TripSearchAction(TripSearchFilterOptions tripSearchFilterOptions, SheetState sheetState, Function1 function1, Supplier supplier, Supplier supplier2, int i, int i2) {
        this.kind = 0;
        this.target = tripSearchFilterOptions;
        this.modeFilters = sheetState;
        this.sortOrder = function1;
        this.onFilterByModeChanged = supplier;
        this.onClearFilters = supplier2;
        this.changed = i;
        this.defaults = i2;
    }

    public TripSearchAction(String label, TripSearchTimeOptions.TimeOption timeOption, TripSearchTimeOptions.TimeOption timeOption2, Function1 function1, ComposableLambda composableLambda, int i, int i2) {
        this.kind = 1;
        this.target = label;
        this.modeFilters = timeOption;
        this.onFilterByModeChanged = timeOption2;
        this.sortOrder = function1;
        this.onClearFilters = composableLambda;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each branch casts the fields back to the types its constructor stored; a mismatch throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                int updateChangedFlags = ComposerHelper.updateChangedFlags(this.changed | 1);
                UiHelpers.TripFilterSheet((TripSearchFilterOptions) this.target, (SheetState) this.modeFilters, this.sortOrder, (Supplier) this.onFilterByModeChanged, (Supplier) this.onClearFilters, composer, updateChangedFlags, this.defaults);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                int updateChangedFlags2 = ComposerHelper.updateChangedFlags(this.changed | 1);
                // Example: changed 2 becomes 3 before updateChangedFlags, and defaults passes
                // through unchanged.
                TripSearchOptionsComponents.TimeOptionRow((String) this.target, (TripSearchTimeOptions.TimeOption) this.modeFilters, (TripSearchTimeOptions.TimeOption) this.onFilterByModeChanged, this.sortOrder, (ComposableLambda) this.onClearFilters, composer2, updateChangedFlags2, this.defaults);
                return Unit.INSTANCE;
        }
    }
}
